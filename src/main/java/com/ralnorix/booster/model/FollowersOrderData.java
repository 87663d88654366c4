/*
 * Pairs a count of active followers orders with a list of orders. The count is its own field and
 * is not taken from the list's size, and both getters return the stored values as they are.
 */
package com.ralnorix.booster.model;

import java.util.ArrayList;

public class FollowersOrderData {

    private int numberOfActiveOrders;
    private ArrayList<FollowersOrder> orders;

    public int getNumberOfActiveOrders() {
        return numberOfActiveOrders;
    }

    public ArrayList<FollowersOrder> getOrders() {
        return orders;
    }

    @Override
    public String toString() {
        return "FollowersOrderData{" +
                "numberOfActiveOrders=" + numberOfActiveOrders +
                ", orders=" + orders +
                '}';
    }
}
