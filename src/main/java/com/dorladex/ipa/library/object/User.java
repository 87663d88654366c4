/*
 * Account record that is either filled from API answers or built by hand with the four-argument
 * constructor. The snake_case field names match the JSON keys that Gson reads when it parses
 * UserInfoResponse. Identity rests on pk alone, so two records with the same pk but different
 * names are equal and collapse into one in hash sets.
 */
package com.dorladex.ipa.library.object;

import java.util.Objects;

/**
 * Two users are equal when their pk is equal.
 */
public class User {

    /**
     * Boxed, so it can be null when the answer lacks it; equals and hashCode accept null, and two
     * users with a null pk are equal.
     */
    private Long pk;

    private String username;

    private String full_name;

    private String profile_pic_url;

    private boolean is_private;

    private int follower_count;

    private int following_count;

    public User() {
    }

    /**
     * The long pk is boxed into the Long field; follower and following counts stay 0 and
     * is_private stays false.
     */
    public User(long pk, String username, String fullName, String picUrl) {
        this.pk = pk;
        this.username = username;
        this.full_name = fullName;
        this.profile_pic_url = picUrl;
    }

    public Long getPk() {
        return pk;
    }

    public void setPk(Long pk) {
        this.pk = pk;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getFull_name() {
        return full_name;
    }

    public void setFull_name(String full_name) {
        this.full_name = full_name;
    }

    public String getProfile_pic_url() {
        return profile_pic_url;
    }

    public void setProfile_pic_url(String profile_pic_url) {
        this.profile_pic_url = profile_pic_url;
    }

    public boolean getIs_private() {
        return is_private;
    }

    public void setIs_private(boolean is_private) {
        this.is_private = is_private;
    }

    public int getFollower_count() {
        return follower_count;
    }

    public int getFollowing_count() {
        return following_count;
    }

    @Override
    public boolean equals(Object o) {
        // instanceof is false for null, so equals(null) returns false without a separate check.
        return o instanceof User && Objects.equals(pk, ((User) o).pk);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(pk);
    }

    @Override
    public String toString() {
        return "User{pk=" + pk + ", username='" + username + "'}";
    }
}
