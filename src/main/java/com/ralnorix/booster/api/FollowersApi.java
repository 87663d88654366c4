/*
 * Wraps the "/followers" endpoints under apiUrl: posting a follow order, listing all orders,
 * listing one user's orders and looking up user info. It inherits the token from ApiClient and
 * gets its own OkHttpClient through the ApiClient constructor. Each call is synchronous and maps
 * the body with Gson. Exceptions give null, so callers run these off the main thread and
 * null-check the result.
 */
package com.ralnorix.booster.api;

import android.util.Log;

import com.ralnorix.booster.model.FollowersOrder;
import com.ralnorix.booster.model.FollowersOrderData;
import com.ralnorix.booster.model.GeneralResponse;
import com.ralnorix.booster.model.UserInfo;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class FollowersApi extends ApiClient {

    private static FollowersApi instance;
    /**
     * Built from apiUrl when this class loads, so a "booster.server" property set later has no
     * effect here.
     */
    private static final String followersUrl = apiUrl + "/followers";

    private FollowersApi() {
    }

    public static FollowersApi getFollowersApi() {
        if (instance == null) {
            instance = new FollowersApi();
        }
        return instance;
    }

    /**
     * Returns null when there is no response, when response.isSuccessful() is false, or on any
     * exception. Callers cannot tell these cases apart.
     */
    public GeneralResponse addFollowOrder(String jsonData) {
        Log.d("body", jsonData);
        MediaType jsonType = MediaType.get("application/json");
        final Request request = new Request.Builder()
                .url(followersUrl + "/add")
                .addHeader("Authorization", "Basic " + authToken)
                .post(RequestBody.create(jsonType, jsonData))
                .build();

        Log.d("request.headers", request.headers().toString().replace(authToken, "***"));

        try {
            Response response = httpClient.newCall(request).execute();
            if (response == null) {
                return null;
            }

            Log.d("addNewFollowOrder", response.toString());

            // Only a 2xx status is parsed; any other status closes the response and falls through
            // to null.
            if (response.isSuccessful()) {

                return new GsonBuilder().create()
                        .fromJson(response.body().string(), GeneralResponse.class);
            }
            response.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public FollowersOrderData getOrders() {
        final Request request = new Request.Builder()
                .url(followersUrl + "/orders")
                .addHeader("Authorization", "Basic " + authToken)
                .get()
                .build();

        try {
            Response response = httpClient.newCall(request).execute();
            // There is no status check here: an error body that is JSON is parsed as
            // FollowersOrderData, and a body that is not JSON throws and gives null.
            return new GsonBuilder().create()
                    .fromJson(response.body().string(), FollowersOrderData.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * userId is a long, so concatenating it needs no URL encoding; for example, 42 gives
     * "/followers/user?userId=42".
     */
    public ArrayList<FollowersOrder> getUserOrders(long userId) {
        final Request request = new Request.Builder()
                .url(followersUrl + "/user" + "?userId=" + userId)
                .addHeader("Authorization", "Basic " + authToken)
                .get()
                .build();

        try {
            Response response = httpClient.newCall(request).execute();

            // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
            // FollowersOrder objects instead of generic maps.
            Type type = new TypeToken<ArrayList<FollowersOrder>>() {
            }.getType();
            // A JSON null body gives null, and an empty JSON array gives an empty list.
            return new GsonBuilder().create()
                    .fromJson(response.body().string(), type);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * pk is sent as the pk query parameter; the result uses the same UserInfo model that
     * LikesApi.getMediaInfo returns.
     */
    public UserInfo getUserInfo(long pk) {
        final Request request = new Request.Builder()
                .url(followersUrl + "/userinfo" + "?pk=" + pk)
                .addHeader("Authorization", "Basic " + authToken)
                .get()
                .build();

        try {
            Response response = httpClient.newCall(request).execute();
            return new GsonBuilder().create()
                    .fromJson(response.body().string(), UserInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
}
