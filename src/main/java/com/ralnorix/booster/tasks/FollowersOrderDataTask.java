/*
 * Loads followers order data from FollowersApi getOrders in the background and gives it to the
 * listener on the main thread. Unlike FollowersOrdersTask, it takes no user id, so the call is not
 * limited to one user.
 */
package com.ralnorix.booster.tasks;

import android.os.AsyncTask;

import com.ralnorix.booster.api.FollowersApi;
import com.ralnorix.booster.model.FollowersOrderData;

public class FollowersOrderDataTask extends AsyncTask<Void, Void, FollowersOrderData> {

    public interface FollowersOrderDataListener {
        void gotResult(FollowersOrderData followersOrderData);
    }

    private FollowersOrderDataListener listener;

    public FollowersOrderDataTask(FollowersOrderDataListener listener){

        this.listener = listener;
    }

    @Override
    protected FollowersOrderData doInBackground(Void... params) {

        return FollowersApi.getFollowersApi().getOrders();
    }

    /**
     * AsyncTask calls this on the main thread, so the listener may update views directly.
     */
    @Override
    protected void onPostExecute(FollowersOrderData followersOrderData) {

        deliver(followersOrderData);
    }

    protected void deliver(FollowersOrderData followersOrderData){
        listener.gotResult(followersOrderData);
    }


}
