// Stand-in for ExoPlayer's HttpDataSource: only its nested exception; no registry serves this build.
package com.google.android.exoplayer2.upstream;

import java.io.IOException;

public interface HttpDataSource {
    class HttpDataSourceException extends IOException {
    }
}
