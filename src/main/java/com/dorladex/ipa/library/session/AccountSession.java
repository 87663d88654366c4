/*
 * Client for a remote JSON API built on OkHttp and Gson, holding one account's credentials and
 * authorization. Every request goes through call, which builds the URL from server plus path, adds
 * the stored authorization once one is known, posts when a body is given, and replaces the stored
 * authorization whenever an answer grants a new one. Api methods wrap call in one of two ways: ok
 * turns a non-ok status into an exception, while quietCall turns any failure into null. The list
 * fetch pages through results by following next_max_id until it is null.
 */
package com.dorladex.ipa.library.session;

import android.content.Context;

import com.dorladex.ipa.library.listener.PagingListener;
import com.dorladex.ipa.library.object.FriendshipStatus;
import com.dorladex.ipa.library.object.LoginResponse;
import com.dorladex.ipa.library.object.Response;
import com.dorladex.ipa.library.object.User;
import com.dorladex.ipa.library.object.UserFeedResponse;
import com.dorladex.ipa.library.object.UserInfoResponse;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * One signed-in account. The server is the system property ipa.server. The authorization that
 * the login answer hands out (header ig-set-authorization) is sent with every later call.
 */
public class AccountSession {
    private static final OkHttpClient http = new OkHttpClient();
    private static final Gson gson = new Gson();
    /**
     * Zero-byte body that turns the follow, unfollow, like and privacy calls into POSTs with no
     * form fields.
     */
    private static final RequestBody EMPTY = RequestBody.create(null, new byte[0]);

    private final String server = System.getProperty("ipa.server", "https://i.instagram.com/api/v1");
    private final String password;
    /**
     * Null until an answer sets it; call overwrites it on every response that carries the header,
     * so a later grant replaces an earlier one.
     */
    private String authorization;
    private User currentUser;
    private long sessionId;

    public String username;
    public final Api api = new Api();

    public AccountSession(Context context, String username, String password) {
        this.username = username;
        this.password = password;
    }

    public User getCurrentUser() {
        return currentUser;
    }

    public void setCurrentUser(User currentUser) {
        this.currentUser = currentUser;
    }

    public long getSessionId() {
        return sessionId;
    }

    public void setSessionId(long sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * Any answer with a JSON body is parsed, whatever its HTTP code; refusals come back with a
     * status other than "ok".
     */
    private <T> T call(String path, RequestBody body, Class<T> type) throws IOException {
        // The path is appended after a slash, so paths must not start with one; any query string
        // built by page is already part of the path.
        Request.Builder request = new Request.Builder().url(server + "/" + path);
        if (authorization != null) request.header("Authorization", authorization);
        // A null body leaves the builder's default GET.
        if (body != null) request.post(body);
        // try-with-resources closes the response so its connection is released; the header is read
        // before the body is consumed.
        try (okhttp3.Response response = http.newCall(request.build()).execute()) {
            String granted = response.header("ig-set-authorization");
            if (granted != null) authorization = granted;
            return gson.fromJson(response.body().string(), type);
        }
    }

    private <T> T quietCall(String path, RequestBody body, Class<T> type) {
        try {
            return call(path, body, type);
        } catch (Exception e) {
            // Any failure, network or parsing, becomes null, so every caller of quietCall must
            // check for null.
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Only the message login_required yields LoginRequiredException, a subclass of IOException
     * that callers can catch before the general case; any other non-ok status becomes a plain
     * IOException carrying the server message.
     */
    private static <T extends Response> T ok(T response) throws IOException {
        if (response.isOk()) return response;
        throw "login_required".equals(response.getMessage())
                ? new LoginRequiredException(response.getMessage()) : new IOException(response.getMessage());
    }

    /**
     * Example: null gives an empty string and abc gives ?max_id=abc; the id is inserted without
     * URL encoding.
     */
    private static String page(String maxId) {
        return maxId == null ? "" : "?max_id=" + maxId;
    }

    /**
     * Shape of one page of the follower or following list; Gson fills users and next_max_id from
     * the JSON keys of the same name.
     */
    private static class UserPage extends Response {
        List<User> users;
        String next_max_id;
    }

    public class Api {

        /**
         * Form-encoded POST of the stored credentials that returns null on failure instead of
         * throwing; call keeps the authorization that the answer grants.
         */
        public LoginResponse getLoginResponse() {
            return quietCall("accounts/login/", new FormBody.Builder()
                    .add("username", username).add("password", password).build(), LoginResponse.class);
        }

        public UserInfoResponse getUserInfo(String name) throws IOException {
            // The name is inserted into the path as given.
            return ok(call("users/" + name + "/usernameinfo/", null, UserInfoResponse.class));
        }

        /**
         * Fetches every page; null after onForbidden when the server refuses a page.
         */
        public ArrayList<User> getUserList(Long userId, boolean followers, PagingListener listener) throws IOException {
            ArrayList<User> users = new ArrayList<>();
            String maxId = null;
            do {
                // Example: if page one returns next_max_id p2, the second request is
                // friendships/42/followers/?max_id=p2; the loop ends on the first page whose
                // next_max_id is null.
                UserPage page = call("friendships/" + userId + (followers ? "/followers/" : "/following/") + page(maxId), null, UserPage.class);
                if (!page.isOk()) {
                    listener.onForbidden();
                    return null;
                }
                // Users are appended in page order without de-duplication, so a user repeated
                // across pages appears twice.
                users.addAll(page.users);
                // count is the running total across pages, not this page's size.
                listener.onProgress(users.size(), followers);
                maxId = page.next_max_id;
            } while (maxId != null);
            return users;
        }

        public FriendshipStatus follow(long userId) {
            return quietCall("friendships/create/" + userId + "/", EMPTY, FriendshipStatus.class);
        }

        public FriendshipStatus unfollow(long userId) {
            return quietCall("friendships/destroy/" + userId + "/", EMPTY, FriendshipStatus.class);
        }

        public Response like(String mediaId) {
            return quietCall("media/" + mediaId + "/like/", EMPTY, Response.class);
        }

        public UserFeedResponse getUserFeed(Long userId, String minTimestamp, String maxId) throws IOException {
            // A trailing slash comes before the page query, as in feed/user/42/?max_id=x; a non-ok
            // answer throws through ok.
            return ok(call("feed/user/" + userId + "/" + page(maxId), null, UserFeedResponse.class));
        }

        public Response setPrivate() {
            return quietCall("accounts/set_private/", EMPTY, Response.class);
        }

        public Response setPublic() {
            return quietCall("accounts/set_public/", EMPTY, Response.class);
        }
    }
}
