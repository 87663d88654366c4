/*
 * Stand-in for the photo network's private API, as com.dorladex.ipa.library.session.AccountSession
 * speaks it. Plain JDK HTTP server on 127.0.0.1; in-memory accounts, follow graph and media,
 * seeded from ipa-seed.json on the class path. Every answer is computed from that state and the
 * request.
 */
package stub.ipa;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

/**
 * Answers every path through one handler that, unless an outage message is set, resolves the
 * caller's session from the Authorization header, routes on the first path segments, and adds
 * status ok to the result; any Fail becomes its HTTP code and a status fail body. Routing and
 * every change to accounts, follows, likes and sessions run under the instance lock, while the
 * outage check reads a volatile field outside it. Lists are paged by a numeric offset in max_id,
 * using the seeded page size. Login issues a random bearer token that is kept only in memory, so
 * no session outlives the server.
 */
public class IpaServer {
    private static final Gson gson = new Gson();

    static class Account {
        long pk;
        String username, full_name, password, profile_pic_url;
        boolean is_private, checkpoint;
    }

    static class Media {
        String id, url;
        long owner;
        Set<Long> likers;
    }

    static class Seed {
        int page_size;
        List<Account> users;
        long[][] follows;
        List<Media> media;
    }

    static class Fail extends RuntimeException {
        final int code;
        final Map<String, Object> body;

        Fail(int code, String message, Object... extra) {
            this.code = code;
            body = map("status", "fail", "message", message);
            body.putAll(map(extra));
        }
    }

    private final HttpServer server;
    private final int pageSize;
    private final Map<Long, Account> accounts = new LinkedHashMap<>();
    private final Map<Long, Set<Long>> following = new HashMap<>();
    private final Map<String, Media> media = new LinkedHashMap<>();
    private final Map<String, Long> sessions = new HashMap<>();
    private volatile String outage;

