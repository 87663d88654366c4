/*
 * Shows users as item_ghost_followers rows with username, full name, a circular profile picture
 * and a marker that is visible only for private accounts. Tapping the profile area opens the
 * user's profile, first in the Instagram app and otherwise in a browser. The button removes the
 * user from the list, redraws every row, starts a FollowTask with the user's pk, and then records
 * the action through MyApplication.markFollowCompleted. The list passed in is changed in place, so
 * the caller's reference also sees each removal.
 */
package se.talmetec.forinst.adapter;

import android.content.Intent;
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
import se.talmetec.forinst.task.FollowTask;
import se.talmetec.forinst.util.CircleTransform;

/**
 * Lists users with a remove action. Removal updates the list at once and then starts
 * FollowTask.
 */
public class GhostFollowerAdapter extends RecyclerView.Adapter<GhostFollowerAdapter.GhostFollowerViewHolder> {

    /**
     * Same list object the caller passed in; followBack removes entries from it directly.
     */
    private ArrayList<User> users;
    private FragmentActivity activity;

    public GhostFollowerAdapter(ArrayList<User> objects, FragmentActivity activity) {
        this.users = objects;
        this.activity = activity;
    }

    @Override
    @NonNull
    public GhostFollowerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(activity)
                .inflate(R.layout.item_ghost_followers, parent, false);

        return new GhostFollowerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull GhostFollowerViewHolder holder, int position) {

        User user = users.get(position);

        // position is captured at bind time and is only logged in followBack.
        holder.profileInfoView.setOnClickListener(view -> openInstagramProfile(user, view));
        holder.followBackButton.setOnClickListener(view -> followBack(position, user, view));

        // username_writing formats the username, while the full name is shown exactly as returned.
        holder.usernameView.setText(activity.getString(R.string.username_writing, user.getUsername()));
        holder.fullnameView.setText(user.getFull_name());


        // Picasso loads the picture asynchronously, and CircleTransform crops it to a circle
        // before it is set on the row's image view.
        Picasso.get()
                .load(user.getProfile_pic_url())
                .transform(new CircleTransform())
                .into(holder.profileImageView);

        // Visibility is set in both branches, so a recycled row that last showed a private user
        // does not keep the marker for a public one.
        if (user.getIs_private()) {
            holder.anonymousView.setVisibility(View.VISIBLE);
        } else {
            holder.anonymousView.setVisibility(View.GONE);
        }
    }

    private static void openInstagramProfile(User user, View view) {
        String username = user.getUsername();
        // With setPackage the intent can only be handled by that app; if nothing in that package
        // handles it, startActivity throws ActivityNotFoundException and the catch opens the plain
        // profile page with no package, so any browser can take it.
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
     * The row disappears before FollowTask starts, so the UI never waits for or reacts to the
     * task's result. markFollowCompleted runs right after, whatever the outcome.
     */
    private void followBack(int position, User user, View view) {
        Log.d("position", String.valueOf(position));
        Log.d(user.getUsername(), String.valueOf(user.getPk()));

        // remove(Object) matches by User.equals; if no entry matches, the list stays the same but
        // the task and markFollowCompleted still run.
        users.remove(user);

        // Redraws every row instead of one; this also rebinds the remaining rows, so the position
        // each lambda captures matches the shortened list.
        notifyDataSetChanged();

        new FollowTask(user.getPk()).execute();

        MyApplication.getInstance().markFollowCompleted(activity, user);
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    /**
     * Finds the six row views once per inflated row; the button uses the generic id "button".
     */
    class GhostFollowerViewHolder extends RecyclerView.ViewHolder {

        View profileInfoView;
        TextView usernameView;
        TextView fullnameView;
        ImageView profileImageView;
        Button followBackButton;
        View anonymousView;

        GhostFollowerViewHolder(View itemView) {
            super(itemView);

            profileInfoView = itemView.findViewById(R.id.user_profile_info);
            usernameView = itemView.findViewById(R.id.user_username);
            fullnameView = itemView.findViewById(R.id.user_fullname);
            profileImageView = itemView.findViewById(R.id.user_profile_image);
            followBackButton = itemView.findViewById(R.id.button);
            anonymousView = itemView.findViewById(R.id.anonymous);

        }
    }
}
