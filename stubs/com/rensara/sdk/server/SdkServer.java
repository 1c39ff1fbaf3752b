package com.rensara.sdk.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.apache.commons.io.IOUtils;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

/**
 * Stand-in for the SDK's server, a game's server that is not rebuilt here: one small HTTP server on
 * loopback serving the paths that NetWorkMgr names, in the reply format that EGParserJson reads,
 * with its accounts, binds, orders and purchases kept in memory. It checks each request's sign
 * with the app's key. Point the SDK at it with -Deg.sdk.server=http://127.0.0.1:PORT.
 * In-process: new SdkServer(appKey).start(0); from the command line: SdkServer PORT [APP_KEY].
 */
public class SdkServer implements HttpHandler {
    public static final int BAD_SIGN = 1001;
    public static final int BAD_TOKEN = 1002;
    public static final int NAME_TAKEN = 1003;
    public static final int BAD_PASSWORD = 1004;
    public static final int NO_DEVICE_ID = 1005;
    public static final int NO_ACCOUNT = 1006;
    public static final int UNKNOWN_GOODS = 1007;
    public static final int UNKNOWN_ORDER = 1008;
    public static final int ORDER_PAID = 1009;
    public static final int NOT_ENOUGH_POINTS = 1010;
    public static final int BAD_PURCHASE = 1011;
    public static final int BAD_EMAIL = 1012;
    public static final int NOT_BOUND = 1013;
    public static final int UNKNOWN_PATH = 1404;
    /** The EG points that a new account starts with. */
    public static final int START_POINTS = 500;
    /** The goods table: id, price, EG points. */
    private static final String[][] GOODS = {{"wsg.gem.100", "0.99", "100"}, {"wsg.gem.1200", "9.99", "1200"}};
    private static final String DEFAULT_APP_KEY = "wsg-android-5f2c9a";

    private static class Account {
        String uid;
        String token = UUID.randomUUID().toString();
        String name;
        String password;
        String email;
        int points = START_POINTS;
        final Map<String, String> binds = new TreeMap<String, String>();
    }

    private static class Order {
        Account account;
        int points;
        boolean paid;
    }

    private static class Refused extends Exception {
        final int code;

