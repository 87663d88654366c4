/*
 * Binds a list of ConfigOrder items into rows of the item_follow_order layout, with each row
 * showing the order's title, description and spend value on a price button. Tapping either the row
 * or the price button ends in the abstract onOrderSelected, so a subclass decides what choosing an
 * order does. The list given to the constructor is kept by reference and read on every bind and
 * count, so a change to it appears only after the caller notifies the adapter.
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

public abstract class ConfigOrderAdapterBase extends RecyclerView.Adapter<ConfigOrderAdapterBase.ConfigOrderViewHolder> {

    /**
     * Caller's list, read by getItemCount and onBindViewHolder; whoever changes it must call one
     * of the notify methods before the RecyclerView sees it.
     */
    private ArrayList<ConfigOrder> orders;
    /**
     * Used only as the context for inflating rows.
     */
    private FragmentActivity activity;

    public ConfigOrderAdapterBase(ArrayList<ConfigOrder> orders, FragmentActivity activity) {
        this.orders = orders;
        this.activity = activity;
    }

    @Override
    @NonNull
    public ConfigOrderViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(activity)
                .inflate(R.layout.item_follow_order, parent, false);

        return new ConfigOrderViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ConfigOrderViewHolder holder, int position) {

        ConfigOrder order = orders.get(position);

        holder.titleView.setText(order.getTitle());
        holder.descriptionView.setText(order.getDescription());

        // The spend is turned into text with String.valueOf, so a spend of 150 shows as "150" with
        // no unit added here.
        holder.priceButton.setText(String.valueOf(order.getSpend()));

        // Listeners are set again on every bind because holders are recycled; each lambda captures
        // this binding's order and replaces the one from the holder's previous use.
        holder.rowView.setOnClickListener(view -> onClick(order, view));
        holder.priceButton.setOnClickListener(view -> onPriceClick(order, view));
    }

    private void onClick(ConfigOrder order, View view) {
        // Both listeners lead to onOrderSelected; the row path only writes this debug log first.
        Log.d("configOrder", "====");
        onOrderSelected(order);
    }

    private void onPriceClick(ConfigOrder order, View view) {
        onOrderSelected(order);
    }

    @Override
    public int getItemCount() {
        return orders.size();
    }

    public abstract void onOrderSelected(ConfigOrder order);

    /**
     * Finds the four views once per inflated row, so binding does not repeat findViewById calls.
     */
    class ConfigOrderViewHolder extends RecyclerView.ViewHolder {

        View rowView;
        TextView titleView;
        TextView descriptionView;
        Button priceButton;

        ConfigOrderViewHolder(@NonNull View itemView) {
            super(itemView);

            rowView = itemView.findViewById(R.id.config_order_row);
            titleView = itemView.findViewById(R.id.tv_config_order_title);
            descriptionView = itemView.findViewById(R.id.tv_config_order_description);
            priceButton = itemView.findViewById(R.id.button_config_order_price);
        }
    }
}
