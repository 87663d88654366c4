package stub.booster;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;

import javax.imageio.ImageIO;

/**
 * Stand-in for the booster server that com.ralnorix.booster.api talks to (the real one can't be
 * had). In-memory state seeded from booster-seed.json: the config, registered users with coin
 * balances, follow and like orders with bought/delivered counts. Listens on 127.0.0.1 only; the
 * app finds it through the system property booster.server (ApiClient's baseUrl and apiUrl).
 */
public class BoosterServer {

    private final HttpServer server;
    private final JsonObject seed;
    private final JsonObject config;
    private final Map<String, JsonObject> users = new HashMap<>();
    private final List<JsonObject> followOrders = new ArrayList<>();
    private final List<JsonObject> likeOrders = new ArrayList<>();
    private final List<JsonObject> feedback = new ArrayList<>();
    private final Set<String> done = new HashSet<>();
    private int nextId = 1;

    public static BoosterServer start(int port) throws IOException {
        return new BoosterServer(port);
    }

    private BoosterServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        InputStream in = BoosterServer.class.getResourceAsStream("/booster-seed.json");
        seed = new JsonParser().parse(read(in).replace("${server}", "http://127.0.0.1:" + port()))
                .getAsJsonObject();
        config = seed.getAsJsonObject("config");
        for (JsonElement o : seed.getAsJsonArray("followOrders")) {
            put(followOrders, o.getAsJsonObject(), "followers");
        }
        for (JsonElement o : seed.getAsJsonArray("likeOrders")) {
            put(likeOrders, o.getAsJsonObject(), "likes");
        }
        server.createContext("/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        BoosterServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("booster server on http://127.0.0.1:" + s.port());
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The live config served as /config.html; tests may change it. */
    public JsonObject config() {
        return config;
    }

    public synchronized Integer coins(long userPk) {
        JsonObject u = users.get(String.valueOf(userPk));
        return u == null ? null : u.get("coins").getAsInt();
    }

    public synchronized void setCoins(long userPk, int coins) {
        user(String.valueOf(userPk)).addProperty("coins", coins);
    }

    /** The feedback messages received so far, oldest first. */
    public synchronized List<JsonObject> feedback() {
        return new ArrayList<>(feedback);
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String route = ex.getRequestMethod() + " " + ex.getRequestURI().getPath();
        Map<String, String> q = new HashMap<>();
        String query = ex.getRequestURI().getRawQuery();
        for (String p : query == null ? new String[0] : query.split("&")) {
            String[] kv = p.split("=", 2);
            q.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        Object out = null;
        int status = 200;
        try {
            String body = read(ex.getRequestBody());
            if (!route.startsWith("GET /img/") && !route.endsWith(".html")
                    && ex.getRequestHeaders().getFirst("Authorization") == null) {
                status = 401;
                out = result(false, "Authorization required");
            } else if (route.startsWith("GET /img/")) {
                out = picture(route);
            } else switch (route) {
                case "GET /config.html":
                    out = config;
                    break;
                case "GET /FAQ.html":
                case "GET /terms.html":
                case "GET /privacy.html":
                    out = page(route.substring(5, route.length() - 5));
                    break;
                case "GET /user/add":
                    out = user(q.get("userId"));
                    ((JsonObject) out).addProperty("username", q.get("username"));
                    break;
                case "GET /user/liked":
                    out = credit(q, likeOrders, "likes", "coinsPerLike");
                    break;
                case "GET /user/followed":
                    out = credit(q, followOrders, "followers", "coinsPerFollow");
                    break;
                case "GET /user/rated":
                    boolean once = users.containsKey(q.get("userId")) && done.add("rated " + q.get("userId"));
                    out = earn(q.get("userId"), once ? seed.get("coinsForRating").getAsInt() : 0);
                    break;
                case "GET /user/video":
                    boolean ads = config.get("videoAdsEnabled").getAsBoolean();
                    out = earn(q.get("userId"), ads ? config.get("coinsPerVideo").getAsInt() : 0);
                    break;
                case "POST /followers/add":
                    out = order(body, followOrders, "followOrders", "followers");
                    break;
                case "POST /likes/add":
                    out = order(body, likeOrders, "likeOrders", "likes");
                    break;
                case "GET /followers/orders":
                    out = active(followOrders, "followers");
                    break;
                case "GET /likes/orders":
                    out = active(likeOrders, "likes");
                    break;
                case "GET /followers/user":
                    out = find(followOrders, "userId", q.get("userId"), null);
                    break;
                case "GET /likes/user":
                    out = find(likeOrders, "userId", q.get("userId"), null);
                    break;
                case "GET /followers/userinfo":
                    out = info(find(followOrders, "userId", q.get("pk"), "followers"));
                    break;
                case "GET /likes/media-info":
                    out = info(find(likeOrders, "mediaId", q.get("id"), "likes"));
                    break;
                case "POST /iap/add":
                    out = iap(new JsonParser().parse(body).getAsJsonObject());
                    break;
                case "POST /feedback/add":
                    feedback.add(new JsonParser().parse(body).getAsJsonObject());
                    out = result(true, "Message " + feedback.size() + " received");
                    break;
            }
        } catch (RuntimeException e) {
            status = 400;
            out = result(false, e.toString());
        }
        if (out == null) status = 404;
        byte[] b = out instanceof byte[] ? (byte[]) out : out instanceof String
                ? ((String) out).getBytes(StandardCharsets.UTF_8) : out == null ? new byte[0]
                : out.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", out instanceof byte[] ? "image/png"
                : out instanceof String ? "text/html; charset=utf-8" : "application/json");
        ex.sendResponseHeaders(status, b.length == 0 ? -1 : b.length);
        ex.getResponseBody().write(b);
        ex.close();
    }

    private JsonObject user(String userId) {
        JsonObject u = users.get(userId);
        if (u == null) {
            u = new JsonObject();
            u.addProperty("id", nextId++);
            u.addProperty("userId", Long.parseLong(userId));
            u.add("coins", seed.get("startCoins"));
            users.put(userId, u);
        }
        return u;
    }

    private JsonObject earn(String userId, int coins) {
        JsonObject u = users.get(userId);
        if (u == null) return null;
        u.addProperty("coins", u.get("coins").getAsInt() + coins);
        JsonObject c = new JsonObject();
        c.add("coins", u.get("coins"));
        return c;
    }

    /** Liking or following an active order of someone else pays once per user and order. */
    private JsonObject credit(Map<String, String> q, List<JsonObject> orders, String k, String rule) {
        JsonArray found = find(orders, "id", q.get("orderId"), k);
        JsonObject o = found.size() > 0 ? found.get(0).getAsJsonObject() : null;
        boolean pays = o != null && users.containsKey(q.get("userId"))
                && !o.get("userId").getAsString().equals(q.get("userId"))
                && done.add(k + " " + q.get("orderId") + " " + q.get("userId"));
        if (pays) deliver(o, k, o.get(k + "Delivered").getAsInt() + 1);
        return earn(q.get("userId"), pays ? seed.get(rule).getAsInt() : 0);
    }

    /** A new order costs the spend of the config package whose receive equals the amount bought. */
    private JsonObject order(String body, List<JsonObject> orders, String packages, String k) {
        JsonObject o = new JsonParser().parse(body).getAsJsonObject();
        JsonObject u = users.get(o.get("userId").getAsString());
        int bought = o.get(k + "Bought").getAsInt();
        JsonArray pack = find(config.getAsJsonArray(packages), "receive", String.valueOf(bought), null);
        if (u == null) return result(false, "Unknown user");
        if (pack.size() == 0) return result(false, "No package gives " + bought + " " + k);
        int spend = pack.get(0).getAsJsonObject().get("spend").getAsInt();
        int coins = u.get("coins").getAsInt();
        if (coins < spend) {
            return result(false, "Not enough coins: the order costs " + spend + ", you have " + coins);
        }
        u.addProperty("coins", coins - spend);
        put(orders, o, k);
        return result(true, bought + " " + k + " ordered for " + spend + " coins");
    }

    private void put(List<JsonObject> orders, JsonObject o, String k) {
        o.addProperty("id", nextId++);
        Date time = new Date(o.get("purchaseTime").getAsLong());
        o.addProperty("purchaseDate", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(time));
        deliver(o, k, o.has(k + "Delivered") ? o.get(k + "Delivered").getAsInt() : 0);
        orders.add(o);
    }

    private static void deliver(JsonObject o, String k, int delivered) {
        o.addProperty(k + "Delivered", delivered);
        if (k.equals("followers")) {
            o.addProperty("followersLeftToDeliver", o.get("followersBought").getAsInt() - delivered);
        }
    }

    /** The elements whose key equals value; with k set, only orders still being delivered. */
    private static JsonArray find(Iterable<? extends JsonElement> all, String key, String value, String k) {
        JsonArray found = new JsonArray();
        for (JsonElement e : all) {
            JsonObject o = e.getAsJsonObject();
            if ((key == null || o.get(key).getAsString().equals(value))
                    && (k == null || o.get(k + "Delivered").getAsInt() < o.get(k + "Bought").getAsInt())) {
                found.add(o);
            }
        }
        return found;
    }

    private static JsonObject active(List<JsonObject> orders, String k) {
        JsonObject data = new JsonObject();
        JsonArray found = find(orders, null, null, k);
        data.addProperty("numberOfActiveOrders", found.size());
        data.add("orders", found);
        return data;
    }

    private static JsonObject info(JsonArray activeOrders) {
        JsonObject info = new JsonObject();
        info.addProperty("active", activeOrders.size() > 0);
        return info;
    }

    /** A purchase of a configured offer adds that offer's coins to the buyer. */
    private JsonObject iap(JsonObject p) {
        String title = p.get("title").getAsString();
        JsonArray offer = find(config.getAsJsonArray("iapOffers"), "title", title, null);
        JsonObject u = users.get(p.get("userId").getAsString());
        if (u == null || offer.size() == 0) return result(false, "Unknown user or offer");
        int coins = offer.get(0).getAsJsonObject().get("coins").getAsInt();
        earn(p.get("userId").getAsString(), coins);
        return result(true, coins + " coins added");
    }

    private String page(String name) {
        JsonObject p = seed.getAsJsonObject("pages").getAsJsonObject(name);
        StringBuilder html = new StringBuilder("<html><body><h1>" + p.get("title").getAsString()
                + "</h1><p>" + p.get("text").getAsString() + "</p><ul>");
        String[] priced = name.equals("FAQ") ? new String[]{"followOrders", "likeOrders"} : new String[0];
        for (String packages : priced) {
            for (JsonElement e : config.getAsJsonArray(packages)) {
                JsonObject o = e.getAsJsonObject();
                html.append("<li>").append(o.get("title").getAsString()).append(": ")
                        .append(o.get("spend").getAsInt()).append(" coins</li>");
            }
        }
        return html.append("</ul></body></html>").toString();
    }

    /** A 64x64 PNG in a colour taken from the requested name. */
    private static byte[] picture(String route) {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics g = image.getGraphics();
        g.setColor(new Color(route.hashCode() & 0xffffff));
        g.fillRect(0, 0, 64, 64);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", png);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return png.toByteArray();
    }

    private static JsonObject result(boolean success, String message) {
        JsonObject r = new JsonObject();
        r.addProperty("success", success);
        r.addProperty("message", message);
        return r;
    }

    private static String read(InputStream in) {
        Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A");
        return s.hasNext() ? s.next() : "";
    }
}
