/*
 * Asks UserApi getRatedCoins for the coins of the user id passed in, on a background thread. The
 * Coins result is delivered to the listener on the main thread.
 */
package com.ralnorix.booster.tasks;

import android.os.AsyncTask;

import com.ralnorix.booster.api.UserApi;
import com.ralnorix.booster.model.Coins;

public class CoinsBalanceTask extends AsyncTask<Void, Void, Coins> {

    public interface CoinsBalanceListener {
        void gotResult(Coins coins);
    }

    private CoinsBalanceListener listener;
    private long userId;

    public CoinsBalanceTask(CoinsBalanceListener listener, long userId){

        this.listener = listener;
        this.userId = userId;
    }

    @Override
    protected Coins doInBackground(Void... params) {

        return UserApi.getUserApi().getRatedCoins(userId);
    }

    @Override
    protected void onPostExecute(Coins coins) {

        deliver(coins);
    }

    /**
     * Protected, so a subclass can override how the result is handed on. If the API returns null,
     * the listener receives null.
     */
    protected void deliver(Coins coins){
        listener.gotResult(coins);
    }
}
