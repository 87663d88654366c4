/*
 * Background job that sends one follow through the current AccountSession and, back on the main
 * thread, writes the response to the debug log. The work sits in follow and logResponse, so
 * doInBackground and onPostExecute stay one-line delegates.
 */
package se.talmetec.forinst.task;

import android.os.AsyncTask;
import android.util.Log;

import com.dorladex.ipa.library.object.Response;
import com.dorladex.ipa.library.session.AccountSession;

import se.talmetec.forinst.MyApplication;

/**
 * Sends a follow request for userId.
 */
public class FollowTask extends AsyncTask<Void, Void, Response> {
    private final Long userId;

    @Override
    protected Response doInBackground(Void[] params) {
        return follow(params);
    }

    @Override
    protected void onPostExecute(Response response) {
        logResponse(response);
    }

    public FollowTask(Long userId) {
        this.userId = userId;
    }

    protected Response follow(Void[] params) {
        // The session is fetched when the task runs, not when it is built, so the task uses
        // whatever client MyApplication holds at that moment.
        AccountSession apiClient = MyApplication.getInstance().getApiClient();
        Response response = null;
        try {
            // Any exception is printed and swallowed, leaving a null response. The task never
            // reports failure to anyone.
            response = apiClient.api.follow(userId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    protected void logResponse(Response response) {
        // Only non-null responses are logged.
        if(response != null) {
            Log.d("response", response.toString());
        }
    }
}
