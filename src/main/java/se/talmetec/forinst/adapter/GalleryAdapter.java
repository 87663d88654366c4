/*
 * Binds a list of Item objects to grid cells that show an image and a like count. It inflates the
 * layout resource given to the constructor and keeps the two views in a holder stored on each
 * cell's tag. A tap on a cell's image goes through handleItemClick to the abstract onItemClick
 * with the cell's position, so each subclass decides what a tap does. The constructor's context
 * must be an Activity because its layout inflater is used.
 */
package se.talmetec.forinst.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorladex.ipa.library.object.Item;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import se.talmetec.forinst.R;

public abstract class GalleryAdapter extends ArrayAdapter<Item> {
    private Context context;
    private int layoutResId;

    public GalleryAdapter(@NonNull Context context, int resource, @NonNull ArrayList<Item> objects) {
        super(context, resource, objects);
        this.context = context;
        this.layoutResId = resource;
    }

    @NonNull
    @Override
    public View getView(final int position, View convertView, @NonNull ViewGroup parent) {
        Item item = getItem(position);
        GalleryViewHolder holder;

        if (convertView == null) {
            // The cast assumes the constructor's context is an Activity; any other Context throws
            // ClassCastException here.
            convertView = ((Activity) context).getLayoutInflater().inflate(layoutResId, parent, false);

            holder = new GalleryViewHolder();
            holder.image = convertView.findViewById(R.id.gallery_grid_item_image);
            holder.likeCountText = convertView.findViewById(R.id.gallery_grid_item_like_count);

            convertView.setTag(holder);
        }
        else {
            holder = (GalleryViewHolder) convertView.getTag();
        }

        // The listener is set on every bind, not only on inflation, so a recycled cell reports its
        // current position rather than the one it was created for.
        holder.image.setOnClickListener(view -> handleItemClick(position, view));

        // A null item leaves the recycled cell showing whatever text and image it last held.
        if(item != null) {
            holder.likeCountText.setText(String.valueOf(item.getLike_count()));
            Picasso.get()
                    .load(item.getMainImageUrl())
                    .into(holder.image);

        }
        return convertView;
    }

    private void handleItemClick(int position, View view) {
        onItemClick(position);
    }

    public abstract void onItemClick(int position);

    private static class GalleryViewHolder {
        ImageView image;
        TextView likeCountText;
    }
}
