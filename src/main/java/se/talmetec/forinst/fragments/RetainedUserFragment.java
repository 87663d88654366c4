/*
 * Holds a ClientUser across configuration changes. setRetainInstance(true) in onCreate keeps this
 * instance, and so its field, when the host activity is recreated. Callers set and read the user
 * directly.
 */
package se.talmetec.forinst.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.ralnorix.booster.model.ClientUser;

public class RetainedUserFragment extends Fragment {
    private ClientUser user;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    public ClientUser getUser() {
        return user;
    }

    public void setUser(ClientUser user) {
        this.user = user;
    }
}
