/*
 * Shows users in a RecyclerView as cards with avatar, username and full name, and offers three
 * actions per card: open the profile, unfollow, or move to the whitelist. The adapter works on the
 * same users list the caller passed in and removes entries from it in place, so the caller sees
 * each removal. Unfollowing starts an UnfollowTask with the user's pk and records the unfollow
 * through MyApplication. Whitelisting saves the user through MyApplication, then calls the
 * abstract onWhitelistChanged so the subclass can react. Cards animate on bind while the animate
 * flag is set, and setAnimate changes that flag.
 */
package se.talmetec.forinst.adapter;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorladex.ipa.library.object.User;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import se.talmetec.forinst.MyApplication;
import se.talmetec.forinst.R;
import se.talmetec.forinst.task.UnfollowTask;
import se.talmetec.forinst.util.CircleTransform;
import se.talmetec.forinst.util.ViewAnimator;

public abstract class UnfollowerAdapter extends RecyclerView.Adapter<UnfollowerAdapter.UserViewHolder> {
    private FragmentActivity activity;
    private ArrayList<User> users;
    /**
     * When true, every bind runs ViewAnimator on the card for 700 ms; setAnimate can turn it off.
     */
    private boolean animate;


    protected UnfollowerAdapter(FragmentActivity activity, ArrayList<User> users, boolean animate) {
        this.activity = activity;
        this.users = users;
        this.animate = animate;
    }

    @NonNull
    @Override
    public UserViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(getActivity()).inflate(R.layout.item_unfollowers, parent, false);
        return new UserViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final UserViewHolder holder, int position) {
        final User user = users.get(position);
        // Visibility and background are reset on every bind so a recycled holder always starts
        // from the same look.
        holder.unfollowerItem.setVisibility(View.VISIBLE);
        holder.itemView.setBackgroundColor(Color.WHITE);
        holder.usernameText.setText(getActivity().getString(R.string.username_writing, user.getUsername()));
        holder.fullnameText.setText(user.getFull_name());
        Picasso.get()
                .load(user.getProfile_pic_url())
                .transform(new CircleTransform())
                .into(holder.avatarImage);




        // The listeners capture the bound User rather than the position, so a tap acts on the
        // right user even after earlier rows were removed and positions shifted.
        holder.unfollowerItem.setOnClickListener(view -> openInstagramProfile(user, view));

        holder.unfollowButton.setOnClickListener(view -> unfollowUser(user, view));
        holder.whitelistIcon.setOnClickListener(view -> whitelistUser(user, view));

        // Animate the appearance of cards
        if(animate) {
            ViewAnimator.animate(holder.itemView, 700);
        }
    }

    /**
     * Tries the Instagram app first by limiting the intent to its package with the _u path. If no
     * activity can handle that intent, the ActivityNotFoundException leads to a plain view intent
     * on the web profile URL.
     */
    private static void openInstagramProfile(User user, View view) {
        String username = user.getUsername();
        Uri uri = Uri.parse("http://instagram.com/_u/"+ username);
        Intent likeIng = new Intent(Intent.ACTION_VIEW, uri);

        likeIng.setPackage("com.instagram.android");

        try {
            view.getContext().startActivity(likeIng);
        } catch (ActivityNotFoundException e) {
            view.getContext().startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://instagram.com/"+username)));
        }
    }

    /**
     * The user leaves the shared list and every row is refreshed before the network unfollow
     * starts, so the card disappears without waiting for the task.
     */
    private void unfollowUser(User user, View view) {
        Log.d(user.getUsername(), String.valueOf(user.getPk()));
        users.remove(user);
        notifyDataSetChanged();
        new UnfollowTask(user.getPk()).execute();

        MyApplication.getInstance().markUnfollowCompleted(getActivity(), user);
    }

    /**
     * The row is removed and animated out only while the user is still in the list, using the
     * index found before removal; for example, a user at index 3 gives notifyItemRemoved(3). The
     * save and the callback run in either case.
     */
    private void whitelistUser(User user, View view) {
        if (users.contains(user)) {
            int i = users.indexOf(user);
            users.remove(user);
            notifyItemRemoved(i);
        }

        MyApplication.getInstance().saveUser(user);
        onWhitelistChanged(user);
    }

    public abstract void onWhitelistChanged(User user);

    public void setAnimate(boolean animate) {
        this.animate = animate;
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    private FragmentActivity getActivity() {
        return activity;
    }

    /**
     * Does the view lookups once per inflated card, so binding needs no findViewById calls.
     */
    class UserViewHolder extends RecyclerView.ViewHolder {
        View unfollowerItem;
        View whitelistIcon;
        View profileInfo;
        TextView usernameText;
        TextView fullnameText;
        ImageView avatarImage;
        Button unfollowButton;

        UserViewHolder(View itemView) {
            super(itemView);
            unfollowerItem = itemView.findViewById(R.id.unfollower_item);
            profileInfo = itemView.findViewById(R.id.user_profile_info);
            usernameText = itemView.findViewById(R.id.user_username);
            fullnameText = itemView.findViewById(R.id.user_fullname);
            avatarImage = itemView.findViewById(R.id.user_profile_image);
            unfollowButton = itemView.findViewById(R.id.button_unfollow);
            whitelistIcon = itemView.findViewById(R.id.iv_whitelist);
        }
    }
}
