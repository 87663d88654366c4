/*
 * Lists IapOffers objects in item_iap_offer rows showing a title, a description and a price button
 * labelled with the offer's price. Both the price button and the whole row call the abstract
 * onOfferSelected with the bound offer, which leaves purchase handling to the subclass. The offers
 * list is kept by reference and read each time a row is bound or counted.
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

import com.ralnorix.booster.model.IapOffers;

import java.util.ArrayList;

import se.talmetec.forinst.R;

public abstract class IapOfferAdapterBase extends RecyclerView.Adapter<IapOfferAdapterBase.IapOfferViewHolder> {

    /**
     * Caller's list, read live; a change to it needs a notify call before the list updates.
     */
    private ArrayList<IapOffers> offers;
    private FragmentActivity activity;

    public IapOfferAdapterBase(ArrayList<IapOffers> offers, FragmentActivity activity) {
        this.offers = offers;
        this.activity = activity;
    }

    @Override
    @NonNull
    public IapOfferViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(activity)
                .inflate(R.layout.item_iap_offer, parent, false);

        return new IapOfferViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull IapOfferViewHolder holder, int position) {

        IapOffers offer = offers.get(position);

        holder.titleView.setText(offer.getTitle());
        holder.descriptionView.setText(offer.getDescription());

        // The price is shown as getPrice returns it, with no formatting in this class.
        holder.priceButton.setText(offer.getPrice());

        // Rebound on each reuse of a holder, so a click always refers to the offer at the position
        // just bound.
        holder.priceButton.setOnClickListener(view -> onPriceClick(offer, view));
        holder.rowView.setOnClickListener(view -> onRowClick(offer, view));
    }

    private void onPriceClick(IapOffers offer, View view) {
        onOfferSelected(offer);
    }

    private void onRowClick(IapOffers offer, View view) {
        // This debug log is the only thing that makes a row click differ from a price-button
        // click.
        Log.d("....", "====");
        onOfferSelected(offer);
    }

    @Override
    public int getItemCount() {
        return offers.size();
    }

    public abstract void onOfferSelected(IapOffers offer);

    /**
     * Caches the row, both texts and the price button from the inflated layout.
     */
    class IapOfferViewHolder extends RecyclerView.ViewHolder {

        View rowView;
        TextView titleView;
        TextView descriptionView;
        Button priceButton;

        public IapOfferViewHolder(@NonNull View itemView) {
            super(itemView);

            rowView = itemView.findViewById(R.id.iam_offer_row);
            titleView = itemView.findViewById(R.id.tv_iap_title);
            descriptionView = itemView.findViewById(R.id.tv_iap_description);
            priceButton = itemView.findViewById(R.id.button_iap_price);
        }
    }
}
