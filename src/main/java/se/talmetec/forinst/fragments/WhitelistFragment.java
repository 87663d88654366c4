/*
 * Screen that shows MyApplication's whitelist in a ListView through WhitelistAdapter, with the
 * host activity as context. Like the fans screen, it clears the options menu and sets the action
 * bar title.
 */
package se.talmetec.forinst.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import se.talmetec.forinst.MyApplication;
import se.talmetec.forinst.R;
import se.talmetec.forinst.adapter.WhitelistAdapter;
import se.talmetec.forinst.util.Marker;

/**
 * Lists the whitelisted users, each with a button that takes it off the whitelist.
 */
public class WhitelistFragment extends Fragment implements Marker {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_whitelist, container, false);
        // Without this, the fragment never receives onCreateOptionsMenu, so the clear and the
        // title below would not happen.
        setHasOptionsMenu(true);
        ListView listView = v.findViewById(R.id.listview_whitelist);
        listView.setAdapter(new WhitelistAdapter(getActivity(), MyApplication.getInstance().getWhitelist()));
        return v;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
        // Throws ClassCastException if the host is not an AppCompatActivity; a missing action bar
        // is skipped.
        ActionBar actionbar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionbar != null) {
            actionbar.setTitle(getString(R.string.whitelist_text));
        }
    }
}
