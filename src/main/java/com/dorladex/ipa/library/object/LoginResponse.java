/*
 * Extends Response with the logged-in user and a checkpoint URL, both plain fields that may be
 * null and are independent of each other. toString puts Response's own toString output before this
 * class's two fields.
 */
package com.dorladex.ipa.library.object;

public class LoginResponse extends Response {

    private User logged_in_user;


    private String checkpoint_url;

    public User getLogged_in_user() {
        return logged_in_user;
    }

    public void setLogged_in_user(User logged_in_user) {
        this.logged_in_user = logged_in_user;
    }

    public String getCheckpoint_url() {
        return checkpoint_url;
    }

    public void setCheckpoint_url(String checkpoint_url) {
        this.checkpoint_url = checkpoint_url;
    }

    @Override
    public String toString() {
        return super.toString() + "LoginResponse{" +
                "logged_in_user=" + logged_in_user +
                ", checkpoint_url='" + checkpoint_url + '\'' +
                '}';
    }

}
