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

    private static IapApi instance4;
    private static final String iapUrl = apiUrl + "/iap";

    private IapApi() {
    }

    public static IapApi getIapApi() {
        if (instance4 == null) {
            instance4 = new IapApi();
        }
        return instance4;
    }

    /**
     * Posts the JSON as is, with no check on its contents. Returns null when there is no response,
     * when response.d() is false, or on any exception; the token is masked only in the logged
     * headers.
     */
    public GeneralResponse addIap(String jsonData) {
        Log.d("body", jsonData);
        MediaType jsonType = MediaType.a("application/json");
        final Request request = new Request.Builder()
                .a(iapUrl + "/add")
                .b("Authorization", "Basic " + authToken)
                .a(RequestBody.create(jsonType, jsonData))
                .b();

        Log.d("request.headers", request.c().toString().replace(authToken, "***"));

        try {
            Response response = httpClient.newCall(request).a();
            if (response == null) {
                return null;
            }

            Log.d("addNewIap", response.toString());

            if (response.d()) {
                return new GsonBuilder().create()
                        .fromJson(response.h().d(), GeneralResponse.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
}
