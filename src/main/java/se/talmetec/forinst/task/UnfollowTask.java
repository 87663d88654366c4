/*
 * Background job that sends one unfollow through the current AccountSession. Back on the main
 * thread, it logs the response and shows a short toast when the call failed or was not ok. Unlike
 * the follow task, it tells the user about a failure, but it notifies no caller.
 */
package se.talmetec.forinst.task;

import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.dorladex.ipa.library.object.Response;
import com.dorladex.ipa.library.session.AccountSession;

import se.talmetec.forinst.MyApplication;
import se.talmetec.forinst.R;

/**
 * Sends an unfollow request for userId.
 */
public class UnfollowTask extends AsyncTask<Void, Void, Response> {
    private long userId;

    @Override
    protected Response doInBackground(Void[] params) {
        return unfollow(params);
    }

    @Override
    protected void onPostExecute(Response response) {
        logResponse(response);
    }

    public UnfollowTask(long userId) {
        this.userId = userId;
    }

    protected Response unfollow(Void[] params) {
        AccountSession apiClient = MyApplication.getInstance().getApiClient();
        Response response = null;
        try {
            // Exceptions are printed and swallowed. A failed call yields null, and logResponse tells
            // the user.
            response = apiClient.api.unfollow(userId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    protected void logResponse(Response response) {
        // AsyncTask's default onPostExecute does nothing, so this call has no effect.
        super.onPostExecute(response);
        if(response != null) {
            Log.d("response", response.toString());
        }
        // A null response (the call threw) and a response whose isOk is false lead to the same
        // toast; the null test comes first, so isOk is never called on null.
        if(response == null || !response.isOk()) {
            Toast.makeText(MyApplication.getInstance(), R.string.error_occurred_try_later, Toast.LENGTH_SHORT).show();
        }
    }
}
