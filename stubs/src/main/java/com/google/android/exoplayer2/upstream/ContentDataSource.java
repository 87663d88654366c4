// Stand-in for ExoPlayer's ContentDataSource: only its nested exception; no registry serves this build.
package com.google.android.exoplayer2.upstream;

import java.io.IOException;

/**
 * An interface here, while ExoPlayer's ContentDataSource is a class.
 */
public interface ContentDataSource {
    class ContentDataSourceException extends IOException {
    }
}
