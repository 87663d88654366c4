/*
 * Carries one user record: a numeric id, a name, a separate long user id and a coin count, read
 * only through getters. No code here sets the fields, so unset ones stay 0 or null.
 */
package com.ralnorix.booster.model;

public class ClientUser {

    private int id;
    private String username;
    private long userId;
    private int coins;

    public int getId() {
        return id;
    }

    public String getUsername() {
        return username;
    }

    public long getUserId() {
        return userId;
    }

    public int getCoins() {
        return coins;
    }

    @Override
    public String toString() {
        return "ClientUser{" +
                "id=" + id +
                ", username='" + username + '\'' +
                ", userId=" + userId +
                ", coins=" + coins +
                '}';
    }
}