        Refused(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private final String appKey;
    private HttpServer server;
    private String address;
    private long nextUid = 100001;
    private final Map<String, Account> accounts = new HashMap<String, Account>();
    private final Map<String, Account> byName = new HashMap<String, Account>();
    private final Map<String, Account> byDevice = new HashMap<String, Account>();
    /** Accounts by third type and id, "type:id". */
    private final Map<String, Account> byThird = new HashMap<String, Account>();
    private final Map<String, Account> byFbId = new HashMap<String, Account>();
    private final Map<String, Order> orders = new HashMap<String, Order>();
    private final Set<String> usedPurchaseTokens = new HashSet<String>();

    public SdkServer(String appKey) {
        this.appKey = appKey;
    }

    /** Starts on loopback (port 0: any free port) and answers the address to point the SDK at. */
    public String start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this);
        server.start();
        address = "http://127.0.0.1:" + server.getAddress().getPort();
        return address;
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        String address = new SdkServer(args.length > 1 ? args[1] : DEFAULT_APP_KEY).start(Integer.parseInt(args[0]));
        System.out.println("SDK server stand-in on " + address + " (-Deg.sdk.server=" + address + ")");
    }

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        String query = "POST".equals(exchange.getRequestMethod())
                ? IOUtils.toString(exchange.getRequestBody(), StandardCharsets.UTF_8)
                : exchange.getRequestURI().getRawQuery();
        JSONObject reply = new JSONObject();
        try {
            try {
                reply.put("code", 0).put("msg", "ok").put("data", answer(exchange.getRequestURI().getPath(), parse(query)));
            } catch (Refused refused) {
                reply.put("code", refused.code).put("msg", refused.getMessage());
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    private static Map<String, String> parse(String query) throws IOException {
        Map<String, String> params = new HashMap<String, String>();
        if (query != null && !query.isEmpty()) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }

    /** The sign that the client must send: MD5 of the sorted k=v pairs joined with &amp;, then the app key. */
    private String sign(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<String, String>(params).entrySet()) {
            if (!"sign".equals(e.getKey())) {
                sb.append(sb.length() > 0 ? "&" : "").append(e.getKey()).append('=').append(e.getValue());
            }
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest((sb + appKey).getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private Object answer(String path, Map<String, String> p) throws Refused, JSONException {
        if (!sign(p).equals(p.get("sign"))) {
            throw new Refused(BAD_SIGN, "bad sign");
        }
        Account me = accounts.get(p.get("uid"));
        if (p.containsKey("uid") && me == null) {
            throw new Refused(NO_ACCOUNT, "unknown account");
        }
        if (p.containsKey("access_token") && (me == null || !me.token.equals(p.get("access_token")))) {
            throw new Refused(BAD_TOKEN, "uid and access_token do not belong together");
        }
        String[] goods;
        Order order;
        switch (path) {
            case "/gameusersdk/user/regist":
                return login(named(null, p.get("username"), p.get("password")));
            case "/gameusersdk/user/regist_bind":
                return login(named(need(me), p.get("username"), p.get("password")));
            case "/gameusersdk/login/eg":
                Account account = byName.get(p.get("login_name"));
                if (account == null || !account.password.equals(p.get("password"))) {
                    throw new Refused(BAD_PASSWORD, "wrong name or password");
                }
                return login(account);
            case "/gameusersdk/login/id/gene":
                return UUID.randomUUID().toString();
            case "/gameusersdk/login/android/device/v2":
                return login(device(p.get("old_device_id"), p.get("new_device_id")));
            case "/gameusersdk/login/third":
                return login(third(p.get("third_type"), p.get("third_id")));
            case "/gameusersdk/login/fb":
                Account fbAccount = third("2", p.get("third_id"));
                if (!empty(p.get("fb_id"))) {
                    byFbId.put(p.get("fb_id"), fbAccount);
                }
                return login(fbAccount);
            case "/gameusersdk/login/cp_uid":
                JSONObject cpUids = new JSONObject();
                for (String fbId : p.get("fb_ids").split(",")) {
                    if (byFbId.containsKey(fbId)) {
                        cpUids.put(fbId, cpUid(byFbId.get(fbId)));
                    }
                }
                return cpUids;
            case "/gameusersdk/email/bind":
                need(me).email = p.get("email");
                return me.email;
            case "/gameusersdk/email/get":
                return need(me).email == null ? "" : me.email;
            case "/gameusersdk/user/email_reset_password":
                Account named = byName.get(p.get("username"));
                if (named == null || named.email == null || !named.email.equals(p.get("email"))) {
                    throw new Refused(BAD_EMAIL, "the email is not bound to this account");
                }
                return named.email;
            case "/gameusersdk/bind/third":
                String key = p.get("third_type") + ":" + p.get("third_id");
                need(me);
                if (byThird.containsKey(key) && byThird.get(key) != me) {
                    throw new Refused(NAME_TAKEN, "bound to another account");
                }
                byThird.put(key, me);
                me.binds.put(p.get("third_type"), p.get("third_id"));
                return new JSONObject(me.binds);
            case "/gameusersdk/bind/info":
                return new JSONObject(need(me).binds);
            case "/gameusersdk/bind/rm":
                String thirdId = need(me).binds.remove(p.get("third_type"));
                if (thirdId == null) {
                    throw new Refused(NOT_BOUND, "nothing of that type is bound");
                }
                byThird.remove(p.get("third_type") + ":" + thirdId);
                return new JSONObject(me.binds);
            case "/gamepaysdk/eg_pay/pre_data":
                goods = goods(p.get("good_id"));
                return new JSONObject().put("egpoint", need(me).points).put("price", goods[1]);
            case "/gamepaysdk/one_store/good":
                goods = goods(p.get("good_id"));
                return new JSONObject().put("goods_id", goods[0]).put("price", goods[1]).put("egpoint", Integer.parseInt(goods[2]));
            case "/gamepaysdk/purchase_order/create":
                order = new Order();
                order.account = need(me);
                order.points = Integer.parseInt(goods(p.get("goods_id"))[2]);
                String orderId = "EG" + (orders.size() + 1);
                orders.put(orderId, order);
                return orderId;
            case "/gamepaysdk/pay/sdk/purchase_order/eg_pay":
                order = orders.get(p.get("order_id"));
                if (order == null || order.account != need(me)) {
                    throw new Refused(UNKNOWN_ORDER, "unknown order");
                } else if (order.paid) {
                    throw new Refused(ORDER_PAID, "the order is paid already");
                } else if (me.password == null || !me.password.equals(p.get("password"))) {
                    throw new Refused(BAD_PASSWORD, "wrong password");
                } else if (me.points < order.points) {
                    throw new Refused(NOT_ENOUGH_POINTS, "not enough EG points");
                }
                me.points -= order.points;
                order.paid = true;
                return new JSONObject().put("egpoint", me.points);
            case "/gamepaysdk/pay/sdk/google_pay":
                String token = empty(p.get("signed_data")) || empty(p.get("google_signature")) ? ""
                        : new JSONObject(p.get("signed_data")).optString("purchaseToken");
                if (empty(token) || !usedPurchaseTokens.add(token)) {
                    throw new Refused(BAD_PURCHASE, "bad or used purchase");
                }
                return token;
            case "/gameusersdk/param/confirm":
                return new JSONObject().put("version", p.get("version")).put("fb_login", 1).put("gp_login", 1);
            case "/gamepaysdk/google_key/get":
                return "stand-in-google-play-key-" + p.get("app_id");
            case "/gameusersdk/ad/get":
                return new JSONObject().put("ads", new org.json.JSONArray()
                        .put(new JSONObject().put("id", 1).put("url", address + "/ad/1")));
            case "/gameusersdk/app/in_review":
                return "0";
            case "/gameusersdk/activity/gene_url":
                return new JSONObject().put("url", address + "/activity?params=" + encode(p.get("params"))
                        + "&token=" + encode(p.get("token")));
            default:
                throw new Refused(UNKNOWN_PATH, "unknown path " + path);
        }
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s == null ? "" : s, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Account need(Account account) throws Refused {
        if (account == null) {
            throw new Refused(NO_ACCOUNT, "no account");
        }
        return account;
    }

    private static String[] goods(String id) throws Refused {
        for (String[] goods : GOODS) {
            if (goods[0].equals(id)) {
                return goods;
            }
        }
        throw new Refused(UNKNOWN_GOODS, "unknown goods " + id);
    }

    private Account newAccount() {
        Account account = new Account();
        account.uid = String.valueOf(nextUid++);
        accounts.put(account.uid, account);
        return account;
    }

    /** Gives the account, or a new one when it is null, a name and password that are not taken. */
    private Account named(Account account, String name, String password) throws Refused {
        if (empty(name) || empty(password)) {
            throw new Refused(BAD_PASSWORD, "name and password are needed");
        } else if (byName.containsKey(name)) {
            throw new Refused(NAME_TAKEN, "the name is taken");
        }
        if (account == null) {
            account = newAccount();
        }
        account.name = name;
        account.password = password;
        byName.put(name, account);
        return account;
    }

    /** The account of the device, found by its old or new id or made; both ids then lead to it. */
    private Account device(String oldId, String newId) throws Refused {
        if (empty(oldId) && empty(newId)) {
            throw new Refused(NO_DEVICE_ID, "no device id");
        }
        Account account = byDevice.get(oldId);
        if (account == null) {
            account = byDevice.get(newId);
        }
        if (account == null) {
            account = newAccount();
        }
        for (String id : new String[]{oldId, newId}) {
            if (!empty(id)) {
                byDevice.put(id, account);
            }
        }
        return account;
    }

    private Account third(String type, String id) throws Refused {
        if (empty(id)) {
            throw new Refused(NO_ACCOUNT, "no third account id");
        }
        Account account = byThird.get(type + ":" + id);
        if (account == null) {
            account = newAccount();
            account.binds.put(type, id);
            byThird.put(type + ":" + id, account);
        }
        return account;
    }

    private static String cpUid(Account account) {
        return "cp" + account.uid;
    }

    private static JSONObject login(Account account) throws JSONException {
        return new JSONObject().put("uid", account.uid).put("cp_uid", cpUid(account)).put("token", account.token);
    }
}
