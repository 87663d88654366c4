/*
 * Lists whitelisted users, each row showing avatar, username and full name, with a button that
 * takes the user off the whitelist. Rows reuse a view holder kept in the view's tag for the
 * lookups. Tapping the profile area opens the user's Instagram profile, in the app if it is
 * installed and on the web otherwise. Removal drops the user both from this adapter's list and
 * from the store kept by MyApplication.
 */
package se.talmetec.forinst.adapter;

import android.content.ActivityNotFoundException;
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

public class WhitelistAdapter extends ArrayAdapter<User> {
    public WhitelistAdapter(FragmentActivity context, ArrayList<User> users) {
        super(context, R.layout.item_whitelist, users);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        // A position at or past getCount() returns the supplied convertView without binding
        // anything.
        if (getCount() <= position) {
            return convertView;
        }

        final User user = getItem(position);
        WhitelistViewHolder viewHolder; // view lookup cache stored in tag

        if (convertView == null) {
            viewHolder = new WhitelistViewHolder();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.item_whitelist, parent, false);
            viewHolder.usernameText = convertView.findViewById(R.id.user_username);
            viewHolder.fullnameText = convertView.findViewById(R.id.user_fullname);
            viewHolder.avatarImage = convertView.findViewById(R.id.user_profile_image);
            viewHolder.removeButton = convertView.findViewById(R.id.button);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (WhitelistViewHolder) convertView.getTag();
        }

        // This check comes after the holder is attached, so a null item still returns a view with
        // its tag set for later reuse.
        if(user == null) {
            return convertView;
        }

        // The profile info view is found again on every bind because the holder does not cache it.
        convertView.findViewById(R.id.user_profile_info).setOnClickListener(view -> openInstagramProfile(user, view));

        // The position is passed only for logging; removal is done by the user object.
        viewHolder.removeButton.setOnClickListener(view -> unwhitelistUser(position, user, view));
        viewHolder.usernameText.setText(getContext().getString(R.string.username_writing, user.getUsername()));
        viewHolder.fullnameText.setText(user.getFull_name());
        Picasso.get()
                .load(user.getProfile_pic_url())
                .transform(new CircleTransform())
                .into(viewHolder.avatarImage);

        return convertView;
    }

    /**
     * Tries the Instagram app through its package and the _u path first, and falls back to the web
     * profile URL when ActivityNotFoundException is thrown.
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

    private void unwhitelistUser(final int position, User user, View view) {
        Log.d("position", String.valueOf(position));
        Log.d(user.getUsername(), String.valueOf(user.getPk()));
        // ArrayAdapter.remove drops the first entry equal to user, and with its default setting it
        // already notifies; notifyDataSetChanged then refreshes the list once more.
        remove(user);
        notifyDataSetChanged();
        MyApplication.getInstance().removeUser(user);
    }

    // View lookup cache
    private static class WhitelistViewHolder {
        TextView usernameText;
        TextView fullnameText;
        ImageView avatarImage;
        Button removeButton;
    }
}
