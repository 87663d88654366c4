/*
 * Looks up a user by the string given as the first execute argument and delivers the User to a
 * library UserCallback on the main thread; any failure delivers null. A LoginRequiredException
 * also sets a flag, so the delivery step calls onComplete before onUserLoaded.
 */
package se.talmetec.forinst.task;

import android.os.AsyncTask;

import com.dorladex.ipa.library.listener.UserCallback;
import com.dorladex.ipa.library.object.User;
import com.dorladex.ipa.library.session.LoginRequiredException;

import se.talmetec.forinst.MyApplication;

public class UserLookupTask extends AsyncTask<String, Void, User> {
    private UserCallback callback;
    /**
     * Set on the background thread and read in onPostExecute; AsyncTask runs these in that order,
     * so the main thread sees the value.
     */
    private boolean loginRequired;

    @Override
    protected User doInBackground(String[] params) {
        return lookupUser(params);
    }

    @Override
    protected void onPostExecute(User user) {
        deliverUser(user);
    }

    public UserLookupTask(UserCallback callback) {
        this.callback = callback;
    }

    protected User lookupUser(String[] params) {
        MyApplication myApplication = MyApplication.getInstance();
        User user = null;
        try {
            // The lookup result is unwrapped with getUser. params must have at least one element.
            user = myApplication.getApiClient().api.getUserInfo(params[0]).getUser();
        } catch (LoginRequiredException e) {
            e.printStackTrace();
            loginRequired = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return user;
    }

    /**
     * Runs on the main thread: onComplete first when the session needed a login; the user is then
     * null, as it is for any other failure.
     */
    protected void deliverUser(User user) {
        if (loginRequired) callback.onComplete();
        callback.onUserLoaded(user);
    }
}
