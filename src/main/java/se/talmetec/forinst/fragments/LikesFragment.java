/*
 * Shows the signed-in account's profile header and a list of like packages. Selecting a package
 * checks the coin balance from the retained "f3" fragment. If the balance suffices, the package is
 * handed to a UserMediaFragment that takes over the main container; otherwise a low-coins dialog
 * appears. Unlike the follower flow, no order is sent from here.
 */
package se.talmetec.forinst.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnorix.booster.model.ClientUser;
import com.ralnorix.booster.model.ConfigOrder;
import com.dorladex.ipa.library.object.User;
import com.squareup.picasso.Picasso;

import se.talmetec.forinst.MyApplication;
import se.talmetec.forinst.R;
import se.talmetec.forinst.adapter.LikeOrderAdapterBase;
import se.talmetec.forinst.util.CircleTransform;
import se.talmetec.forinst.util.IntentHelper;

public class LikesFragment extends Fragment {

    TextView usernameText;
    TextView followersText;
    TextView followingsText;
    ImageView profileImage;

    RecyclerView ordersList;

    /**
     * Found by tag in onCreate; when absent, tapping a package has no effect.
     */
    RetainedUserFragment userFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentManager fm = this.getFragmentManager();
        if (fm != null) {
            // The cast assumes the fragment registered under "f3" is a RetainedUserFragment.
            userFragment = (RetainedUserFragment) fm.findFragmentByTag("f3");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_likes, container, false);

        usernameText = rootView.findViewById(R.id.tv_username);
        followersText = rootView.findViewById(R.id.tv_followers);
        followingsText = rootView.findViewById(R.id.tv_followings);
        profileImage = rootView.findViewById(R.id.iv_main_profile);
        ordersList = rootView.findViewById(R.id.rv_fragment_likes);

        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshProfile();
    }

    /**
     * Mirrors the follower screen's header setup, but the list is built from the config's like
     * orders and taps go to purchaseLikeOrder.
     */
    public void refreshProfile() {
        User user = MyApplication.getInstance().getApiClient().getCurrentUser();
        usernameText.setText(user.getUsername());
        followersText.setText(getString(R.string.followers_count, user.getFollower_count()));
        followingsText.setText(getString(R.string.followings_count, user.getFollowing_count()));
        Picasso.get().load(user.getProfile_pic_url()).transform(new CircleTransform()).into(profileImage);
        ordersList.setLayoutManager(new LinearLayoutManager(this.getContext()));
        ordersList.setAdapter(new LikeOrderAdapterBase(MyApplication.getInstance().getAppConfig().getLikeOrders(), this.getActivity()) {
            @Override
            public void onOrderSelected(ConfigOrder order) {
                purchaseLikeOrder(order);
            }
        });
        ordersList.addItemDecoration(new DividerItemDecoration(ordersList.getContext(), DividerItemDecoration.VERTICAL));
        ordersList.setItemAnimator(new DefaultItemAnimator());
    }

    public void purchaseLikeOrder(ConfigOrder order) {
        if (userFragment != null) {
            ClientUser clientUser = userFragment.getUser();
            // Same >= rule as for follows: a balance equal to the package cost is enough.
            if (clientUser.getCoins() >= order.getSpend()) {
                Bundle bundle = new Bundle();
                // The package travels to the next screen serialized under the "k6" key, so the
                // receiving fragment must read that same key.
                bundle.putSerializable("k6", order);
                UserMediaFragment userMediaFragment = new UserMediaFragment();
                userMediaFragment.setArguments(bundle);
                // Uses the activity's fragment manager, so this assumes the fragment is still
                // attached when a row is tapped.
                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                // The four animations are, in order, for entering, for the screen being replaced,
                // and for the reverse pair when the back stack is popped.
                transaction.setCustomAnimations(R.anim.slide_in_right, android.R.anim.fade_out, android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                // Replaces whatever occupies the creative_home_main container, tagging the new
                // screen "f10".
                transaction.replace(R.id.creative_home_main, userMediaFragment, "f10");
                // Adding to the back stack lets the back button return to this package list
                // instead of leaving the activity.
                transaction.addToBackStack("f10");
                transaction.commit();
            } else {
                // Insufficient coins: nothing is navigated, only the explanatory dialog is shown.
                IntentHelper.showDialogRes(this.getContext(), R.string.less_coins, R.string.less_coins_description);
            }
        }
    }
}
