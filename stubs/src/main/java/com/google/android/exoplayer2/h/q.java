// Stand-in for ExoPlayer's HttpDataSource (obfuscated name kept): only its nested exception; no registry serves this build.
package com.google.android.exoplayer2.h;

import java.io.IOException;

public interface q {
    class c_2 extends IOException {
    }
}
