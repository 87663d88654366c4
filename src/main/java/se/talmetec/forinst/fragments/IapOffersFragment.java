/*
 * Shows the in-app purchase offers from the app config in a vertical list with dividers. The
 * adapter is an anonymous subclass of IapOfferAdapterBase. Picking an offer passes it to
 * CreativeActivity.buyOffer.
 */
package se.talmetec.forinst.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralnorix.booster.model.IapOffers;

import se.talmetec.forinst.CreativeActivity;
import se.talmetec.forinst.MyApplication;
import se.talmetec.forinst.R;
import se.talmetec.forinst.adapter.IapOfferAdapterBase;

public class IapOffersFragment extends Fragment {

    RecyclerView iapList;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_coins_iap, container, false);

        iapList = view.findViewById(R.id.rv_iap_offers);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupList();
    }


    public void setupList(){
        iapList.setLayoutManager(new LinearLayoutManager(getContext()));
        // Offers are read from the app config at the moment the list is built, when the view is
        // created.
        iapList.setAdapter(new IapOfferAdapterBase(
                MyApplication.getInstance().getAppConfig().getIapOffers(), getActivity()) {
            @Override
            public void onOfferSelected(IapOffers offer) {
                // A tap delivered while the fragment is detached does nothing. Otherwise the host
                // is cast to CreativeActivity, so it must be one.
                if(IapOffersFragment.this.getActivity() != null){
                    ((CreativeActivity) IapOffersFragment.this.getActivity()).buyOffer(offer);
                }
            }
        });
        // Vertical dividers match the LinearLayoutManager set above. The default animator handles
        // item changes.
        iapList.addItemDecoration(new DividerItemDecoration(iapList.getContext(), DividerItemDecoration.VERTICAL));
        iapList.setItemAnimator(new DefaultItemAnimator());
    }

}
