/*
 * The fragment listens for the "followOrdersReceived" local broadcast from onCreate until
 * onDestroy. A new order list therefore re-runs showNextOrder even while this page is offscreen.
 * On view creation it loads the followed pks from the database, reads the current user, and shows
 * the first usable order. showNextOrder and skipOrder call each other: each skip advances the
 * shared index and tries again. This continues until an order passes the own-account and
 * already-followed checks, the list runs out, or the list is null. When the list runs out, the
 * screen either asks the activity to fetch again or shows the no-offers view.
 */
package se.talmetec.forinst.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralnorix.booster.model.Coins;
import com.ralnorix.booster.model.FollowersOrder;
import com.dorladex.ipa.library.object.User;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import se.talmetec.forinst.CreativeActivity;
import se.talmetec.forinst.MyApplication;
import se.talmetec.forinst.R;
import se.talmetec.forinst.database.AppDatabase;
import se.talmetec.forinst.database.activity.FollowAction;
import se.talmetec.forinst.database.activity.PenaltyTracker;
import se.talmetec.forinst.task.FollowForCoinsTask;
import se.talmetec.forinst.util.CircleTransform;
import se.talmetec.forinst.util.IntentHelper;

/**
 * Shows one follow order at a time from the app-wide order list, at the index held in
 * MyApplication.followersOrderIndex. Following records the action locally and asks the server for coins.
 */
public class FollowOfferFragment extends Fragment implements View.OnClickListener {

    TextView usernameView;
    ImageView avatarView;
    ProgressBar progressBar;
    Button followButton;
    View noOffersView, restView;

