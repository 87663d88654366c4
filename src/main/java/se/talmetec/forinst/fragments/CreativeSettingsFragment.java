/*
 * Main settings screen of the creative area. Three buttons open the like-orders, follow-orders and
 * payment-issue screens by replacing the creative_home_main container and adding the transaction
 * to the back stack. Two more buttons offer coins. Rating shows a dialog, stores the "k7"
 * preference flag, opens the store listing, and after 2.5 seconds requests the coin balance and
 * hides the button. Watching a video depends on the app config and on
 * CreativeActivity.rewardedVideoMode, and ends in CreativeActivity.onAdFinished. The host is cast
 * to CreativeActivity, so it must be one.
 */
package se.talmetec.forinst.fragments;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ralnorix.booster.model.AppConfig;
import com.ralnorix.booster.model.Coins;

import se.talmetec.forinst.CreativeActivity;
import se.talmetec.forinst.MyApplication;
import se.talmetec.forinst.R;
import se.talmetec.forinst.util.IntentHelper;

public class CreativeSettingsFragment extends Fragment {

    View rateButton, videoButton;
    TextView videoDescription;

    AppConfig appConfig;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_creative_settings, container, false);

        view.findViewById(R.id.button_like_orders).setOnClickListener(this::onLikeOrdersClick);
        view.findViewById(R.id.button_follow_orders).setOnClickListener(this::onFollowOrdersClick);
        view.findViewById(R.id.button_payment_issue).setOnClickListener(this::onPaymentIssueClick);

        rateButton = view.findViewById(R.id.button_rate_for_coins);
        rateButton.setOnClickListener(this::onRateClick);
        videoButton = view.findViewById(R.id.button_watch_video);
        videoButton.setOnClickListener(this::onWatchVideoClick);

        // The config is read once, at view creation. It decides whether the video button appears
        // and how many coins per video are formatted into the description string.
        appConfig = MyApplication.getInstance().getAppConfig();
        if (!appConfig.isVideoAdsEnabled()) {
            videoButton.setVisibility(View.GONE);
        }

        videoDescription = view.findViewById(R.id.tv_watch_video_description);
        videoDescription.setText(getString(R.string.watch_video_description, appConfig.getCoinsPerVideo()));

        // hide the rating offer once the user has rated
        if (IntentHelper.getSettings(rateButton.getContext()).getBoolean("k7", false)) {
            rateButton.setVisibility(View.GONE);
        }

        return view;
    }

    private void onLikeOrdersClick(View v) {
        openLikeOrders(v.getContext());
    }

    private void onFollowOrdersClick(View v) {
        openFollowOrders(v.getContext());
    }

    private void onPaymentIssueClick(View v) {
        openPaymentIssue(v.getContext());
    }

    private void onRateClick(View v) {
        showRateDialog(rateButton.getContext());
    }

    private void onWatchVideoClick(View v) {
        watchVideo();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    
    /**
     * Each opener swaps this screen out of creative_home_main and pushes the transaction under the
     * same tag as the new fragment, so Back returns here.
     */
    public void openLikeOrders(Context mContext){
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.creative_home_main, new LikeOrdersFragment(), "f11");
        transaction.addToBackStack("f11");
        transaction.commit();
    }

    public void openFollowOrders(Context mContext){
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.creative_home_main, new FollowOrdersFragment(), "f12");
        transaction.addToBackStack("f12");
        transaction.commit();
    }

    public void openPaymentIssue(Context mContext){
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.creative_home_main, new PaymentIssueFragment(), "f9");
        transaction.addToBackStack("f9");
        transaction.commit();
    }


    /**
     * The dialog is cancelable, so Back or a tap outside closes it with no effect. Only the
     * positive button reaches rateApp, through onRateConfirmed. "Later" just cancels the dialog.
     */
    public void showRateDialog(final Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.rate_5_stars);
        builder.setMessage(R.string.rate_5_stars_long_description);
        builder.setCancelable(true);

        builder.setPositiveButton(R.string.lets_go, (dialog, which) -> onRateConfirmed(context, dialog, which));

        builder.setNeutralButton(R.string.later, (dialog, which) -> dismissDialog(dialog, which));

        AlertDialog alert = builder.create();
        alert.show();
    }

    private void onRateConfirmed(Context context, DialogInterface dialog, int which) {
        dialog.cancel();
        rateApp(context);
    }

    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.cancel();
    }

    /**
     * The "k7" flag is written before the app is left. onCreateView then hides the rate button on
     * every later visit, even if the store never opens.
     */
    public void rateApp(Context context) {
        IntentHelper.getSettings(context).edit().putBoolean("k7", true).apply();

        // The market: URI is tried first. When no activity can handle it,
        // ActivityNotFoundException sends the user to the same listing over https.
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=se.talmetec.forinst")));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=se.talmetec.forinst")));
        }

        // The Handler is created on the thread that handles the click. claimRateCoins runs there
        // after 2500 ms, while the user is usually in the store.
        new Handler().postDelayed(this::claimRateCoins, 2500);
    }

    private void claimRateCoins() {
        // CoinsBalanceTask gets the current user's pk and hands its result to showCoins. The
        // button is hidden at once, without waiting for the task.
        new com.ralnorix.booster.tasks.CoinsBalanceTask(coins -> showCoins(coins), MyApplication.getInstance().getApiClient().getCurrentUser().getPk()).execute();
        if (rateButton != null) {
            rateButton.setVisibility(View.GONE);
        }
    }

    private void showCoins(Coins coins) {
        // A null balance is ignored. The update is also dropped when the activity is gone or
        // finishing, because the task can finish after the screen has closed.
        if (coins == null) return;
        if (getActivity() != null && !getActivity().isFinishing()) {
            ((CreativeActivity) getActivity()).updateCoins(coins.getCoins());
        }
    }

    public void watchVideo() {
        // In rewarded mode, showReadyVideo either plays a loaded video or shows a toast. Otherwise
        // a listener is registered first and the call with the activity follows. Each of the
        // listener's three callbacks calls onVideoFinished, so every outcome reports back to the
        // host.
        if (CreativeActivity.rewardedVideoMode) {
            showReadyVideo();
        } else {
            com.bribetra.sdk.a_2.b_2.a(new com.bribetra.sdk.d_2() {
                @Override
                public void a() {
                    onVideoFinished();
                }

                @Override
                public void b() {
                    onVideoFinished();
                }

                @Override
                public void a(String s) {
                    onVideoFinished();
                }
            });
            com.bribetra.sdk.a_2.b_2.a(getActivity());
        }
    }

    /**
     * Passes control to the host activity. The cast requires the host to be a CreativeActivity.
     */
    public void onVideoFinished() {
        ((CreativeActivity) getActivity()).onAdFinished();
    }
    

    public void showReadyVideo() {
        if (com.bribetra.sdk.a_2.a_3.b(getActivity())) {
            com.bribetra.sdk.a_2.a_3.c(getActivity());
        } else {
            Toast.makeText(getContext(), R.string.video_not_ready_or, Toast.LENGTH_LONG).show();
        }
    }
    
}
