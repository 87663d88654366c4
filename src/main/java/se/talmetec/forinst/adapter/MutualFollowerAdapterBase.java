/*
 * Shows users as item_mutual_followers rows with three actions. Tapping the row opens the profile,
 * first in the Instagram app and otherwise in a browser. The unfollow button removes the user,
 * redraws all rows, starts an UnfollowTask and calls markMutualUnfollowed. The whitelist icon
 * removes the user with a single-item notification, saves it through MyApplication.saveUser and
 * then calls the abstract onListChanged, so a subclass can react. Both removal paths change the
 * caller's list in place.
 */
package se.talmetec.forinst.adapter;

import android.annotation.SuppressLint;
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

public abstract class MutualFollowerAdapterBase extends RecyclerView.Adapter<MutualFollowerAdapterBase.MutualFollowerViewHolder> {

    private FragmentActivity activity;
    /**
     * The caller's own list, changed in place by unfollowUser and whitelistUser.
     */
    private ArrayList<User> users;

    protected MutualFollowerAdapterBase(FragmentActivity activity, ArrayList<User> users) {
        this.activity = activity;
        this.users = users;
    }

    @Override
    @NonNull
    public MutualFollowerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(activity)
                .inflate(R.layout.item_mutual_followers, parent, false);

        return new MutualFollowerViewHolder(view);
    }

    /**
     * The lint suppression covers the "@" + username concatenation below, which builds display
     * text outside string resources.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull MutualFollowerViewHolder holder, int position) {

        User user = users.get(position);

        // Every bind forces the row visible and the background white, so a recycled holder always
        // starts from that state.
        holder.rowView.setVisibility(View.VISIBLE);
        holder.itemView.setBackgroundColor(Color.WHITE);
        holder.usernameView.setText("@" + user.getUsername());
        holder.fullnameView.setText(user.getFull_name());

        holder.rowView.setOnClickListener(view -> openProfile(user, view));
        // The position is captured at bind time; unfollowUser only logs it.
        holder.unfollowButton.setOnClickListener(view -> unfollowUser(position, user, view));

        Picasso.get()
                .load(user.getProfile_pic_url())
                .transform(new CircleTransform())
                .into(holder.profileImageView);

        // Whitelisting is wired per bind, like the other listeners, so it always acts on this
        // binding's user.
        holder.whitelistIcon.setOnClickListener(view -> whitelistUser(user, view));
    }

    private static void openProfile(User user, View view) {
        String username = user.getUsername();
        Uri uri = Uri.parse("http://instagram.com/_u/" + username);
        Intent likeIng = new Intent(Intent.ACTION_VIEW, uri);

        likeIng.setPackage("com.instagram.android");

        try {
            view.getContext().startActivity(likeIng);
        } catch (android.content.ActivityNotFoundException anfe) {
            view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://instagram.com/" + username)));
        }
    }

    /**
     * The row goes away before UnfollowTask starts; neither the list nor markMutualUnfollowed
     * waits for the task's result.
     */
    private void unfollowUser(int position, User user, View view) {
        Log.d("position", String.valueOf(position));
        Log.d(user.getUsername(), String.valueOf(user.getPk()));

        users.remove(user);

        // A full redraw also rebinds the remaining rows, so the position their lambdas capture
        // follows the shortened list.
        notifyDataSetChanged();

        new UnfollowTask(user.getPk()).execute();

        MyApplication.getInstance().markMutualUnfollowed(activity, user);
    }

    private void whitelistUser(User user, View view) {
        // Checking contains first means indexOf cannot return -1 here, so notifyItemRemoved always
        // gets a real index.
        if (users.contains(user)) {
            int position = users.indexOf(user);
            users.remove(user);
            // Only the removed row is animated away; the other rows stay bound as they were.
            notifyItemRemoved(position);
        }

        // Runs even when the user was not in the list, so saving and the callback do not depend on
        // the removal.
        MyApplication.getInstance().saveUser(user);

        onListChanged(user);
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    /**
     * Called after each whitelist tap, once the user has been saved.
     */
    public abstract void onListChanged(User user);

    /**
     * Finds the six row views once per inflation; the unfollow button uses the generic id
     * "button".
     */
    class MutualFollowerViewHolder extends RecyclerView.ViewHolder {

        View rowView;
        View whitelistIcon;
        TextView usernameView;
        TextView fullnameView;
        ImageView profileImageView;
        Button unfollowButton;

        MutualFollowerViewHolder(View itemView) {
            super(itemView);

            rowView = itemView.findViewById(R.id.row_item);
            whitelistIcon = itemView.findViewById(R.id.iv_whitelist);
            usernameView = itemView.findViewById(R.id.user_username);
            fullnameView = itemView.findViewById(R.id.user_fullname);
            profileImageView = itemView.findViewById(R.id.user_profile_image);
            unfollowButton = itemView.findViewById(R.id.button);
        }
    }
}
