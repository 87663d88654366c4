package com.ralnorix.booster.model;

/**
 * Whether an order for the asked user or media is still being delivered.
 */
public class UserInfo {

    private boolean active;

    public boolean isActive() {
        return active;
    }
}