    private IpaServer(int port) throws IOException {
        Seed seed = gson.fromJson(new InputStreamReader(IpaServer.class.getResourceAsStream("/ipa-seed.json"), StandardCharsets.UTF_8), Seed.class);
        pageSize = seed.page_size;
        for (Account a : seed.users) {
            accounts.put(a.pk, a);
            following.put(a.pk, new LinkedHashSet<>());
        }
        for (long[] edge : seed.follows) follow(edge[0], edge[1]);
        for (Media m : seed.media) media.put(m.id, m);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts a server on the port (0 = any free port). */
    public static IpaServer start(int port) throws IOException {
        return new IpaServer(port);
    }

    public static void main(String[] args) throws IOException {
        System.out.println("ipa server on http://127.0.0.1:" + start(args.length > 0 ? Integer.parseInt(args[0]) : 0).port());
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized void follow(long from, long to) {
        following.get(from).add(to);
    }

    public synchronized void unfollow(long from, long to) {
        following.get(from).remove(to);
    }

    /** While a message is set, every call is refused with it (HTTP 503), as by an overloaded service. */
    public void setOutage(String message) {
        outage = message;
    }

    private void handle(HttpExchange ex) throws IOException {
        int code = 200;
        Map<String, Object> body;
        try {
            if (outage != null) throw new Fail(503, outage);
            synchronized (this) {
                body = route(ex, ex.getRequestURI().getPath().replaceAll("^/|/$", "").split("/"));
            }
            body.put("status", "ok");
        } catch (Fail f) {
            code = f.code;
            body = f.body;
        }
        byte[] bytes = gson.toJson(body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Map<String, Object> route(HttpExchange ex, String[] p) {
        String route = p[0] + "/" + (p.length > 1 ? p[1] : "");
        if (route.equals("accounts/login")) {
            Scanner body = new Scanner(ex.getRequestBody(), "UTF-8").useDelimiter("\\A");
            return login(ex, params(body.hasNext() ? body.next() : null));
        }
        long me = signedIn(ex);
        Map<String, String> query = params(ex.getRequestURI().getRawQuery());
        switch (route) {
            case "accounts/set_private":
            case "accounts/set_public":
                accounts.get(me).is_private = route.equals("accounts/set_private");
                return map("user", user(accounts.get(me)));
            case "friendships/create":
            case "friendships/destroy":
                long target = account(p[2]).pk;
                if (route.equals("friendships/create")) follow(me, target);
                else unfollow(me, target);
                return map("friendship_status", map("following", following.get(me).contains(target), "followed_by", following.get(target).contains(me)));
            case "feed/user":
                long owner = visible(me, account(p[2]).pk);
                List<Map<String, Object>> items = media.values().stream().filter(m -> m.owner == owner).map(m -> item(m, me)).collect(Collectors.toList());
                return page(items, "items", query.get("max_id"));
        }
        if (p.length == 3 && p[0].equals("users") && p[2].equals("usernameinfo")) {
            for (Account a : accounts.values()) if (a.username.equals(p[1])) return map("user", user(a));
            throw new Fail(404, "User not found");
        }
        if (p.length == 3 && p[0].equals("friendships") && (p[2].equals("followers") || p[2].equals("following"))) {
            long of = visible(me, account(p[1]).pk);
            List<Long> pks = p[2].equals("following") ? new ArrayList<>(following.get(of))
                    : accounts.keySet().stream().filter(a -> following.get(a).contains(of)).collect(Collectors.toList());
            return page(pks.stream().map(pk -> user(accounts.get(pk))).collect(Collectors.toList()), "users", query.get("max_id"));
        }
        if (p.length == 3 && p[0].equals("media") && p[2].equals("like")) {
            Media m = media.get(p[1]);
            if (m == null) throw new Fail(404, "Media not found");
            m.likers.add(me);
            return map();
        }
        throw new Fail(404, "Page not found");
    }

    private Map<String, Object> login(HttpExchange ex, Map<String, String> form) {
        for (Account a : accounts.values()) {
            if (!a.username.equals(form.get("username"))) continue;
            if (!a.password.equals(form.get("password"))) throw new Fail(400, "The password you entered is incorrect. Please try again.");
            if (a.checkpoint) throw new Fail(400, "checkpoint_required", "checkpoint_url",
                    "http://" + ex.getRequestHeaders().getFirst("Host") + "/challenge/" + a.pk + "/");
            String token = "Bearer IGT:2:" + UUID.randomUUID();
            sessions.put(token, a.pk);
            ex.getResponseHeaders().set("ig-set-authorization", token);
            return map("logged_in_user", user(a));
        }
        throw new Fail(400, "The username you entered doesn't appear to belong to an account. Please check your username and try again.");
    }

    private long signedIn(HttpExchange ex) {
        Long me = sessions.get(ex.getRequestHeaders().getFirst("Authorization"));
        if (me == null) throw new Fail(403, "login_required");
        return me;
    }

    private Account account(String pk) {
        Account a = accounts.get(Long.valueOf(pk));
        if (a == null) throw new Fail(404, "User not found");
        return a;
    }

    /** A private account's lists and feed are shown only to itself and its followers. */
    private long visible(long me, long of) {
        if (of != me && accounts.get(of).is_private && !following.get(me).contains(of)) throw new Fail(403, "Not authorized to view user");
        return of;
    }

    /** max_id is the offset of the page; next_max_id is absent on the last page. */
    private Map<String, Object> page(List<?> all, String key, String maxId) {
        int from = maxId == null ? 0 : Integer.parseInt(maxId), to = Math.min(from + pageSize, all.size());
        return map(key, all.subList(Math.min(from, to), to), "next_max_id", to < all.size() ? String.valueOf(to) : null);
    }

    private Map<String, Object> user(Account a) {
        return map("pk", a.pk, "username", a.username, "full_name", a.full_name, "profile_pic_url", a.profile_pic_url,
                "is_private", a.is_private, "following_count", following.get(a.pk).size(),
                "follower_count", following.values().stream().filter(f -> f.contains(a.pk)).count());
    }

    private Map<String, Object> item(Media m, long me) {
        return map("id", m.id, "like_count", m.likers.size(),
                "has_liked", m.likers.contains(me), "user", user(accounts.get(m.owner)),
                "image_versions2", map("candidates", Collections.singletonList(map("url", m.url))));
    }

    private static Map<String, String> params(String encoded) {
        Map<String, String> params = new HashMap<>();
        if (encoded != null) for (String pair : encoded.split("&")) {
            String[] kv = pair.split("=", 2);
            params.put(decode(kv[0]), kv.length > 1 ? decode(kv[1]) : "");
        }
        return params;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) map.put((String) kv[i], kv[i + 1]);
        return map;
    }
}
