/*
 * Wraps the "/likes" endpoints under apiUrl in the same way as FollowersApi: posting a like order,
 * listing orders, listing one user's orders and looking up media info. It inherits the token from
 * ApiClient and gets its own OkHttpClient through the ApiClient constructor. Each call blocks
 * until the server answers and maps the body with Gson. Exceptions give null, so callers
 * null-check the result and keep these calls off the main thread.
 */
package com.ralnorix.booster.api;

import android.net.Uri;
import android.util.Log;

import com.ralnorix.booster.model.GeneralResponse;
import com.ralnorix.booster.model.LikesOrder;
import com.ralnorix.booster.model.LikesOrderData;
import com.ralnorix.booster.model.UserInfo;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class LikesApi extends ApiClient {

    private static LikesApi instance;
    /**
     * Fixed from apiUrl when this class loads, so the server can only be redirected by a property
     * set before then.
     */
    private static final String likesUrl = apiUrl + "/likes";

    private LikesApi() {
    }

    public static LikesApi getLikesApi() {
        if (instance == null) {
            instance = new LikesApi();
        }
        return instance;
    }

    /**
     * Returns null when there is no response, when response.isSuccessful() is false, or on any
     * exception. The body is logged unmasked and the token only in the headers is hidden.
     */
    public GeneralResponse addLikeOrder(String jsonData) {
        Log.d("body", jsonData);
        MediaType jsonType = MediaType.get("application/json");
        final Request request = new Request.Builder()
                .url(likesUrl + "/add")
                .addHeader("Authorization", "Basic " + authToken)
                .post(RequestBody.create(jsonType, jsonData))
                .build();

        Log.d("request.headers", request.headers().toString().replace(authToken, "***"));

        try {
            Response response = httpClient.newCall(request).execute();
            if (response == null) {
                return null;
            }

            Log.d("addNewLikeOrder", response.toString());

            // A 2xx status is parsed into GeneralResponse; any other status closes the response
            // and the method returns null.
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

    public LikesOrderData getOrders() {
        final Request request = new Request.Builder()
                .url(likesUrl + "/orders")
                .addHeader("Authorization", "Basic " + authToken)
                .get()
                .build();

        try {
            Response response = httpClient.newCall(request).execute();
            // The status code is not checked, so a JSON error body is read as LikesOrderData,
            // while a body that is not JSON throws and gives null.
            return new GsonBuilder().create()
                    .fromJson(response.body().string(), LikesOrderData.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * The numeric userId goes into the query unencoded; for example, 42 gives
     * "/likes/user?userId=42".
     */
    public ArrayList<LikesOrder> getUserOrders(long userId) {
        final Request request = new Request.Builder()
                .url(likesUrl + "/user" + "?userId=" + userId)
                .addHeader("Authorization", "Basic " + authToken)
                .get()
                .build();

        try {
            Response response = httpClient.newCall(request).execute();

            // The TypeToken keeps the element type, so Gson builds LikesOrder objects rather than
            // generic maps.
            Type type = new TypeToken<ArrayList<LikesOrder>>() {
            }.getType();
            return new GsonBuilder().create()
                    .fromJson(response.body().string(), type);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public UserInfo getMediaInfo(String id) {
        final Request request = new Request.Builder()
                .url(likesUrl + "/media-info" + "?id=" + Uri.encode(id))
                .addHeader("Authorization", "Basic " + authToken)
                .get()
                .build();

        try {
            Response response = httpClient.newCall(request).execute();
            // Media lookups are mapped into UserInfo, the same model FollowersApi.getUserInfo
            // returns.
            return new GsonBuilder().create()
                    .fromJson(response.body().string(), UserInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
