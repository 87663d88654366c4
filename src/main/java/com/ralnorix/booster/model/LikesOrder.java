/*
 * Read-only record of one like order: the buyer, the media, the purchase date, and how many likes
 * were bought versus delivered.
 */
package com.ralnorix.booster.model;

/**
 * A like order, the media counterpart of FollowersOrder.
 */
public class LikesOrder {

    private int id;
    private long userId;
    private String username;
    /**
     * profilePicUrl, purchaseTime, packageId and fromPartner have no getters, so outside code
     * cannot read them.
     */
    private String profilePicUrl;
    private String mediaId;
    private String mediaUrl;
    private long purchaseTime;
    private String purchaseDate;
    private int likesBought;
    private int likesDelivered;
    private String packageId;
    private boolean fromPartner;

    public int getId() {
        return id;
    }

    public long getUserId() {
        return userId;
    }

    public String getUsername() {
        return username;
    }

    public String getMediaId() {
        return mediaId;
    }

    public String getMediaUrl() {
        return mediaUrl;
    }

    public String getPurchaseDate() {
        return purchaseDate;
    }

    public int getLikesBought() {
        return likesBought;
    }

    public int getLikesDelivered() {
        return likesDelivered;
    }
}
