package com.ralnorix.booster.model;

import java.io.Serializable;

/**
 * A package from the config: spend coins to receive likes or followers.
 */
public class ConfigOrder implements Serializable {

    private String title;
    private String description;
    private int spend;
    private int receive;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public int getSpend() {
        return spend;
    }

    public int getReceive() {
        return receive;
    }
}
