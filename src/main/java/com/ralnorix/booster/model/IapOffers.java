/*
 * Read-only in-app offer; CreativeActivity passes the title to the store purchase, then sends it
 * with the price when the purchase is recorded.
 */
package com.ralnorix.booster.model;

public class IapOffers {

    private String title;
    private String description;
    private String price;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getPrice() {
        return price;
    }
}
