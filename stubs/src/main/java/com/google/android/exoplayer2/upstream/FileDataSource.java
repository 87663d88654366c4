// Stand-in for ExoPlayer's FileDataSource: only its nested exception; no registry serves this build.
package com.google.android.exoplayer2.upstream;

import java.io.IOException;

/**
 * An interface here, while ExoPlayer's FileDataSource is a class.
 */
public interface FileDataSource {
    class FileDataSourceException extends IOException {
    }
}
