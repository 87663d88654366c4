// Stand-in for ExoPlayer's AssetDataSource: only its nested exception; no registry serves this build.
package com.google.android.exoplayer2.upstream;

import java.io.IOException;

/**
 * An interface here, while ExoPlayer's AssetDataSource is a class.
 */
public interface AssetDataSource {
    class AssetDataSourceException extends IOException {
    }
}
