/*
 * Loads one page of a user's feed for the given user id and paging cursor on a background thread,
 * then passes it to FeedCallback.onFeedLoaded on the main thread.
 */
package se.talmetec.forinst.task;

import android.os.AsyncTask;

import com.dorladex.ipa.library.object.UserFeedResponse;

import se.talmetec.forinst.MyApplication;

public class UserFeedTask extends AsyncTask<Void, Void, UserFeedResponse> {
    private FeedCallback callback;
    private Long userId;
    /**
     * Passed unchanged to getUserFeed to pick which page is loaded.
     */
    private String cursor;

    @Override
    protected UserFeedResponse doInBackground(Void[] params) {
        return fetchFeed(params);
    }

    @Override
    protected void onPostExecute(UserFeedResponse feed) {
        deliverFeed(feed);
    }

    public UserFeedTask(FeedCallback callback, Long userId, String cursor) {
        this.callback = callback;
        this.userId = userId;
        this.cursor = cursor;
    }

    protected UserFeedResponse fetchFeed(Void[] params) {
        MyApplication myApplication = MyApplication.getInstance();
        UserFeedResponse userFeedResponse = null;
        try {
            // The second argument is always null. Any exception is printed and swallowed, so on
            // failure the callback receives null and callers must check for it.
            userFeedResponse = myApplication.getApiClient().api.getUserFeed(userId, null, cursor);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return userFeedResponse;
    }

    protected void deliverFeed(UserFeedResponse response) {
        callback.onFeedLoaded(response);
    }

    public interface FeedCallback {
        void onFeedLoaded(UserFeedResponse feed);
    }
}
