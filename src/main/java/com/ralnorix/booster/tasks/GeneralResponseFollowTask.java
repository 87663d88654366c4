package com.ralnorix.booster.tasks;

import android.os.AsyncTask;

import com.ralnorix.booster.api.LikesApi;
import com.ralnorix.booster.model.GeneralResponse;

/**
 * Calls LikesApi addLikeOrder for the given order in the background. The response goes to the
 * listener on the main thread.
 */
public class GeneralResponseFollowTask extends AsyncTask<Void, Void, GeneralResponse> {

    public interface FollowResponseListener {
        void gotResult(GeneralResponse generalResponse);
    }

    private FollowResponseListener listener;
    private String jsonData;

    public GeneralResponseFollowTask(FollowResponseListener listener, String jsonData){
        this.listener = listener;
        this.jsonData = jsonData;
    }

    @Override
    protected GeneralResponse doInBackground(Void... params) {

        return LikesApi.getLikesApi().addLikeOrder(jsonData);
    }

    @Override
    protected void onPostExecute(GeneralResponse generalResponse) {

        deliver(generalResponse);
    }

    /**
     * The listener is held until the task ends. A null listener throws here.
     */
    protected void deliver(GeneralResponse generalResponse){
        listener.gotResult(generalResponse);
    }
}
