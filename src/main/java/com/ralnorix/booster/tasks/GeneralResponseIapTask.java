/*
 * Posts a purchase that the caller has already written as a JSON string. The task neither builds
 * nor checks that string, so the caller must supply the exact body addIap is to receive.
 */
package com.ralnorix.booster.tasks;

import android.os.AsyncTask;

import com.ralnorix.booster.api.IapApi;
import com.ralnorix.booster.model.GeneralResponse;

/**
 * Calls IapApi addIap for one purchase on a background thread. The result reaches the listener on
 * the main thread.
 */
public class GeneralResponseIapTask extends AsyncTask<Void, Void, GeneralResponse> {

    public interface IapResponseListener {
        void gotResult(GeneralResponse generalResponse);
    }

    private IapResponseListener listener;
    /**
     * Held from construction and passed to addIap as is. It is read on the worker thread, so the
     * caller should not rely on changing it after execute.
     */
    private String jsonData;

    public GeneralResponseIapTask(IapResponseListener listener, String jsonData){
        this.listener = listener;
        this.jsonData = jsonData;
    }

    @Override
    protected GeneralResponse doInBackground(Void... params) {

        return IapApi.getIapApi().addIap(jsonData);
    }

    @Override
    protected void onPostExecute(GeneralResponse generalResponse) {

        deliver(generalResponse);
    }

    /**
     * Receives whatever addIap returned, null included. A non-null listener is required.
     */
    protected void deliver(GeneralResponse generalResponse){
        listener.gotResult(generalResponse);
    }
}
