/*
 * Shows the signed-in account's profile header and a list of follower packages, and walks the user
 * through buying one. Selecting a package checks the coin balance held by the retained "f3"
 * fragment, then asks the server about the account, then asks the user to confirm, and only after
 * a yes posts the order as JSON. Each network step runs as a task whose callback continues the
 * chain, so progress dialogs are shown before a request and dismissed in the next callback. On
 * success the hosting activity is told through onOrderSuccess.
 */
package se.talmetec.forinst.fragments;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnorix.booster.tasks.GeneralResponseFollowOrderTask;
import com.ralnorix.booster.tasks.UserInfoByIdTask;
import com.ralnorix.booster.model.ClientUser;
import com.ralnorix.booster.model.ConfigOrder;
import com.ralnorix.booster.model.GeneralResponse;
import com.ralnorix.booster.model.UserInfo;
import com.dorladex.ipa.library.object.User;
import com.google.gson.JsonObject;
import com.squareup.picasso.Picasso;

import se.talmetec.forinst.CreativeActivity;
import se.talmetec.forinst.MyApplication;
import se.talmetec.forinst.R;
import se.talmetec.forinst.adapter.ConfigOrderAdapterBase;
import se.talmetec.forinst.util.CircleTransform;
import se.talmetec.forinst.util.IntentHelper;

public class FollowersFragment extends Fragment {

    TextView usernameText;
    TextView followersText;
    TextView followingsText;
    ImageView profileImage;

    RecyclerView ordersList;

    /**
     * Looked up once in onCreate; if it stays null, selecting a package does nothing at all.
     */
    RetainedUserFragment userFragment;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment manager can be null while detached, and a tag lookup finds nothing if no
        // "f3" fragment was added; the cast assumes whatever sits under "f3" is a
        // RetainedUserFragment.
        FragmentManager fm = this.getFragmentManager();
        if (fm != null) {
            userFragment = (RetainedUserFragment) fm.findFragmentByTag("f3");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view fields are assigned here, so refreshProfile must not run before onCreateView or
        // it dereferences null views.
        View rootView = inflater.inflate(R.layout.fragment_followers, container, false);
        usernameText = rootView.findViewById(R.id.tv_username);
        followersText = rootView.findViewById(R.id.tv_followers);
        followingsText = rootView.findViewById(R.id.tv_followings);
        profileImage = rootView.findViewById(R.id.iv_main_profile);
        ordersList = rootView.findViewById(R.id.rv_fragment_followers);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs once per created view, so the header and list are rebuilt whenever the view is
        // recreated.
        refreshProfile();
    }

