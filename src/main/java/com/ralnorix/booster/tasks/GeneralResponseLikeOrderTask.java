/*
 * Submits a like order that the caller has already written as a JSON string. The string goes to
 * LikesApi unchanged, and only the GeneralResponse comes back to the listener.
 */
package com.ralnorix.booster.tasks;

import android.os.AsyncTask;

import com.ralnorix.booster.api.LikesApi;
import com.ralnorix.booster.model.GeneralResponse;

/**
 * Calls LikesApi addLikeOrder for the given order in the background. The response goes to the
 * listener on the main thread.
 */
public class GeneralResponseLikeOrderTask extends AsyncTask<Void, Void, GeneralResponse> {

    public interface LikeOrderResponseListener {
        void gotResult(GeneralResponse generalResponse);
    }

    private LikeOrderResponseListener listener;
    private String jsonData;

    public GeneralResponseLikeOrderTask(LikeOrderResponseListener listener, String jsonData){
        this.listener = listener;
        this.jsonData = jsonData;
    }

    @Override
    protected GeneralResponse doInBackground(Void... params) {

        // Runs on a worker thread, so the network call does not block the main thread. The params
        // are ignored in favour of the stored jsonData.
        return LikesApi.getLikesApi().addLikeOrder(jsonData);
    }

    @Override
    protected void onPostExecute(GeneralResponse generalResponse) {

        deliver(generalResponse);
    }

    protected void deliver(GeneralResponse generalResponse){
        listener.gotResult(generalResponse);
    }
}
