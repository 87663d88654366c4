/*
 * Shows MyApplication's mutual-followers list in a RecyclerView with divider lines. When the
 * adapter reports a change through onListChanged, a snackbar says the user was whitelisted and
 * offers Undo. Undo passes the user to MyApplication.removeUser and redraws the whole list.
 */
package se.talmetec.forinst.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorladex.ipa.library.object.User;

import se.talmetec.forinst.MyApplication;
import se.talmetec.forinst.R;
import se.talmetec.forinst.adapter.MutualFollowerAdapterBase;
import se.talmetec.forinst.util.Marker;

public class MutualFollowersFragment extends Fragment implements Marker {

    RecyclerView recyclerView;
    CoordinatorLayout coordinatorLayout;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_mutual_followers, container, false);
        // Needed so onCreateOptionsMenu runs for this fragment and sets the screen title.
        setHasOptionsMenu(true);
        recyclerView = v.findViewById(R.id.recycler_mutual_followers);
        coordinatorLayout = v.findViewById(R.id.fragment_mutuals_coordinator);
        return v;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupList();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears menu items added earlier, so this screen shows none.
        menu.clear();
        ActionBar actionbar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionbar != null) {
            actionbar.setTitle(getString(R.string.mutual_followers_text));
        }
    }

    public void setupList() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter gets the list from MyApplication directly. The anonymous subclass routes
        // each change to the undo snackbar.
        recyclerView.setAdapter(new MutualFollowerAdapterBase(getActivity(),  MyApplication.getInstance().getMutualFollowers()) {
            @Override
            public void onListChanged(User user) {
                showUndoSnackbar(user);
            }
        });
        recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(), DividerItemDecoration.VERTICAL));
    }

    private void showUndoSnackbar(User user) {
        // The snackbar is anchored to the coordinator layout, and its Undo action captures the
        // user that was changed.
        Snackbar.make(coordinatorLayout, coordinatorLayout.getContext().getString(R.string.whitelisted), Snackbar.LENGTH_LONG)
                .setAction(coordinatorLayout.getContext().getString(R.string.button_undo), v -> onUndoClicked(user)).show();
    }

    private void onUndoClicked(User user) {
        MyApplication.getInstance().removeUser(user);
        // The whole list is redrawn after removeUser.
        recyclerView.getAdapter().notifyDataSetChanged();
    }

}
