/*
 * Shows the delivery status of followers orders. Each item_order_status row gets the purchase
 * date, a delivered-of-bought text built from the order_rating_value string, and a progress bar
 * filled to the delivered percentage. There are no click handlers, so the adapter only displays
 * the list it was given. That list is kept by reference and read on each bind and count.
 */
package se.talmetec.forinst.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralnorix.booster.model.FollowersOrder;

import java.util.ArrayList;

import se.talmetec.forinst.R;

public class FollowersOrderAdapter extends RecyclerView.Adapter<FollowersOrderAdapter.FollowersOrderViewHolder> {

    /**
     * Used both to inflate rows and to resolve the format string and accent colour.
     */
    private Context context;
    private ArrayList<FollowersOrder> followersOrders;

    public FollowersOrderAdapter(Context context, ArrayList<FollowersOrder> followersOrders) {
        this.context = context;
        this.followersOrders = followersOrders;
    }

    @Override
    @NonNull
    public FollowersOrderViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context)
                .inflate(R.layout.item_order_status, parent, false);

        return new FollowersOrderViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull FollowersOrderViewHolder holder, int position) {

        FollowersOrder order = followersOrders.get(position);

        holder.dateView.setText(order.getPurchaseDate());

        // The format string receives the delivered count first and the bought count second.
        holder.progressText.setText(
                context.getString(
                        R.string.order_rating_value,
                        order.getFollowersDelivered(),
                        order.getFollowersBought()
                )
        );

        // Multiplying before dividing keeps the percentage under integer division: 37 delivered of
        // 150 bought gives 3700 / 150 = 24, whereas 37 / 150 * 100 would give 0. A delivered count
        // above the bought count gives a value over 100.
        int progressValue = order.getFollowersDelivered() * 100 / order.getFollowersBought();

        holder.progressBar.setProgress(progressValue);

        // setProgressTintList exists only from API 21, so on older devices the bar keeps its
        // default tint.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            holder.progressBar.setProgressTintList(
                    ColorStateList.valueOf(
                            ContextCompat.getColor(context, R.color.accent)
                    )
            );
        }
    }

    @Override
    public int getItemCount() {
        return followersOrders.size();
    }

    /**
     * Holds the three views found once per inflated row; the ids are shared with
     * LikesOrderAdapter, which uses the same layout.
     */
    class FollowersOrderViewHolder extends RecyclerView.ViewHolder {

        TextView dateView;
        TextView progressText;
        ProgressBar progressBar;

        FollowersOrderViewHolder(@NonNull View itemView) {
            super(itemView);

            dateView = itemView.findViewById(R.id.tv_like_order_status_date);
            progressText = itemView.findViewById(R.id.tv_like_order_status_progress);
            progressBar = itemView.findViewById(R.id.pb_like_order_status);
        }
    }
}
