/*
 * Calls UserApi getVideoCoins for the stored user id on a background thread. The Coins result
 * reaches the listener on the main thread through onPostExecute and deliver.
 */
package com.ralnorix.booster.tasks;

import android.os.AsyncTask;

import com.ralnorix.booster.api.UserApi;
import com.ralnorix.booster.model.Coins;

public class CoinsTask extends AsyncTask<Void, Void, Coins> {

    public interface CoinsListener {
        void gotResult(Coins coins);
    }

    private CoinsListener listener;
    private long userId;

    public CoinsTask(CoinsListener listener, long userId){

        this.listener = listener;
        this.userId = userId;
    }

    @Override
    protected Coins doInBackground(Void... params) {

        return UserApi.getUserApi().getVideoCoins(userId);
    }

    /**
     * AsyncTask calls this only if the task was not cancelled. A cancelled task never reaches the
     * listener.
     */
    @Override
    protected void onPostExecute(Coins coins) {

        deliver(coins);
    }

    protected void deliver(Coins coins){
        listener.gotResult(coins);
    }
}
