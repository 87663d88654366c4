/*
 * Fetches the app config from ApiClient on a background thread. AsyncTask then calls onPostExecute
 * on the main thread, which passes the config through deliver to the listener.
 */
package com.ralnorix.booster.tasks;

import android.os.AsyncTask;

import com.ralnorix.booster.api.ApiClient;
import com.ralnorix.booster.model.AppConfig;

public class AppConfigTask extends AsyncTask<Void, Void, AppConfig> {

    public interface AppConfigListener {
        void gotResult(AppConfig appConfig);
    }

    private AppConfigListener listener;

    public AppConfigTask(AppConfigListener listener){

        this.listener = listener;
    }

    @Override
    protected AppConfig doInBackground(Void... params) {

        return ApiClient.getInstance().fetchConfig();
    }

    @Override
    protected void onPostExecute(AppConfig appConfig) {

        deliver(appConfig);
    }

    /**
     * The result passes through unchanged, null included. The listener must be non-null, or this
     * throws a NullPointerException.
     */
    protected void deliver(AppConfig appConfig){
        listener.gotResult(appConfig);
    }


}
