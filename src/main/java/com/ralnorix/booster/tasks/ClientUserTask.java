/*
 * Sends the user id and name given at construction to UserApi addUser off the main thread. The
 * returned ClientUser then goes to the listener on the main thread.
 */
package com.ralnorix.booster.tasks;

import android.os.AsyncTask;

import com.ralnorix.booster.api.UserApi;
import com.ralnorix.booster.model.ClientUser;

public class ClientUserTask extends AsyncTask<Void, Void, ClientUser> {

    public interface ClientUserListener {
        void gotResult(ClientUser clientUser);
    }

    private ClientUserListener listener;
    private long userId;
    private String username;

    public ClientUserTask(ClientUserListener listener, long userId, String username){

        this.listener = listener;
        this.userId = userId;
        this.username = username;
    }

    /**
     * The varargs params are ignored, because all input comes from the fields set in the
     * constructor. So execute() needs no arguments.
     */
    @Override
    protected ClientUser doInBackground(Void... params) {
        return UserApi.getUserApi().addUser(userId, username);
    }

    @Override
    protected void onPostExecute(ClientUser clientUser) {

        deliver(clientUser);
    }

    protected void deliver(ClientUser clientUser){
        listener.gotResult(clientUser);
    }
}
