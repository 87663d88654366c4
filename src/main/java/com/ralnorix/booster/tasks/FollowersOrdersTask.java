/*
 * Fetches the orders for one user id from FollowersApi getUserOrders on a background thread. The
 * list is delivered to the listener on the main thread.
 */
package com.ralnorix.booster.tasks;

import android.os.AsyncTask;

import com.ralnorix.booster.api.FollowersApi;
import com.ralnorix.booster.model.FollowersOrder;

import java.util.ArrayList;

public class FollowersOrdersTask extends AsyncTask<Void, Void, ArrayList<FollowersOrder>> {

    public interface FollowersOrdersListener {
        void gotResult(ArrayList<FollowersOrder> followersOrders);
    }

    private FollowersOrdersListener listener;
    /**
     * Set only in the constructor. An AsyncTask instance can be executed only once, so fetching
     * for a different user id needs a new task.
     */
    private long userId;

    public FollowersOrdersTask(FollowersOrdersListener listener, long userId){

        this.listener = listener;
        this.userId = userId;
    }

    @Override
    protected ArrayList<FollowersOrder> doInBackground(Void... params) {

        return FollowersApi.getFollowersApi().getUserOrders(userId);
    }

    @Override
    protected void onPostExecute(ArrayList<FollowersOrder> followersOrders) {

        deliver(followersOrders);
    }

    protected void deliver(ArrayList<FollowersOrder> followersOrders){
        listener.gotResult(followersOrders);
    }
}
