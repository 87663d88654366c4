/*
 * Holds one media entry as plain getters and setters, plus two methods that pick an image URL from
 * candidate lists. When carousel_media is null the candidates come from image_versions2; otherwise
 * only the first carousel entry's image_versions2 is read. Both pickers use the same size
 * thresholds and differ only in the non-carousel case.
 */
package com.dorladex.ipa.library.object;

import java.util.List;

public class Item {

    private String code;

    private Boolean has_liked;

    private String id;

    private ImageVersions image_versions2;

    /**
     * like_count is a primitive, so it is 0 when unset, while has_liked is a Boolean that stays
     * null.
     */
    private int like_count;


    private User user;

    private List<CarouselMedia> carousel_media;

    public int getLike_count() {
        return like_count;
    }

    public void setLike_count(int like_count) {
        this.like_count = like_count;
    }

    public Boolean getHas_liked() {
        return has_liked;
    }

    public void setHas_liked(Boolean has_liked) {
        this.has_liked = has_liked;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }


    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public ImageVersions getImage_versions2() {
        return image_versions2;
    }

    public void setImage_versions2(ImageVersions image_versions2) {
        this.image_versions2 = image_versions2;
    }

    public List<CarouselMedia> getCarousel_media() {
        return carousel_media;
    }

    public void setCarousel_media(List<CarouselMedia> carouselMedias) {
        this.carousel_media = carouselMedias;
    }

    @Override
    public String toString() {
        return "Item{" +
                "code='" + code + '\'' +
                ", has_liked=" + has_liked +
                ", id='" + id + '\'' +
                ", image_versions2=" + image_versions2 +
                ", like_count=" + like_count +
                ", user=" + user +
                ", carousel_media=" + carousel_media +
                '}';
    }

    /**
     * Picks by candidate count: more than 9 gives index 8, 4 to 9 gives index 3, and fewer gives
     * index 0. For example, 12 candidates give index 8, exactly 9 give index 3 and 2 give index 0.
     * An empty candidate list makes get(0) throw IndexOutOfBoundsException.
     */
    public String getImageUrl(){
        if(this.carousel_media==null) {
            if(this.image_versions2.getCandidates().size() > 9)
                return this.image_versions2.getCandidates().get(8).getUrl();
            else if(this.image_versions2.getCandidates().size() > 3)
                return this.image_versions2.getCandidates().get(3).getUrl();
            else
                return this.image_versions2.getCandidates().get(0).getUrl();
        }
        else{
            // Only the first carousel entry is consulted, so a non-null but empty carousel_media
            // list throws on get(0).
            if(this.carousel_media.get(0).getImage_versions2().getCandidates().size() > 9)
                return this.carousel_media.get(0).getImage_versions2().getCandidates().get(8).getUrl();
            else if(this.carousel_media.get(0).getImage_versions2().getCandidates().size() > 3)
                return this.carousel_media.get(0).getImage_versions2().getCandidates().get(3).getUrl();
            else
                return this.carousel_media.get(0).getImage_versions2().getCandidates().get(0).getUrl();
        }
    }

    /**
     * Same as getImageUrl, except that a non-carousel item always returns candidate 0 whatever the
     * list size.
     */
    public String getMainImageUrl(){
        if(this.carousel_media==null){
            return this.image_versions2.getCandidates().get(0).getUrl();
        }
        else{
            if(this.carousel_media.get(0).getImage_versions2().getCandidates().size() > 9)
                return this.carousel_media.get(0).getImage_versions2().getCandidates().get(8).getUrl();
            else if(this.carousel_media.get(0).getImage_versions2().getCandidates().size() > 3)
                return this.carousel_media.get(0).getImage_versions2().getCandidates().get(3).getUrl();
            else
                return this.carousel_media.get(0).getImage_versions2().getCandidates().get(0).getUrl();
        }
    }
}
