/*
 * Describes one followers order: the account it is for, when it was bought, how many followers
 * were bought, delivered and still owed, a package id and a partner flag. Unlike the other models
 * in this package, it has a setter for every field, so callers can build or change an order in
 * place. The setters check nothing, so this class does not keep the three follower counts
 * consistent with each other.
 */
package com.ralnorix.booster.model;

public class FollowersOrder {

    private int id;
    private long userId;
    private String username;
    private String profilePicUrl;
    /**
     * The purchase moment is kept twice, as this long and as the text date below. The class never
     * derives one from the other, so each must be set on its own.
     */
    private long purchaseTime;
    private String purchaseDate;
    private int followersBought;
    private int followersDelivered;
    /**
     * This value is stored, not computed. Calling setFollowersBought or setFollowersDelivered
     * leaves it unchanged, so bought 100 and delivered 40 show 60 left only if
     * setFollowersLeftToDeliver(60) is also called.
     */
    private int followersLeftToDeliver;
    private String packageId;
    private boolean fromPartner;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getProfilePicUrl() {
        return profilePicUrl;
    }

    public void setProfilePicUrl(String profilePicUrl) {
        this.profilePicUrl = profilePicUrl;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    public void setPurchaseTime(long purchaseTime) {
        this.purchaseTime = purchaseTime;
    }

    public String getPurchaseDate() {
        return purchaseDate;
    }

    public void setPurchaseDate(String purchaseDate) {
        this.purchaseDate = purchaseDate;
    }

    public int getFollowersBought() {
        return followersBought;
    }

    public void setFollowersBought(int followersBought) {
        this.followersBought = followersBought;
    }

    public int getFollowersDelivered() {
        return followersDelivered;
    }

    public void setFollowersDelivered(int followersDelivered) {
        this.followersDelivered = followersDelivered;
    }

    public int getFollowersLeftToDeliver() {
        return followersLeftToDeliver;
    }

    public void setFollowersLeftToDeliver(int followersLeftToDeliver) {
        this.followersLeftToDeliver = followersLeftToDeliver;
    }

    public String getPackageId() {
        return packageId;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public boolean isFromPartner() {
        return fromPartner;
    }

    public void setFromPartner(boolean fromPartner) {
        this.fromPartner = fromPartner;
    }

    @Override
    public String toString() {
        return "FollowersOrder{" +
                "id=" + id +
                ", userId=" + userId +
                ", username='" + username + '\'' +
                ", profilePicUrl='" + profilePicUrl + '\'' +
                ", purchaseTime=" + purchaseTime +
                ", purchaseDate='" + purchaseDate + '\'' +
                ", followersBought=" + followersBought +
                ", followersDelivered=" + followersDelivered +
                ", followersLeftToDeliver=" + followersLeftToDeliver +
                ", packageId='" + packageId + '\'' +
                ", fromPartner=" + fromPartner +
                '}';
    }
}
