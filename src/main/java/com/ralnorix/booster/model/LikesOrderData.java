/*
 * Pairs a count of active likes orders with a list of orders. The count is its own field rather
 * than the list's size, and both are returned as stored.
 */
package com.ralnorix.booster.model;

import java.util.ArrayList;

public class LikesOrderData {

    private int numberOfActiveOrders;
    private ArrayList<LikesOrder> orders;

    public int getNumberOfActiveOrders() {
        return numberOfActiveOrders;
    }

    public ArrayList<LikesOrder> getOrders() {
        return orders;
    }

    @Override
    public String toString() {
        return "LikesOrderData{" +
                "numberOfActiveOrders=" + numberOfActiveOrders +
                ", orders=" + orders +
                '}';
    }
}
