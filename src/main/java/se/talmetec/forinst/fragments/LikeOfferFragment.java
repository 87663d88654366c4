/*
 * The fragment listens for the "likeOrdersReceived" local broadcast from onCreate until onDestroy,
 * so each new order list re-runs showNextOrder. On view creation it loads the liked media ids from
 * the database, reads the current user, and shows the first usable order. showNextOrder and
 * skipOrder call each other: each skip advances the shared likesOrderIndex and tries again. This
 * continues until an order passes the own-account and already-liked checks, the list runs out, or
 * the list is null. Orders are matched by media id, so another post by the same account is still
 * offered.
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
import com.ralnorix.booster.model.LikesOrder;
import com.dorladex.ipa.library.object.User;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import se.talmetec.forinst.CreativeActivity;
import se.talmetec.forinst.MyApplication;
import se.talmetec.forinst.R;
import se.talmetec.forinst.database.AppDatabase;
import se.talmetec.forinst.database.activity.LikeAction;
import se.talmetec.forinst.task.LikeForCoinsTask;
import se.talmetec.forinst.util.IntentHelper;

/**
 * Shows one like order at a time from the app-wide list, at the index held in
 * MyApplication.likesOrderIndex. Liking records the media id and asks the server for coins.
 */
public class LikeOfferFragment extends Fragment implements View.OnClickListener {

    TextView usernameView;
    ImageView avatarView;
    ProgressBar progressBar;
    Button likeButton;
    View noOffersView, restView;

    User currentUser;
    LikesOrder currentOrder;
    /**
     * Media ids from stored like actions, plus those liked on this screen since then. Orders whose
     * media id is in the list are skipped.
     */
    ArrayList<String> likedMediaIds = new ArrayList<>();


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The receiver is registered here and removed in onDestroy. It stays active while this
        // page is kept offscreen by the pager.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(orderReceiver,
                new IntentFilter("likeOrdersReceived"));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_coins_like, container, false);

        usernameView = view.findViewById(R.id.tv_username);
        avatarView = view.findViewById(R.id.iv_image);
        progressBar = view.findViewById(R.id.image_progress_bar);
        likeButton = view.findViewById(R.id.button_like);
        noOffersView = view.findViewById(R.id.view_no_offers_like);
        restView = view.findViewById((R.id.view_the_rest_like));

        usernameView.setOnClickListener(this);
        avatarView.setOnClickListener(this);
        view.findViewById(R.id.button_skip).setOnClickListener(this);
        view.findViewById(R.id.button_like).setOnClickListener(this);
        view.findViewById(R.id.button_like_refresh).setOnClickListener(this);

        return view;
    }


    /**
     * The intent carries no data. The display restarts from the current shared index.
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
        // likedMediaIds and currentUser must be ready before showNextOrder, because its skip
        // checks read both.
        loadLikedMediaIds();
        currentUser = MyApplication.getInstance().getApiClient().getCurrentUser();
        showNextOrder();
    }


    public void showNextOrder() {
        // Each attempt starts in the loading state, with Like disabled until the image arrives. If
        // the list is null, the screen stays in this state.
        noOffersView.setVisibility(View.GONE);
        restView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        likeButton.setEnabled(false);
        if (MyApplication.getInstance().getLikesOrders() == null) return;
        // Same bound as the follow screen: with 5 orders, cursors 0 to 4 show an order, and from 5
        // the reload branch runs.
        if (MyApplication.getInstance().getLikesOrders().size() > MyApplication.getInstance().likesOrderIndex) {
            LikesOrder order = MyApplication.getInstance().getLikesOrders().get(MyApplication.getInstance().likesOrderIndex);
            // skip the user's own orders and media already liked
            if (currentUser.getPk() == order.getUserId()) {
                skipOrder();
                return;
            }
            if (likedMediaIds.contains(order.getMediaId())) {
                skipOrder();
                return;
            }
            currentOrder = order;

            usernameView.setText(order.getUsername());

            // The post's media is loaded, not a profile picture, and no circle transform is
            // applied. Success enables Like, and a load failure skips to the next order.
            Picasso.get().load(order.getMediaUrl())
                    .into(avatarView,
                            new Callback() {
                                @Override
                                public void onSuccess() {
                                    if(progressBar != null) {
                                        progressBar.setVisibility(View.GONE);
                                        likeButton.setEnabled(true);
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
            if (System.currentTimeMillis() - MyApplication.getInstance().likesOrdersFetchTime > 3600000L) {
                ((CreativeActivity) getActivity()).fetchLikeOrders();
            } else {
                // Shown when the list is used up and likesOrdersFetchTime is within the last 3600000 ms
                // (60 minutes).
                IntentHelper.showDialogRes(getContext(), R.string.try_later, R.string.no_new_pictures);
                // The index stays past the end, so each refresh tap returns here until a fetch is
                // due or a broadcast arrives.
                noOffersView.setVisibility(View.VISIBLE);
                restView.setVisibility(View.GONE);
            }
        }
    }

    public void skipOrder() {
        // The index lives in MyApplication, so later instances of this screen continue from it.
        // Orders already passed are not offered again.
        MyApplication.getInstance().likesOrderIndex++;
        showNextOrder();
    }

    /**
     * Rebuilt only at view creation. Likes made afterwards are added by the Like button.
     */
    public void loadLikedMediaIds() {
        likedMediaIds = new ArrayList<>();
        // Each stored like adds its media id, so a repeated id appears more than once. contains
        // matches it either way.
        List<LikeAction> likeActions = AppDatabase.getInstance(getContext()).getActionDao().getLikeActions();
        for (LikeAction action : likeActions) {
            likedMediaIds.add(action.getMediaId());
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
        // The name and the image both open the profile of the displayed username. Refresh retries
        // at the same index.
        switch (v.getId()) {
            case R.id.tv_username:
            case R.id.iv_image:
                IntentHelper.openInstagramProfile(v.getContext(), usernameView.getText().toString());
                break;
            case R.id.button_skip:
                skipOrder();
                break;
            case R.id.button_like:
                if (currentOrder != null) {
                    // The stored media id is what loadLikedMediaIds reads back to skip this
                    // picture later; this screen skips it from now on.
                    AppDatabase.getInstance(getContext()).getActionDao()
                            .insertLikeActions(new LikeAction(currentOrder.getMediaId(),
                                    System.currentTimeMillis()));
                    likedMediaIds.add(currentOrder.getMediaId());
                    // The coin request gets the order id and the media id, and its returned
                    // balance goes to showCoins. skipOrder runs at once, without waiting.
                    new LikeForCoinsTask(coins -> showCoins(coins), currentOrder.getId(), currentOrder.getMediaId()).execute();
                    skipOrder();
                }
                break;
            case R.id.button_like_refresh:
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
