/*
 * Lists the current user's follow orders. Once the view exists, FollowersOrdersTask starts with
 * the user's pk, and its result is shown in a RecyclerView through FollowersOrderAdapter. The list
 * is loaded once per view creation.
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

import com.ralnorix.booster.tasks.FollowersOrdersTask;
import com.dorladex.ipa.library.object.User;

import java.util.ArrayList;

import se.talmetec.forinst.MyApplication;
import se.talmetec.forinst.R;
import se.talmetec.forinst.adapter.FollowersOrderAdapter;

public class FollowOrdersFragment extends Fragment {

    RecyclerView ordersList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_follow_orders, container, false);

        ordersList = view.findViewById(R.id.rv_fragment_follow_orders);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadFollowOrders();
    }


    public void loadFollowOrders(){
        User user = MyApplication.getInstance().getApiClient().getCurrentUser();
        // Loading starts in onViewCreated because showOrders needs the RecyclerView that
        // onCreateView finds. The task reports back through showOrders.
        new FollowersOrdersTask(list -> showOrders(list), user.getPk()).execute();
    }

    private void showOrders(ArrayList orders) {
        // The layout manager and adapter are set only when orders arrive. A null or empty result
        // leaves the list blank.
        if(orders == null || orders.size() <= 0) return;
        ordersList.setLayoutManager(new LinearLayoutManager(getContext()));
        ordersList.setAdapter(new FollowersOrderAdapter(getContext(), orders));
    }

}
