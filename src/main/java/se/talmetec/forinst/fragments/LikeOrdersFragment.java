/*
 * Lists the signed-in account's like orders. When the view is ready it requests the orders for the
 * current user's pk in the background, and the callback fills the recycler with a
 * LikesOrderAdapter only when at least one order came back.
 */
package se.talmetec.forinst.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralnorix.booster.tasks.LikesOrdersTask;
import com.dorladex.ipa.library.object.User;

import java.util.ArrayList;

import se.talmetec.forinst.MyApplication;
import se.talmetec.forinst.R;
import se.talmetec.forinst.adapter.LikesOrderAdapter;

public class LikeOrdersFragment extends Fragment {

    RecyclerView likeOrdersList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_like_orders, container, false);
        likeOrdersList = rootView.findViewById(R.id.rv_fragment_like_orders);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadLikeOrders();
    }

    public void loadLikeOrders() {
        User user = MyApplication.getInstance().getApiClient().getCurrentUser();
        // The request is asynchronous; the result reaches showLikeOrders through the callback,
        // after this method has returned.
        new LikesOrdersTask(orders -> showLikeOrders(orders), user.getPk()).execute();
    }

    private void showLikeOrders(ArrayList orders) {
        // For a null or empty result the list is left with no layout manager or adapter, so it
        // simply stays blank.
        if (orders != null && orders.size() > 0) {
            likeOrdersList.setLayoutManager(new LinearLayoutManager(this.getContext()));
            likeOrdersList.setAdapter(new LikesOrderAdapter(this.getContext(), orders));
        }
    }
}
