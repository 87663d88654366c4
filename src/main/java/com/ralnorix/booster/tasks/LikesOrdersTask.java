/*
 * Fetches one user's likes orders from LikesApi getUserOrders in the background, using the user id
 * given at construction. The list is delivered to the listener on the main thread.
 */
package com.ralnorix.booster.tasks;

import android.os.AsyncTask;

import com.ralnorix.booster.api.LikesApi;
import com.ralnorix.booster.model.LikesOrder;

import java.util.ArrayList;

public class LikesOrdersTask extends AsyncTask<Void, Void, ArrayList<LikesOrder>> {

    public interface LikesOrdersListener {
        void gotResult(ArrayList<LikesOrder> likesOrders);
    }

    private LikesOrdersListener listener;
    private long userId;

    public LikesOrdersTask(LikesOrdersListener listener, long userId){

        this.listener = listener;
        this.userId = userId;
    }

    @Override
    protected ArrayList<LikesOrder> doInBackground(Void... params) {

        return LikesApi.getLikesApi().getUserOrders(userId);
    }

    @Override
    protected void onPostExecute(ArrayList<LikesOrder> likesOrders) {

        deliver(likesOrders);
    }

    /**
     * The list is passed on as received, so the listener gets the same object the API returned.
     * The listener must cope with null if the API gives none.
     */
    protected void deliver(ArrayList<LikesOrder> likesOrders){
        listener.gotResult(likesOrders);
    }
}
