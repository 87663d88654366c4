// Stand-in for ExoPlayer's ContentDataSource (obfuscated name kept): only its nested exception; no registry serves this build.
package com.google.android.exoplayer2.h;

import java.io.IOException;

public interface e_2 {
    class a_2 extends IOException {
    }
}
