// Stand-in for ExoPlayer's AssetDataSource (obfuscated name kept): only its nested exception; no registry serves this build.
package com.google.android.exoplayer2.h;

import java.io.IOException;

public interface c_2 {
    class a_2 extends IOException {
    }
}
