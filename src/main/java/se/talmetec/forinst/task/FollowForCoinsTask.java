/*
 * Background job that follows one user and then asks the booster UserApi for the coins that order
 * earns. The resulting Coins go to a callback on the main thread. doInBackground and onPostExecute
 * only delegate to followForCoins and deliverCoins, which hold the logic. The constructor sets the
 * fields once, and both steps read them.
 */
package se.talmetec.forinst.task;

import android.os.AsyncTask;

import com.ralnorix.booster.api.UserApi;
import com.ralnorix.booster.model.Coins;
import com.dorladex.ipa.library.session.AccountSession;

import se.talmetec.forinst.MyApplication;

public class FollowForCoinsTask extends AsyncTask<Void, Void, Coins> {
    /**
     * Called on the main thread with whatever the booster call returned; a null Coins is passed on
     * unchanged.
     */
    private CoinsCallback callback;
    private int orderId;
    private long userId;

    @Override
    protected Coins doInBackground(Void[] params) {
        return followForCoins(params);
    }

    @Override
    protected void onPostExecute(Coins coins) {
        deliverCoins(coins);
    }

    public FollowForCoinsTask(CoinsCallback callback, int orderId, long userId) {
        this.callback = callback;
        this.orderId = orderId;
        this.userId = userId;
    }

    /**
     * The follow is sent before coins are requested. Its response is ignored, and only an
     * exception stops the credit step.
     */
    protected Coins followForCoins(Void[] params) {
        MyApplication myApplication = MyApplication.getInstance();
        AccountSession apiClient = myApplication.getApiClient();
        // Nothing here catches exceptions. A failure in either call escapes doInBackground, and no
        // result is delivered.
        apiClient.api.follow(userId);

        UserApi boosterApi = UserApi.getUserApi();

        // The credited account is the current session's user, not the followed one.
        return boosterApi.getFollowedCoins(apiClient.getCurrentUser().getPk(), orderId);
    }

    protected void deliverCoins(Coins coins) {
        callback.gotResult(coins);
    }

    public interface CoinsCallback {
        void gotResult(Coins coins);
    }
}
