package com.ralnorix.booster.tasks;

import android.os.AsyncTask;

import com.ralnorix.booster.api.LikesApi;
import com.ralnorix.booster.model.UserInfo;

/**
 * Returns UserInfo from LikesApi getMediaInfo for a media id. It is fetched on a background thread
 * and delivered on the main thread.
 */
public class UserInfoByMediaIdTask extends AsyncTask<Void, Void, UserInfo> {

    public interface UserInfoByMediaIdListener {
        void gotResult(UserInfo userInfo);
    }

    private UserInfoByMediaIdListener listener;
    private String mediaId;

    public UserInfoByMediaIdTask(UserInfoByMediaIdListener listener, String mediaId){

        this.listener = listener;
        this.mediaId = mediaId;
    }

    @Override
    protected UserInfo doInBackground(Void... params) {

        return LikesApi.getLikesApi().getMediaInfo(mediaId);
    }

    @Override
    protected void onPostExecute(UserInfo userInfo) {

        deliver(userInfo);
    }

    /**
     * Skipped when the task is cancelled, since AsyncTask then calls onCancelled instead.
     */
    protected void deliver(UserInfo userInfo){
        listener.gotResult(userInfo);
    }
}
