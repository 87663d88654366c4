/*
 * Wraps the "/user" endpoints under apiUrl: registering a user and asking the server for coin
 * rewards for likes, follows, a rating and a video. getLikedCoins and getFollowedCoins share
 * fetchCoins and differ only in path. Each request is a GET carrying the shared Basic token.
 * Results come back through Gson as ClientUser or Coins, and exceptions give null.
 */
package com.ralnorix.booster.api;

import android.net.Uri;
import android.util.Log;

import com.ralnorix.booster.model.ClientUser;
import com.ralnorix.booster.model.Coins;
import com.google.gson.GsonBuilder;

import okhttp3.Request;
import okhttp3.Response;

public class UserApi extends ApiClient {

    private static UserApi instance;
    private static final String userUrl = apiUrl + "/user";

    private UserApi() {
    }

    public static UserApi getUserApi() {
        if (instance == null) {
            instance = new UserApi();
        }
        return instance;
    }

    public ClientUser addUser(long userId, String username) {
        // Uri.encode stops a username containing & or = from adding query parameters; for example,
        // userId 7 and "x&y" give "/user/add?userId=7&username=x%26y".
        String url = userUrl + "/add?userId=" + userId + "&username=" + Uri.encode(username);

        final Request request = new Request.Builder()
                .url(url)
                .addHeader("Authorization", "Basic " + authToken)
                .get()
                .build();

        try {
            Response response = httpClient.newCall(request).execute();
            // Registration is a GET, and its body is parsed without a status check, so a JSON
            // error body is read as a ClientUser.
            return new GsonBuilder().create()
                    .fromJson(response.body().string(), ClientUser.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public Coins getLikedCoins(long userId, int orderId) {
        return fetchCoins("/liked", userId, orderId);
    }

    public Coins getFollowedCoins(long userId, int orderId) {
        return fetchCoins("/followed", userId, orderId);
    }

    private Coins fetchCoins(String path, long userId, int orderId) {
        // For example, getLikedCoins(7, 3) requests apiUrl + "/user/liked?userId=7&orderId=3".
        String url = userUrl + path + "?userId=" + userId + "&orderId=" + String.valueOf(orderId);
        final Request request = new Request.Builder()
                .url(url)
                .addHeader("Authorization", "Basic " + authToken)
                .get()
                .build();

        try {
            Response response = httpClient.newCall(request).execute();
            return new GsonBuilder().create()
                    .fromJson(response.body().string(), Coins.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public Coins getRatedCoins(long userId) {
        final Request request = new Request.Builder()
                .url(userUrl + "/rated" + "?userId=" + userId)
                .addHeader("Authorization", "Basic " + authToken)
                .get()
                .build();

        try {
            Response response = httpClient.newCall(request).execute();
            if (response != null) {
                Log.d("response", response.toString());
            }

            // The body is mapped to Coins with no status check, so a JSON error body is read as
            // coins; a body that is not JSON throws and gives null.
            return new GsonBuilder().create()
                    .fromJson(response.body().string(), Coins.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public Coins getVideoCoins(long userId) {
        final Request request = new Request.Builder()
                .url(userUrl + "/video" + "?userId=" + userId)
                .addHeader("Authorization", "Basic " + authToken)
                .get()
                .build();

        try {
            Response response = httpClient.newCall(request).execute();
            // Parsing happens only inside this branch, so the method falls through to null when
            // the branch is skipped.
            if (response != null) {
                Log.d("response", response.toString());
                return new GsonBuilder().create()
                        .fromJson(response.body().string(), Coins.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
}
