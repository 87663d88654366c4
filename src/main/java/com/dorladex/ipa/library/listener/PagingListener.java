package com.dorladex.ipa.library.listener;

public interface PagingListener {

    /**
     * The server refused the list; the fetch stops.
     */
    void onForbidden();

    /**
     * Called after each page with the number of users fetched so far.
     */
    void onProgress(int count, boolean followers);
}
