/*
 * Looks up user info for a user id through FollowersApi getUserInfo off the main thread. The
 * UserInfo is then handed to the listener on the main thread.
 */
package com.ralnorix.booster.tasks;

import android.os.AsyncTask;

import com.ralnorix.booster.api.FollowersApi;
import com.ralnorix.booster.model.UserInfo;

public class UserInfoByIdTask extends AsyncTask<Void, Void, UserInfo> {

    public interface UserInfoListener {
        void gotResult(UserInfo userInfo);
    }

    private UserInfoListener listener;
    private long userId;

    public UserInfoByIdTask(UserInfoListener listener, long userId){

        this.listener = listener;
        this.userId = userId;
    }

    /**
     * Reads only the userId field set in the constructor. The execute arguments are unused.
     */
    @Override
    protected UserInfo doInBackground(Void... params) {

        return FollowersApi.getFollowersApi().getUserInfo(userId);
    }

    @Override
    protected void onPostExecute(UserInfo userInfo) {

        deliver(userInfo);
    }

    protected void deliver(UserInfo userInfo){
        listener.gotResult(userInfo);
    }
}
