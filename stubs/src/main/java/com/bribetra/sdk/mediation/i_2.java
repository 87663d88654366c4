// Stand-in for the ad SDK's mediation-adapter interface (obfuscated name kept); no registry serves this SDK.
package com.bribetra.sdk.mediation;

import android.app.Activity;
import android.content.Context;

import com.bribetra.sdk.c.b.b_2;
import com.bribetra.sdk.f.e.d_2;
import com.bribetra.sdk.f.f_2;

import org.json.JSONObject;

public interface i_2 {
    // Reads the network's config; a bad config throws.
    void a(Context context, JSONObject medConf) throws b_2;

    String f();

    String b(Context context);

    boolean e();

    boolean d();

    c_2 b();

    com.bribetra.sdk.mediation.x.a_2 a(Activity activity);

    void a(f_2 listener);

    // Runs the deferred init.
    void a(Context applicationContext);

    void a(Context context, d_2 consentStatus);

    // True once configured.
    boolean a();

    e_2 c();
}
