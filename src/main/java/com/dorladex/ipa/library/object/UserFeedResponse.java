package com.dorladex.ipa.library.object;

import java.util.List;

/**
 * next_max_id is null on the last page.
 */
public class UserFeedResponse extends Response {

    private List<Item> items;

    private String next_max_id;

    public List<Item> getItems() {
        return items;
    }

    public String getNext_max_id() {
        return next_max_id;
    }
}
