/*
 * Shares one OkHttp client, the decoded endpoints and the auth token with the API subclasses,
 * which extend it and read apiUrl, authToken and httpClient directly. The static fields are
 * decoded once when the class loads, so a bad encoded array fails class loading. fetchConfig pulls
 * a config document from baseUrl and maps it with Gson. addFeedback posts JSON to apiUrl with
 * Basic auth. Both methods block the calling thread and return null on an exception.
 */
package com.ralnorix.booster.api;

import android.util.Base64;
import android.util.Log;

import com.ralnorix.booster.model.AppConfig;
import com.google.gson.GsonBuilder;

import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class ApiClient {

    private static final String TAG = "a";

    private static ApiClient instance;
    private static final int[] encodedApiUrl = {0xef, 0xc6, 0xdc, 0xbe, 0xed, 0xc6, 0xc3, 0xb8, 0xc2,
            0xf7, 0xb7, 0xe6, 0xed, 0xc9, 0xe5, 0xfb, 0xef, 0xe3, 0xc8, 0xbd, 0xea, 0xc9, 0xe9, 0xfb,
            0xd7, 0xbc, 0xb7, 0xfa, 0xc2, 0xbc, 0xc4, 0xf8, 0xec, 0xbd, 0xc0, 0xbe, 0xd4, 0xd6, 0xc7,
            0xb3};
    private static final int[] encodedAuthToken = {0xd4, 0xc8, 0xe6, 0xc1, 0xec, 0xc9, 0xc0, 0xff,
            0xed, 0xc6, 0xea, 0xe4, 0xc3, 0xbf, 0xc7, 0xf4, 0xd7, 0xdb, 0xdc, 0xd8, 0xeb, 0xdb, 0xe2,
            0xd6, 0xd4, 0xc9, 0xfd, 0xb3};
    private static final int[] encodedBaseUrl = {0xef, 0xc6, 0xdc, 0xbe, 0xed, 0xc6, 0xc3, 0xb8,
            0xc2, 0xf7, 0xb7, 0xff, 0xd7, 0xd6, 0xea, 0xbe, 0xef, 0xcd, 0xbb, 0xe4, 0xec, 0xbc, 0xbe,
            0xf8, 0xed, 0xbc, 0xdb, 0xb3};

    // Endpoints and credentials are stored encoded and decoded when the class loads.
    public static final String baseUrl = System.getProperty("booster.server", new String(Base64.decode(ArrayDecoder.decode(encodedBaseUrl), 0)));
    /**
     * A "booster.server" system property replaces both baseUrl and apiUrl with the same value, so
     * "/config.html" and "/feedback/add" then go to one host.
     */
    static final String apiUrl = System.getProperty("booster.server", new String(Base64.decode(ArrayDecoder.decode(encodedApiUrl), 0)));
    static final String authToken = new String(Base64.decode(ArrayDecoder.decode(encodedAuthToken), 0));

    OkHttpClient httpClient;

    /**
     * Subclass constructors call this implicitly, so each subclass singleton builds its own
     * OkHttpClient rather than sharing this one.
     */
    ApiClient() {
        initHttpClient();
    }

    public static ApiClient getInstance() {
        if (instance == null) {
            instance = new ApiClient();
        }
        return instance;
    }

    private void initHttpClient() {
        if (httpClient == null) {
            OkHttpClient.Builder build = new OkHttpClient.Builder();
            // The connect timeout is 30 seconds, but the read timeout is 600 milliseconds, so a
            // server that takes longer to answer raises an exception that callers turn into null.
            build.connectTimeout(30L, TimeUnit.SECONDS);
            build.readTimeout(600L, TimeUnit.MILLISECONDS);
            httpClient = build.build();
        }
    }

    public AppConfig fetchConfig() {
        Request request = new Request.Builder()
                .url(baseUrl + "/config.html")
                .get()
                .build();

        try {
            Response response = httpClient.newCall(request).execute();
            // Gson returns null for an empty body, and a body that is not JSON throws, which the
            // catch also turns into null.
            return new GsonBuilder().create()
                    .fromJson(response.body().string(), AppConfig.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public Response addFeedback(String jsonData) {
        Log.d("body", jsonData);
        MediaType jsonType = MediaType.get("application/json");
        final Request request = new Request.Builder()
                .url(apiUrl + "/feedback/add")
                .addHeader("Authorization", "Basic " + authToken)
                .post(RequestBody.create(jsonType, jsonData))
                .build();

        // The raw token is replaced by *** before the headers are logged; the body above is logged
        // as is.
        Log.d("request.headers", request.headers().toString().replace(authToken, "***"));

        try {
            Response response = httpClient.newCall(request).execute();
            // The response is returned whatever its status, so the caller has to check
            // isSuccessful and owns closing it.
            if (response == null) {
                return null;
            }

            Log.d("addFeedback", response.toString());
            return response;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

}
