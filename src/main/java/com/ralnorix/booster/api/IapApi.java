package com.ralnorix.booster.api;

import android.util.Log;

import com.ralnorix.booster.model.GeneralResponse;
import com.google.gson.GsonBuilder;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Singleton for in-app purchase records, rooted at "<apiUrl>/iap".
 */
public class IapApi extends ApiClient {

    private static IapApi instance;
    private static final String iapUrl = apiUrl + "/iap";

    private IapApi() {
    }

    public static IapApi getIapApi() {
        if (instance == null) {
            instance = new IapApi();
        }
        return instance;
    }

    /**
     * Posts the JSON as is, with no check on its contents. Returns null when there is no response,
     * when response.isSuccessful() is false, or on any exception; the token is masked only in the
     * logged headers.
     */
    public GeneralResponse addIap(String jsonData) {
        Log.d("body", jsonData);
        MediaType jsonType = MediaType.get("application/json");
        final Request request = new Request.Builder()
                .url(iapUrl + "/add")
                .addHeader("Authorization", "Basic " + authToken)
                .post(RequestBody.create(jsonType, jsonData))
                .build();

        Log.d("request.headers", request.headers().toString().replace(authToken, "***"));

        try {
            Response response = httpClient.newCall(request).execute();
            if (response == null) {
                return null;
            }

            Log.d("addNewIap", response.toString());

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
}
