// Stand-in for the Crashlytics kit; no registry serves it. Reports nothing.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
