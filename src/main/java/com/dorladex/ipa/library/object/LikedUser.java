/*
 * Copies pk, full name, profile picture URL and username from a User and adds a like count that
 * starts at 1 on construction; incrementLikes adds one for each further like.
 */
package com.dorladex.ipa.library.object;

public class LikedUser extends User {
    private int likeCount;

    public LikedUser(User user)
    {
        super();
        setPk(user.getPk());
        setFull_name(user.getFull_name());
        setProfile_pic_url(user.getProfile_pic_url());
        setUsername(user.getUsername());
        setLikeCount(1);
    }

    public int getLikeCount()
    {
        return likeCount;
    }

    public void setLikeCount(int likeCount)
    {
        this.likeCount = likeCount;
    }
    public void incrementLikes()
    {
        likeCount++;
    }
}
