package com.ralnorix.booster.tasks;

import android.os.AsyncTask;

import com.ralnorix.booster.api.FollowersApi;
import com.ralnorix.booster.model.GeneralResponse;

/**
 * Runs FollowersApi addFollowOrder for one order on a background thread. The result reaches the
 * listener in onPostExecute, on the main thread.
 */
public class GeneralResponseFollowOrderTask extends AsyncTask<Void, Void, GeneralResponse> {

    public interface GeneralResponseListener {
        void gotResult(GeneralResponse generalResponse);
    }

    private GeneralResponseListener listener;
    private String jsonData;

    public GeneralResponseFollowOrderTask(GeneralResponseListener listener, String jsonData){
        this.listener = listener;
        this.jsonData = jsonData;
    }

    @Override
    protected GeneralResponse doInBackground(Void... params) {

        return FollowersApi.getFollowersApi().addFollowOrder(jsonData);
    }

    @Override
    protected void onPostExecute(GeneralResponse generalResponse) {

        deliver(generalResponse);
    }

    /**
     * Protected so a subclass can reroute the result. A null listener throws here.
     */
    protected void deliver(GeneralResponse generalResponse){
        listener.gotResult(generalResponse);
    }
}
