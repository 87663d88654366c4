/*
 * API answer carrying one User next to the inherited status and message.
 */
package com.dorladex.ipa.library.object;

public class UserInfoResponse extends Response {

    private User user;

    public User getUser() {
        return user;
    }
}
