// Stand-in for ExoPlayer's DataSource: only the read call; no registry serves this build.
package com.google.android.exoplayer2.upstream;

/**
 * ExoPlayer's read declares IOException, while this stub lists four subclasses.
 */
public interface DataSource {
    // Reads up to length bytes into buffer at offset; returns the count read, or -1 at end of input.
    int read(byte[] buffer, int offset, int length) throws AssetDataSource.AssetDataSourceException,
            ContentDataSource.ContentDataSourceException, FileDataSource.FileDataSourceException,
            HttpDataSource.HttpDataSourceException;
}
