/*
 * List adapter for a ListView of users in item_recent_unfollowers rows, using the
 * convertView-plus-tag holder pattern. Each row's button depends on MyApplication's following
 * list: it is enabled and labelled unfollow only when that list exists and contains the user.
 * Pressing the button requests a redraw, runs an unfollow API call on a new background thread,
 * reports through markUnfollowCancelled and disables the button at once. Unlike the RecyclerView
 * adapters, this one never removes the user from its list.
 */
package se.talmetec.forinst.adapter;

import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorladex.ipa.library.object.User;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import se.talmetec.forinst.MyApplication;
import se.talmetec.forinst.R;
import se.talmetec.forinst.util.CircleTransform;

public class RecentUnfollowerAdapter extends ArrayAdapter<User> {

    /**
     * Kept only for the markUnfollowCancelled call; inflation uses getContext.
     */
    private FragmentActivity activity;

    public RecentUnfollowerAdapter(FragmentActivity activity, ArrayList<User> objects) {
        super(activity, R.layout.item_recent_unfollowers, objects);
        this.activity = activity;
    }

    @Override
    @NonNull
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {

        // A position past the end returns the incoming convertView without binding, so getItem is
        // never asked for an index that does not exist.
        if (getCount() <= position) {
            return convertView;
        }

        User user = getItem(position);

        RecentUnfollowerViewHolder viewHolder;

        // The first time, the row is inflated and its holder stored as the view's tag; later
        // reuses read the holder back, so any convertView passed in must come from this adapter.
        if (convertView == null) {

            viewHolder = new RecentUnfollowerViewHolder();

            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_recent_unfollowers, parent, false);

            viewHolder.usernameView = convertView.findViewById(R.id.user_username);
            viewHolder.fullnameView = convertView.findViewById(R.id.user_fullname);
            viewHolder.avatarView = convertView.findViewById(R.id.user_profile_image);
            viewHolder.followButton = convertView.findViewById(R.id.button);

            convertView.setTag(viewHolder);

        } else {
            viewHolder = (RecentUnfollowerViewHolder) convertView.getTag();
        }

        // A null item skips all binding below, so the row keeps whatever its recycled view last
        // showed.
        if (user == null) {
            return convertView;
        }

        // A null following list counts the same as a list without this user, so the button is
        // disabled and shows not_following; contains matches by User.equals.
        if (MyApplication.getInstance().getFollowing() != null ? !MyApplication.getInstance().getFollowing().contains(user) : true) {
            viewHolder.followButton.setEnabled(false);
            viewHolder.followButton.setText(R.string.not_following);
        } else {
            viewHolder.followButton.setEnabled(true);
            viewHolder.followButton.setText(R.string.button_unfollow);
        }

        // Found again on every call, because the holder does not store this container.
        View profileInfoContainer = convertView.findViewById(R.id.user_profile_info);
        profileInfoContainer.setOnClickListener(view -> openProfile(user, view));

        // The holder goes to the click handler so it can change this row's button directly without
        // waiting for a rebind.
        viewHolder.followButton.setOnClickListener(view -> onUnfollowClicked(position, user, viewHolder, view));
        viewHolder.usernameView.setText(getContext().getString(R.string.username_writing, user.getUsername()));
        viewHolder.fullnameView.setText(user.getFull_name());

        Picasso.get()
                .load(user.getProfile_pic_url())
                .transform(new CircleTransform())
                .into(viewHolder.avatarView);


        return convertView;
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

    private void onUnfollowClicked(int position, User user, RecentUnfollowerViewHolder viewHolder, View view) {
        Log.d("position", String.valueOf(position));
        Log.d(user.getUsername(), String.valueOf(user.getPk()));

        // Asks the ListView to redraw; the user stays in the adapter's list.
        notifyDataSetChanged();

        // The API call runs on a plain new Thread, so the network request stays off the UI thread;
        // its result is not checked or passed back.
        new Thread(() -> unfollowUser(user)).start();

        MyApplication.getInstance().markUnfollowCancelled(activity, user);

        // Puts the button straight into the same disabled not_following state used for users who
        // are not followed.
        viewHolder.followButton.setEnabled(false);
        viewHolder.followButton.setText(R.string.not_following);
    }

    /**
     * Runs on the background thread started by onUnfollowClicked; getPk returns a boxed number, so
     * longValue unboxes it for the API.
     */
    private static void unfollowUser(User user) {
        MyApplication.getInstance().getApiClient().api.unfollow(user.getPk().longValue());
    }

    /**
     * Plain holder kept as each row view's tag so getView can skip repeated lookups.
     */
    private class RecentUnfollowerViewHolder {
        TextView usernameView;
        TextView fullnameView;
        ImageView avatarView;
        Button followButton;
    }
}