    public void refreshProfile() {
        User user = MyApplication.getInstance().getApiClient().getCurrentUser();
        usernameText.setText(user.getUsername());
        followersText.setText(getString(R.string.followers_count, user.getFollower_count()));
        followingsText.setText(getString(R.string.followings_count, user.getFollowing_count()));
        Picasso.get().load(user.getProfile_pic_url()).transform(new CircleTransform()).into(profileImage);
        ordersList.setLayoutManager(new LinearLayoutManager(this.getContext()));
        // The packages come from the app config's follow orders, and each row tap is routed back
        // into purchaseOrder.
        ordersList.setAdapter(new ConfigOrderAdapterBase(MyApplication.getInstance().getAppConfig().getFollowOrders(), this.getActivity()) {
            @Override
            public void onOrderSelected(ConfigOrder order) {
                purchaseOrder(order);
            }
        });
        ordersList.addItemDecoration(new DividerItemDecoration(ordersList.getContext(), DividerItemDecoration.VERTICAL));
        ordersList.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * The balance check uses >=, so with 50 coins a package costing 50 proceeds while one costing
     * 51 shows the low-coins dialog instead.
     */
    public void purchaseOrder(ConfigOrder order) {
        if (userFragment != null) {
            ClientUser clientUser = userFragment.getUser();
            if (clientUser.getCoins() >= order.getSpend()) {
                ProgressDialog pDialog = new ProgressDialog(getContext());
                pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                pDialog.setIndeterminate(false);
                pDialog.show();
                // The callback captures pDialog and order so onUserInfoLoaded can close this
                // spinner and carry on with the same package.
                new UserInfoByIdTask(userInfo -> onUserInfoLoaded(pDialog, order, userInfo), clientUser.getUserId()).execute();
            } else {
                IntentHelper.showDialogRes(this.getContext(), R.string.less_coins, R.string.less_coins_description);
            }
        }
    }

    /**
     * The spinner is closed first in every case; a null result then ends the flow silently, an
     * active account gets an already-active notice, and any other account moves on to
     * confirmation.
     */
    private void onUserInfoLoaded(ProgressDialog pDialog, ConfigOrder order, UserInfo userInfo) {
        dismissProgress(pDialog);
        if (userInfo != null) {
            if (userInfo.isActive()) {
                IntentHelper.showDialogRes(this.getContext(), R.string.already_active_follow_title, R.string.already_active_follow_description);
            } else {
                confirmOrder(order);
            }
        }
    }

    /**
     * Does nothing when the fragment has no context. The dialog cannot be cancelled by tapping
     * outside, so it closes only through yes or cancel; the message is filled with the receive
     * count, then the spend.
     */
    public void confirmOrder(final ConfigOrder order) {
        if (getContext() != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setTitle(R.string.are_you_sure);
            builder.setMessage(getString(R.string.are_you_sure_description_follow, String.valueOf(order.getReceive()), String.valueOf(order.getSpend())));
            builder.setCancelable(false);
            builder.setPositiveButton(R.string.yes, (dialog, id) -> onOrderConfirmed(order, dialog, id));
            builder.setNegativeButton(R.string.cancel, (dialog, id) -> onOrderCancelled(dialog, id));
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }

    /**
     * Closes the confirmation before the order request starts, so the progress spinner is not
     * stacked behind it.
     */
    private void onOrderConfirmed(ConfigOrder order, DialogInterface dialog, int id) {
        dialog.dismiss();
        submitOrder(order);
    }

    private static void onOrderCancelled(DialogInterface dialog, int id) {
        dialog.dismiss();
    }

    /**
     * Builds the order body from the current API user rather than the ClientUser used for the coin
     * check, with purchaseTime in epoch milliseconds and followersBought taken from the package's
     * receive count.
     */
    public void submitOrder(ConfigOrder order) {
        ProgressDialog pDialog = new ProgressDialog(getContext());
        pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pDialog.setIndeterminate(false);
        pDialog.show();

        User user = MyApplication.getInstance().getApiClient().getCurrentUser();

        JsonObject jsonObject = new JsonObject();
        try {
            jsonObject.addProperty("userId", user.getPk());
            jsonObject.addProperty("username", user.getUsername());
            jsonObject.addProperty("profilePicUrl", user.getProfile_pic_url());
            jsonObject.addProperty("purchaseTime", System.currentTimeMillis());
            jsonObject.addProperty("followersBought", order.getReceive());
            jsonObject.addProperty("packageId", "se.talmetec.forinst");
            jsonObject.addProperty("fromPartner", false);
        } catch (Exception e) {
            // ignore
        }
        // The serialized JSON is sent as a string; the server's reply, possibly null, goes to
        // onOrderSubmitted together with this spinner.
        new GeneralResponseFollowOrderTask(response -> onOrderSubmitted(pDialog, response), jsonObject.toString()).execute();
    }

    /**
     * Always closes the spinner, but shows nothing if the reply is null or the fragment is no
     * longer attached.
     */
    private void onOrderSubmitted(ProgressDialog pDialog, GeneralResponse requestResult) {
        dismissProgress(pDialog);
        if (requestResult != null && getActivity() != null && getContext() != null) {
            if (requestResult.isSuccess()) {
                IntentHelper.showDialogRes(this.getContext(), R.string.success, R.string.order_will_be_processed);
                ((CreativeActivity) getActivity()).onOrderSuccess();
            } else {
                // On failure the server's own message is shown under the failure title.
                IntentHelper.showDialog(this.getContext(), getString(R.string.failure), requestResult.getMessage());
            }
        }
    }

    /**
     * Tolerates a null dialog or one that is already closed, so callbacks can call it
     * unconditionally.
     */
    public void dismissProgress(ProgressDialog pDialog) {
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }
}