    User currentUser;
    FollowersOrder currentOrder;
    /**
     * User pks taken from stored follow actions, and those followed here since. Orders for these
     * accounts are skipped. The list is rebuilt in loadFollowedIds.
     */
    ArrayList<Long> followedIds = new ArrayList<>();


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The receiver is registered here, before any view exists, and removed in onDestroy. It
        // stays active for the fragment's whole life, including while this page is kept offscreen
        // by the pager.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(orderReceiver,
                new IntentFilter("followOrdersReceived"));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_coins_follow, container, false);

        usernameView = view.findViewById(R.id.tv_username);
        avatarView = view.findViewById(R.id.iv_image);
        progressBar = view.findViewById(R.id.image_progress_bar);
        followButton = view.findViewById(R.id.button_follow);
        noOffersView = view.findViewById(R.id.view_no_offers_follow);
        restView = view.findViewById((R.id.view_the_rest_follow));

        usernameView.setOnClickListener(this);
        avatarView.setOnClickListener(this);
        view.findViewById(R.id.button_skip).setOnClickListener(this);
        view.findViewById(R.id.button_follow).setOnClickListener(this);
        view.findViewById(R.id.button_follow_refresh).setOnClickListener(this);

        return view;
    }


    /**
     * Any intent with the filter's action restarts the display from the current shared index. The
     * intent carries no data of its own.
     */
    private BroadcastReceiver orderReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showNextOrder();
        }
    };

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // followedIds and currentUser must both be set before showNextOrder, because its skip
        // checks read them.
        loadFollowedIds();
        currentUser = MyApplication.getInstance().getApiClient().getCurrentUser();
        showNextOrder();
    }


    public void showNextOrder() {
        // Each attempt starts in the loading state, with the follow button disabled until the
        // picture arrives. If the list is null, the screen stays in this state until a broadcast
        // or a refresh tap.
        noOffersView.setVisibility(View.GONE);
        restView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        followButton.setEnabled(false);
        if (MyApplication.getInstance().getFollowersOrders() == null) return;
        // The list must hold more than cursor items. With 5 orders, cursors 0 to 4 show an
        // order; at cursor 5, 5 > 5 is false and the reload branch runs.
        if (MyApplication.getInstance().getFollowersOrders().size() > MyApplication.getInstance().followersOrderIndex) {
            FollowersOrder order = MyApplication.getInstance().getFollowersOrders().get(MyApplication.getInstance().followersOrderIndex);
            // skip the user's own orders and accounts already followed
            if (currentUser.getPk() == order.getUserId()) {
                skipOrder();
                return;
            }
            if (followedIds.contains(order.getUserId())) {
                skipOrder();
                return;
            }
            currentOrder = order;

            usernameView.setText(order.getUsername());

            // On success the spinner hides and Follow becomes tappable. On failure the order is
            // skipped, so an order whose picture cannot load is never offered.
            Picasso.get().load(order.getProfilePicUrl())
                    .transform(new CircleTransform())
                    .into(avatarView,
                            new Callback() {
                                @Override
                                public void onSuccess() {
                                    if(progressBar != null) {
                                        progressBar.setVisibility(View.GONE);
                                        followButton.setEnabled(true);
                                    }
                                }

                                @Override
                                public void onError(final Exception e) {
                                    skipOrder();
                                }
                            }
                    );
        } else {
            // no orders left: reload them if the last fetch is over an hour old
            if (System.currentTimeMillis() - MyApplication.getInstance().followersOrdersFetchTime > 3600000L) {
                ((CreativeActivity) getActivity()).fetchFollowOrders();
            } else {
                // Example: the last fetch was 30 minutes ago, and 1800000 is not more than
                // 3600000, so this branch runs. The index is left past the end, so each refresh
                // tap returns here until an hour has passed or a broadcast arrives.
                IntentHelper.showDialogRes(getContext(), R.string.try_later, R.string.no_new_accounts);
                noOffersView.setVisibility(View.VISIBLE);
                restView.setVisibility(View.GONE);
            }
        }
    }

    public void skipOrder() {
        // The index lives in MyApplication, so it is shared with later instances of this screen
        // and never reset here. Orders already passed are not shown again.
        MyApplication.getInstance().followersOrderIndex++;
        showNextOrder();
    }

    /**
     * Replaces the list with a fresh one from the database. It runs only at view creation; follows
     * made afterwards are added by the Follow button.
     */
    public void loadFollowedIds() {
        followedIds = new ArrayList<>();
        // Each stored follow action adds its pk. An account followed twice appears twice, and
        // contains matches it either way.
        List<FollowAction> followActions = AppDatabase.getInstance(getContext()).getActionDao().getFollowActions();
        for (FollowAction action : followActions) {
            followedIds.add(action.getUserPk());
        }
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(orderReceiver);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // The name and the picture both open the profile of the displayed username. Refresh
        // re-runs showNextOrder at the same index, which is how the user retries after the
        // no-offers message.
        switch (v.getId()) {
            case R.id.tv_username:
            case R.id.iv_image:
                IntentHelper.openInstagramProfile(v.getContext(), usernameView.getText().toString());
                break;
            case R.id.button_skip:
                skipOrder();
                break;
            case R.id.button_follow:
                if (currentOrder != null) {
                    // Stores the followed user id with a timestamp. loadFollowedIds reads these
                    // rows back to skip this account later; this screen skips it from now on.
                    AppDatabase.getInstance(getContext()).getActionDao()
                            .insertFollowActions(new FollowAction(currentOrder.getUserId(),
                                    System.currentTimeMillis()));
                    followedIds.add(currentOrder.getUserId());
                    // A penalty row records the current user's pk, the followed account's id and
                    // the time of the follow.
                    AppDatabase.getInstance(getContext()).getPenaltyDao()
                            .insertPenalties(new PenaltyTracker(currentUser.getPk(),
                                    currentOrder.getUserId(),
                                    System.currentTimeMillis()));
                    // The coin request gets the order id and the followed user id, and its
                    // returned balance goes to showCoins. skipOrder runs at once, without waiting
                    // for the server.
                    new FollowForCoinsTask(coins -> showCoins(coins), currentOrder.getId(), currentOrder.getUserId()).execute();
                    skipOrder();
                }
                break;
            case R.id.button_follow_refresh:
                showNextOrder();
        }
    }

    /**
     * Drops a null balance, and any result that arrives after the activity has gone or while it is
     * finishing.
     */
    private void showCoins(Coins coins) {
        if (coins == null) return;
        if (getActivity() != null && !getActivity().isFinishing()) {
            ((CreativeActivity) getActivity()).updateCoins(coins.getCoins());
        }
    }
}
