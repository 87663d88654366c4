/*
 * Fetches either the followers or the followings of a user through MyApplication's API client on a
 * background thread, then delivers the list to UserListCallback.gotUserResult on the main thread.
 * The followers flag chooses which list. getUserList also receives the PagingListener given to the
 * constructor. Any failure is delivered as null.
 */
package se.talmetec.forinst.task;

import android.os.AsyncTask;

import com.dorladex.ipa.library.listener.PagingListener;
import com.dorladex.ipa.library.object.User;

import java.util.ArrayList;
import java.util.List;

import se.talmetec.forinst.MyApplication;

public class UserListTask extends AsyncTask<Void, Void, List<User>> {
    private Long userId;
    /**
     * True asks for followers and false for followings; the value goes unchanged to getUserList.
     */
    private boolean followers;
    private PagingListener listener;
    private UserListCallback callback;

    @Override
    protected List<User> doInBackground(Void[] params) {
        return fetchUsers(params);
    }

    @Override
    protected void onPostExecute(List<User> users) {
        deliverUsers(users);
    }

    public UserListTask(UserListCallback callback, Long userId, boolean followers, PagingListener listener) {
        this.userId = userId;
        this.followers = followers;
        this.listener = listener;
        this.callback = callback;
    }

    protected List<User> fetchUsers(Void[] params) {
        MyApplication myApplication = MyApplication.getInstance();
        // The two branches make the same call, with the flag true in the first and false in the
        // second. In the first branch a local list named followers hides the field, which is why
        // the call reads this.followers.
        if(followers) {
            ArrayList<User> followers = null;
            try {
                // Exceptions are printed and swallowed, so a failed fetch delivers null to the
                // callback.
                followers = myApplication.getApiClient().api.getUserList(userId, this.followers, listener);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return followers;
        } else {
            ArrayList<User> followings = null;
            try {
                followings = myApplication.getApiClient().api.getUserList(userId, followers, listener);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return followings;
        }
    }

    protected void deliverUsers(List<User> users) {
        callback.gotUserResult(users);
    }

    public interface UserListCallback {
        void gotUserResult(List<User> users);
    }
}
