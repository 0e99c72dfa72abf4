/*
 * Answers HTTP requests on the loopback address from one JSON data file, with every request
 * passing through the synchronized handle. handle serves pictures and goods pages itself and gives
 * every other path to answer. answer filters goods with goods, orders them with sorted, cuts a
 * page with page, and shapes each item with list, which moves addresses onto base and marks what
 * the calling userCode has collected. Registration, login and collecting work on the users and
 * collections maps. These maps start empty for each instance and are read by later requests.
 */
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

/**
 * Stand-in for the shop's API server, which can't be had: a small working replacement on
 * 127.0.0.1 that answers the app's requests from its data file (shop-data.json beside it) and the
 * request, and serves the pictures in img/ and a plain page per goods. Every reply is the JSON of
 * the app's model Response: {"succed": ..., "result": ...}; a refused request has succed false and
 * the reason in result.msg. Users and collections live in memory while it runs.
 */
public class ShopServer {
    /**
     * Goods per page in page, so startIndex 2 selects items 60 to 89 of a list.
     */
    private static final int PAGE_SIZE = 30;

    private final HttpServer server;
    /**
     * Scheme, host and bound port with no trailing slash. Each address handed out in a reply is
     * this prefix plus either a path from the data file or a fixed path.
     */
    private final String base;
    private final JsonObject data;
    /**
     * The first entry is the passWord query value exactly as sent at registration, and login
     * compares it verbatim.
     */
    private final Map<String, String[]> users = new HashMap<String, String[]>(); // name -> {MD5, userCode}
    /**
     * The sets keep insertion order and ignore a repeated collect of the same id. A key exists
     * only for registered codes, and collect and myCollect check for it.
     */
    private final Map<String, Set<String>> collections = new HashMap<String, Set<String>>(); // userCode -> goods ids

    private ShopServer(int port) throws IOException {
        // Loads the data file from the class path beside this class. If the file is missing, in is
        // null and construction fails.
        InputStream in = ShopServer.class.getResourceAsStream("shop-data.json");
        data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        in.close();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        // Read back from the bound socket so that a requested port of 0 yields the port actually
        // chosen.
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        // One context covers every path, and handle dispatches on the path itself.
        server.createContext("/", this::handle);
    }

    /** Starts on the port, or on a free one for 0. */
    public static ShopServer start(int port) throws IOException {
        ShopServer shop = new ShopServer(port);
        // Listening begins only after the constructor has loaded data and set base, so no request
        // sees them unset.
        shop.server.start();
        return shop;
    }

    /** The address to give the app as its server setting. */
    public String getBaseUrl() {
        return base;
    }

