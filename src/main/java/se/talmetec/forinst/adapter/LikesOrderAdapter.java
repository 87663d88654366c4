/*
 * Shows the delivery status of likes orders: each item_order_status row gets the purchase date, a
 * delivered-of-bought text from order_rating_value, and a progress bar filled to the delivered
 * percentage. It follows FollowersOrderAdapter step for step, reading the likes counts instead of
 * the followers counts. Rows have no click handling, and the list is read by reference on each
 * bind.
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

import com.ralnorix.booster.model.LikesOrder;

import java.util.ArrayList;

import se.talmetec.forinst.R;

public class LikesOrderAdapter extends RecyclerView.Adapter<LikesOrderAdapter.LikesOrderViewHolder> {

    /**
     * Supplies the inflater, the format string and the accent colour.
     */
    private Context context;
    private ArrayList<LikesOrder> likesOrders;

    public LikesOrderAdapter(Context context, ArrayList<LikesOrder> likesOrders) {
        this.context = context;
        this.likesOrders = likesOrders;
    }

    @Override
    @NonNull
    public LikesOrderViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context)
                .inflate(R.layout.item_order_status, parent, false);

        return new LikesOrderViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull LikesOrderViewHolder holder, int position) {

        LikesOrder order = likesOrders.get(position);

        holder.dateView.setText(order.getPurchaseDate());

        // order_rating_value receives the delivered likes first and the bought likes second.
        holder.progressText.setText(
                context.getString(
                        R.string.order_rating_value,
                        order.getLikesDelivered(),
                        order.getLikesBought()
                )
        );

        // Multiplying first keeps precision under integer division: 45 delivered of 200 bought
        // gives 4500 / 200 = 22; dividing first would truncate to 0.
        int progressValue = order.getLikesDelivered() * 100 / order.getLikesBought();

        holder.progressBar.setProgress(progressValue);

        // The tint call needs API 21 or later; below that, the bar keeps the theme's default
        // colour.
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
        return likesOrders.size();
    }

    /**
     * Uses the same view ids as the followers status row, since both adapters inflate
     * item_order_status.
     */
    class LikesOrderViewHolder extends RecyclerView.ViewHolder {

        TextView dateView;
        TextView progressText;
        ProgressBar progressBar;

        LikesOrderViewHolder(@NonNull View itemView) {
            super(itemView);

            dateView = itemView.findViewById(R.id.tv_like_order_status_date);
            progressText = itemView.findViewById(R.id.tv_like_order_status_progress);
            progressBar = itemView.findViewById(R.id.pb_like_order_status);
        }
    }
}
