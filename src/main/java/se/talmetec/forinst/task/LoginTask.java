/*
 * Fetches a login response from MyApplication's API client on a background thread and hands it to
 * LoginCallback.gotLoginResponse on the main thread. Any String arguments given to execute are
 * accepted but never read.
 */
package se.talmetec.forinst.task;

import android.os.AsyncTask;

import com.dorladex.ipa.library.object.LoginResponse;

import se.talmetec.forinst.MyApplication;

public class LoginTask extends AsyncTask<String, Void, LoginResponse> {
    private LoginCallback callback;

    @Override
    protected LoginResponse doInBackground(String[] params) {
        return fetchLogin(params);
    }

    @Override
    protected void onPostExecute(LoginResponse response) {
        deliverLogin(response);
    }

    public LoginTask(LoginCallback callback) {
        this.callback = callback;
    }

    protected LoginResponse fetchLogin(String[] params) {
        // Unlike the feed, list and lookup tasks, this call has no try/catch around it.
        return MyApplication.getInstance().getApiClient().api.getLoginResponse();
    }

    protected void deliverLogin(LoginResponse loginResponse) {
        callback.gotLoginResponse(loginResponse);
    }

    public interface LoginCallback {
        void gotLoginResponse(LoginResponse loginResponse);
    }
}