    /**
     * Synchronized so that requests touch the shared maps one at a time. The picture prefix and
     * the page path are checked before the API switch, and an unknown API path gets a plain-text
     * 404 rather than JSON.
     */
    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        if (path.startsWith("/img/")) {
            // The path without its leading slash names a resource relative to this class's
            // package, so /img/a.png loads img/a.png beside the class.
            InputStream in = ShopServer.class.getResourceAsStream(path.substring(1));
            if (in == null) {
                send(exchange, 404, "text/plain", "no such picture".getBytes(StandardCharsets.UTF_8));
            } else {
                // Each picture is labelled image/png, whatever its file type.
                send(exchange, 200, "image/png", in.readAllBytes());
                in.close();
            }
            return;
        }
        if (path.equals("/goods/page.html")) {
            // A missing id gives null from the query map, which matches no goods and leads to the
            // 404 page.
            JsonObject goods = findGoods(query.get("id"));
            String html = goods == null ? "<html><body>no such goods</body></html>"
                    : "<html><body><h1>" + goods.get("name").getAsString() + "</h1><p>￥"
                            + goods.get("price").getAsString() + "</p></body></html>";
            send(exchange, goods == null ? 404 : 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
            return;
        }
        JsonObject reply = answer(path, query);
        if (reply == null) {
            send(exchange, 404, "text/plain", "unknown request".getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The reply to an API request, or null for an unknown path. */
    private JsonObject answer(String path, Map<String, String> query) {
        // A missing userCode becomes an empty string, which has no collections entry, so list
        // marks every goods uncollected.
        String user = value(query, "userCode");
        switch (path) {
            case "/sys/sysVersion.action": {
                // Copied so that prefixing URL with base leaves the loaded data unchanged on
                // repeated calls.
                JsonObject version = data.getAsJsonObject("version").deepCopy();
                version.addProperty("URL", base + version.get("URL").getAsString());
                return ok(version);
            }
            case "/goods/homePage.action": {
                JsonObject home = new JsonObject();
                home.add("type", pictures(data.getAsJsonArray("types")));
                // Highest ids come first, and the first five of them become todayUpdate.
                List<JsonObject> newest = sorted(goods(g -> true), "4");
                home.add("todayUpdate", list(newest.subList(0, 5), user));
                home.add("banner", pictures(data.getAsJsonArray("banners")));
                // listGoods is the first page of goods in file order.
                home.add("listGoods", list(page(goods(g -> true), "0"), user));
                return ok(home);
            }
            case "/goods/search.action": {
                String key = value(query, "key");
                // orderBy chooses the order in sorted, and startIndex is a page number, not an
                // item offset.
                List<JsonObject> found = sorted(goods(g -> matches(g, key)), value(query, "orderBy"));
                return ok(list(page(found, value(query, "startIndex")), user));
            }
            case "/goods/searchType.action": {
                String key = value(query, "key");
                // Matches on the name only, without sorting or paging; an empty key matches every
                // name.
                return ok(list(goods(g -> g.get("name").getAsString().contains(key)), user));
            }
            case "/goods/day10.action": {
                List<JsonObject> top = sorted(goods(g -> true), "1");
                // The ten goods with the highest num, or all of them when the file holds fewer
                // than ten.
                return ok(list(top.subList(0, Math.min(10, top.size())), user));
            }
            case "/recom/homePage.action": {
                JsonObject onSale = new JsonObject();
                onSale.add("listType", pictures(data.getAsJsonArray("types")));
                onSale.add("listRecommend", list(page(goods(g -> g.get("recommend").getAsBoolean()), "0"), user));
                return ok(onSale);
            }
            case "/recom/search.action": {
                String key = value(query, "key");
                // An empty key keeps all recommended goods. Otherwise the key must equal the type
                // name exactly, whereas search matches substrings.
                List<JsonObject> found = goods(g -> g.get("recommend").getAsBoolean()
                        && (key.isEmpty() || key.equals(typeName(g))));
                JsonObject recommend = new JsonObject();
                recommend.add("listRecommend", list(page(found, value(query, "startIndex")), user));
                return ok(recommend);
            }
            case "/brand/brandList.action": {
                JsonObject brands = new JsonObject();
                brands.add("listBrand", pictures(data.getAsJsonArray("brands")));
                return ok(brands);
            }
            case "/brand/brandGoodsList.action": {
                String brandId = value(query, "brandId");
                JsonObject brandGoods = new JsonObject();
                // Compares as text, so a numeric brandId of 3 matches brandId=3 but not
                // brandId=03.
                brandGoods.add("listGoodsBrand", list(goods(g -> brandId.equals(g.get("brandId").getAsString())), user));
                return ok(brandGoods);
            }
            case "/user/regist.action": {
                String name = value(query, "userName");
                // An empty name and a name already taken are refused with the same message.
                if (name.isEmpty() || users.containsKey(name)) {
                    return refused("用户名已被注册");
                }
                // Codes count up from 100001 in registration order, so the third user gets 100003.
                // No user is ever removed, so codes do not repeat.
                String userCode = String.valueOf(100001 + users.size());
                users.put(name, new String[] {value(query, "passWord"), userCode});
                // An empty set is made now so that collect and myCollect accept this code at once.
                collections.put(userCode, new LinkedHashSet<String>());
                return ok(message("注册成功", userCode));
            }
            case "/user/login.action": {
                // A missing userName looks up an empty name, which registration never stores.
                String[] account = users.get(value(query, "userName"));
                if (account == null) {
                    return refused("用户不存在");
                }
                if (!account[0].equals(value(query, "passWord"))) {
                    return refused("密码错误");
                }
                return ok(message("登录成功", account[1]));
            }
            case "/user/collect.action": {
                if (!collections.containsKey(user)) {
                    return refused("用户不存在");
                }
                // The goods must exist before its id is stored, and storing an id twice leaves one
                // entry.
                if (findGoods(value(query, "goodsId")) == null) {
                    return refused("商品不存在");
                }
                collections.get(user).add(value(query, "goodsId"));
                return ok(message("收藏成功", null));
            }
            case "/user/myCollect.action": {
                if (!collections.containsKey(user)) {
                    return refused("用户不存在");
                }
                Set<String> ids = collections.get(user);
                // Results follow file order, not the order in which goods were collected.
                return ok(list(page(goods(g -> ids.contains(g.get("id").getAsString())), value(query, "startIndex")), user));
            }
            default:
                return null;
        }
    }

    /**
     * Turns a missing parameter into an empty string, so callers never see null.
     */
    private static String value(Map<String, String> query, String name) {
        String value = query.get(name);
        return value == null ? "" : value;
    }

    /**
     * Returns the loaded objects themselves, in file order, so anything that changes them must
     * copy first, as list does.
     */
    private List<JsonObject> goods(Predicate<JsonObject> filter) {
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonElement element : data.getAsJsonArray("goods")) {
            if (filter.test(element.getAsJsonObject())) {
                found.add(element.getAsJsonObject());
            }
        }
        return found;
    }

    private JsonObject findGoods(String id) {
        // Ids are compared as text, and the first goods with that id is returned.
        List<JsonObject> found = goods(g -> g.get("id").getAsString().equals(id));
        return found.isEmpty() ? null : found.get(0);
    }

    private String typeName(JsonObject goods) {
        for (JsonElement type : data.getAsJsonArray("types")) {
            // Compared as JSON values, so a numeric id never equals a string id. A goods whose
            // type is not listed gets an empty name.
            if (type.getAsJsonObject().get("id").equals(goods.get("goodsType"))) {
                return type.getAsJsonObject().get("name").getAsString();
            }
        }
        return "";
    }

    /** Name, type or one of the keys contains the key; an empty key matches all. */
    private boolean matches(JsonObject goods, String key) {
        // For example, key red matches a goods named red apple, one whose type name contains red,
        // or one with a key dark red.
        if (key.isEmpty() || goods.get("name").getAsString().contains(key) || typeName(goods).contains(key)) {
            return true;
        }
        for (JsonElement k : goods.getAsJsonArray("keys")) {
            if (k.getAsString().contains(key)) {
                return true;
            }
        }
        return false;
    }

    /** "" as listed, "1" most sold first, "2" price up, "3" price down, "4" newest (highest id) first. */
    private static List<JsonObject> sorted(List<JsonObject> goods, String orderBy) {
        Comparator<JsonObject> order = null;
        switch (orderBy) {
            case "1":
                // Reversed so that larger num comes first: nums 5, 9 and 2 become 9, 5 and 2.
                order = Comparator.comparingInt((JsonObject g) -> g.get("num").getAsInt()).reversed();
                break;
            case "2":
                order = Comparator.comparingDouble((JsonObject g) -> g.get("price").getAsDouble());
                break;
            case "3":
                order = Comparator.comparingDouble((JsonObject g) -> g.get("price").getAsDouble()).reversed();
                break;
            case "4":
                order = Comparator.comparingInt((JsonObject g) -> g.get("id").getAsInt()).reversed();
                break;
            default:
                break;
        }
        // Sorts a copy so the caller's list, possibly a view of the data, keeps its order. The
        // sort is stable, so ties and unknown orderBy values keep file order.
        List<JsonObject> copy = new ArrayList<JsonObject>(goods);
        if (order != null) {
            copy.sort(order);
        }
        return copy;
    }

    /** Page startIndex (counted from 0) of PAGE_SIZE. */
    private static List<JsonObject> page(List<JsonObject> goods, String startIndex) {
        // With 70 goods, startIndex 2 gives from 60 and items 60 to 69, while startIndex 3 clamps
        // from to 70 and returns an empty list. A non-numeric startIndex makes parseInt throw. The
        // result is a view of goods, not a copy.
        int from = Math.min(goods.size(), Integer.parseInt(startIndex.isEmpty() ? "0" : startIndex) * PAGE_SIZE);
        return goods.subList(from, Math.min(goods.size(), from + PAGE_SIZE));
    }

    /** Goods as the app sees them: own fields only, addresses on this server, isCollect for the user. */
    private JsonArray list(List<JsonObject> goods, String userCode) {
        // collected is null for an unknown or empty userCode, so every item is marked 0.
        Set<String> collected = collections.get(userCode);
        JsonArray array = new JsonArray();
        for (JsonObject g : goods) {
            // The deep copy keeps the loaded data unchanged while fields are removed and addresses
            // rewritten.
            JsonObject item = g.deepCopy();
            item.remove("brandId");
            item.remove("recommend");
            // The address is read from the original g, so base is prefixed once per reply and
            // never stacked.
            item.addProperty("imgUrl", base + g.get("imgUrl").getAsString());
            item.addProperty("url", base + "/goods/page.html?id=" + g.get("id").getAsString());
            boolean isCollected = collected != null && collected.contains(g.get("id").getAsString());
            // isCollect is the string 1 or 0, not a boolean.
            item.addProperty("isCollect", isCollected ? "1" : "0");
            array.add(item);
        }
        return array;
    }

    /** Types, banners and brands with their picture addresses on this server. */
    private JsonArray pictures(JsonArray items) {
        JsonArray array = new JsonArray();
        for (JsonElement element : items) {
            JsonObject item = element.getAsJsonObject().deepCopy();
            for (String field : new String[] {"imgUrl", "imgUrl2"}) {
                // Only fields that are present get the prefix, so an item with neither field
                // passes through as a plain copy.
                if (item.has(field)) {
                    item.addProperty(field, base + item.get(field).getAsString());
                }
            }
            array.add(item);
        }
        return array;
    }

    private static JsonObject message(String msg, String userCode) {
        JsonObject result = new JsonObject();
        result.addProperty("msg", msg);
        // With a null code the userCode field is left out entirely, as for collect and refusals.
        if (userCode != null) {
            result.addProperty("userCode", userCode);
        }
        return result;
    }

    private static JsonObject ok(JsonElement result) {
        JsonObject reply = new JsonObject();
        reply.addProperty("succed", true);
        // Wraps any result, object or array, under a true succed.
        reply.add("result", result);
        return reply;
    }

    private static JsonObject refused(String msg) {
        JsonObject reply = new JsonObject();
        reply.addProperty("succed", false);
        // A refusal has the same shape as a success, so clients must read succed rather than the
        // HTTP status, which stays 200.
        reply.add("result", message(msg, null));
        return reply;
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new LinkedHashMap<String, String>();
        if (rawQuery == null) {
            return query;
        }
        // Each pair splits at its first equals sign, so a value may itself contain one. Pairs with
        // no equals sign or an empty name are dropped, and a repeated name keeps its last value.
        // Only values are URL-decoded, so key=a%20b gives key as a b.
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return query;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        // The exact body length goes into the headers before writing, so body must already be
        // complete. Closing the stream then ends the exchange.
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
