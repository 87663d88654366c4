/*
 * Binds ConfigOrder items into item_like_order rows showing title, description and spend, and
 * sends both the row tap and the price-button tap to the abstract onOrderSelected. It mirrors
 * ConfigOrderAdapterBase, except for the layout it inflates and the names of its click handlers.
 * The list is held by reference, so its changes need a notify call before they appear.
 */
package se.talmetec.forinst.adapter;

import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ralnorix.booster.model.ConfigOrder;

import java.util.ArrayList;

import se.talmetec.forinst.R;

public abstract class LikeOrderAdapterBase extends RecyclerView.Adapter<LikeOrderAdapterBase.LikeOrderViewHolder> {

    private ArrayList<ConfigOrder> orders;
    /**
     * Only used to get a LayoutInflater.
     */
    private FragmentActivity activity;

    public LikeOrderAdapterBase(ArrayList<ConfigOrder> orders, FragmentActivity activity) {
        this.orders = orders;
        this.activity = activity;
    }

    @Override
    @NonNull
    public LikeOrderViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(activity)
                .inflate(R.layout.item_like_order, parent, false);

        return new LikeOrderViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull LikeOrderViewHolder holder, int position) {

        ConfigOrder order = orders.get(position);

        holder.titleView.setText(order.getTitle());
        holder.descriptionView.setText(order.getDescription());

        // The integer spend becomes display text through String.valueOf; for example, 250 is shown
        // as "250".
        holder.priceButton.setText(String.valueOf(order.getSpend()));

        // The row listener logs and the button listener does not, but both end in onOrderSelected
        // with the same order.
        holder.rowView.setOnClickListener(view -> logOrderClick(order, view));
        holder.priceButton.setOnClickListener(view -> openOrder(order, view));
    }

    private void logOrderClick(ConfigOrder order, View view) {
        // Debug log; apart from it, this does the same as openOrder.
        Log.d("configOrder", "====");
        onOrderSelected(order);
    }

    private void openOrder(ConfigOrder order, View view) {
        onOrderSelected(order);
    }

    @Override
    public int getItemCount() {
        return orders.size();
    }

    public abstract void onOrderSelected(ConfigOrder order);

    /**
     * Looks up the config_order ids, so item_like_order must define all four; findViewById returns
     * null for any that is missing, and the first setText on that view would throw.
     */
    class LikeOrderViewHolder extends RecyclerView.ViewHolder {

        View rowView;
        TextView titleView;
        TextView descriptionView;
        Button priceButton;

        LikeOrderViewHolder(@NonNull View itemView) {
            super(itemView);

            rowView = itemView.findViewById(R.id.config_order_row);
            titleView = itemView.findViewById(R.id.tv_config_order_title);
            descriptionView = itemView.findViewById(R.id.tv_config_order_description);
            priceButton = itemView.findViewById(R.id.button_config_order_price);
        }
    }
}
