/*
 * Loads likes order data from LikesApi getOrders, with no user id, on a background thread. The
 * result is passed to the listener on the main thread.
 */
package com.ralnorix.booster.tasks;

import android.os.AsyncTask;

import com.ralnorix.booster.api.LikesApi;
import com.ralnorix.booster.model.LikesOrderData;

public class LikesOrderDataTask extends AsyncTask<Void, Void, LikesOrderData> {

    public interface LikesOrderDataListener {
        void gotResult(LikesOrderData likesOrderData);
    }

    private LikesOrderDataListener listener;

    public LikesOrderDataTask(LikesOrderDataListener listener){

        this.listener = listener;
    }

    @Override
    protected LikesOrderData doInBackground(Void... params) {

        return LikesApi.getLikesApi().getOrders();
    }

    @Override
    protected void onPostExecute(LikesOrderData likesOrderData) {

        deliver(likesOrderData);
    }

    /**
     * Hands the result over unchanged, so a null result reaches the listener as null.
     */
    protected void deliver(LikesOrderData likesOrderData){
        listener.gotResult(likesOrderData);
    }


}
