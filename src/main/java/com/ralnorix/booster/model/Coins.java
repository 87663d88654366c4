/*
 * Read-only holder of a coin balance; nothing here assigns it.
 */
package com.ralnorix.booster.model;

public class Coins {

    private int coins;

    public int getCoins() {
        return coins;
    }
}
