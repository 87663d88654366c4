/*
 * Screen that shows MyApplication's fans in a vertical RecyclerView with dividers, handing the
 * list and the host activity to GhostFollowerAdapter. It also takes over the options menu,
 * clearing every entry and setting the action bar title.
 */
package se.talmetec.forinst.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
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

import se.talmetec.forinst.MyApplication;
import se.talmetec.forinst.R;
import se.talmetec.forinst.adapter.GhostFollowerAdapter;
import se.talmetec.forinst.util.Marker;

/**
 * Lists the followers that are not followed back, each with a follow-back button.
 */
public class FansFragment extends Fragment implements Marker {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_fans, container, false);
        // Without this, onCreateOptionsMenu is never called, so the menu would keep its entries
        // and the title would not change.
        setHasOptionsMenu(true);
        RecyclerView recyclerView = v.findViewById(R.id.recycler_fans);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(new GhostFollowerAdapter(MyApplication.getInstance().getFans(), getActivity()));
        recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(), DividerItemDecoration.VERTICAL));
        return v;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Drops any items the activity or an earlier fragment added, so this screen shows no menu
        // entries.
        menu.clear();
        // The cast assumes the host is an AppCompatActivity; any other host throws
        // ClassCastException here.
        ActionBar actionbar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionbar != null) {
            actionbar.setTitle(getString(R.string.fans_text));
        }
    }
}
