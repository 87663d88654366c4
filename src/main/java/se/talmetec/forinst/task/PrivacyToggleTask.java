/*
 * Switches the account between private and public on a background thread, then passes the API
 * response to PrivacyCallback.onResult on the main thread. The first argument given to execute
 * picks the direction.
 */
package se.talmetec.forinst.task;

import android.os.AsyncTask;

import com.dorladex.ipa.library.object.Response;

import se.talmetec.forinst.MyApplication;

public class PrivacyToggleTask extends AsyncTask<String, Void, Response> {
    private PrivacyCallback callback;

    @Override
    protected Response doInBackground(String[] params) {
        return changePrivacy(params);
    }

    @Override
    protected void onPostExecute(Response response) {
        deliverResult(response);
    }

    public PrivacyToggleTask(PrivacyCallback callback) {
        this.callback = callback;
    }

    protected Response changePrivacy(String[] params) {
        // Only the exact string "set_private" makes the account private, and any other value makes
        // it public. params must hold at least one element, or the indexing throws.
        if (params[0].equals("set_private")) {
            return MyApplication.getInstance().getApiClient().api.setPrivate();
        } else {
            return MyApplication.getInstance().getApiClient().api.setPublic();
        }
    }

    protected void deliverResult(Response response) {
        callback.onResult(response);
    }

    public interface PrivacyCallback {
        void onResult(Response response);
    }
}
