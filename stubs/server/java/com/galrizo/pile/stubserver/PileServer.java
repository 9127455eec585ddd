// Stand-in for the app's backend server at Const.BASE_URL (and the SMS gateway it uses): signed JSON POSTs, uploads and files.
package com.galrizo.pile.stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.galrizo.pile.base.Const;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

/**
 * The whole server: one HttpServer on 127.0.0.1, every POST path answered from memory and checked
 * for VolleyClient's sign. Users, SMS codes, version, coordinate conversion, uploads and files live
 * here; ChargeRoutes, ShopRoutes and MeRoutes answer the other paths. Seed data: /seed.json.
 * Tests: start(0), baseUrl() into Const.BASE_URL, smsCode(mobile), signIn(mobile), setVersion(..), stop().
 */
public class PileServer {

    /** One server path: returns the "resources" of the reply, or throws Refused for status false. */
    interface Route {
        Object answer(Req r);
    }

    static class Refused extends RuntimeException {
        Refused(String message) {
            super(message);
        }
    }

    /** A signed request: its JSON body (all values strings) and, for post, the signed-in user. */
    static class Req {
        final JSONObject body;
        final JSONObject user;

        Req(JSONObject body, JSONObject user) {
            this.body = body;
            this.user = user;
        }

        String p(String key) {
            String v = body.getString(key);
            return v == null ? "" : v;
        }

        int i(String key, int def) {
            String v = p(key).trim();
            return v.isEmpty() ? def : Integer.parseInt(v);
        }

        double d(String key) {
            String v = p(key).trim();
            return v.isEmpty() ? 0 : Double.parseDouble(v);
        }
    }

    /** Paths the app sends with postDefault (signed with Const.SAFEKEY); all others come from post. */
    private static final Set<String> DEFAULT_SIGNED = new HashSet<>(Arrays.asList(
            "v2/message/sendSms", "v2/user/login/verificationCode/new", "v1/pile/detail", "v3/tools/location/gaode/baidu"));

    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    final List<JSONObject> users = new ArrayList<>();
    final Random random = new Random();
    private int nextId = 1000;
    private HttpServer http;
    private String baseUrl;
    JSONObject seed;
    ChargeRoutes charge;
    ShopRoutes shop;
    MeRoutes me;
    private int verNum = 1;
    private String verName = "1.0";

    public static PileServer start(int port) throws IOException {
        PileServer s = new PileServer();
        s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.baseUrl = "http://127.0.0.1:" + s.http.getAddress().getPort() + "/";
        s.load();
        s.http.createContext("/", s::handle);
        s.http.start();
        return s;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** Ends in "/", like Const.BASE_URL. */
    public String baseUrl() {
        return baseUrl;
    }

    public void stop() {
        http.stop(0);
    }

    /** The last SMS code sent to this mobile, or null. */
    public synchronized String smsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    /** Logs this mobile in as v2/user/login/verificationCode/new would; returns the user JSON the app stores as "user". */
    public synchronized String signIn(String mobile) {
        return userFor(mobile).toJSONString();
    }

    /** Offers this version from v1/version/check; its APK (any small bytes) is served under files/. */
    public synchronized void setVersion(int verNum, String verName) {
        this.verNum = verNum;
        this.verName = verName;
        files.put(apkName(), ("stand-in apk " + verNum).getBytes(StandardCharsets.UTF_8));
    }

    public static void main(String[] args) throws IOException {
        PileServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8360);
        System.out.println("PileServer listening on " + s.baseUrl());
    }

    private void load() throws IOException {
        InputStream in = PileServer.class.getResourceAsStream("/seed.json");
        String text = new String(readAll(in), StandardCharsets.UTF_8).replace("{base}", baseUrl);
        seed = JSON.parseObject(text);
        JSONObject images = seed.getJSONObject("images");
        for (String name : images.keySet()) {
            files.put(name, png(Color.decode(images.getString(name))));
        }
        setVersion(verNum, verName);
        charge = new ChargeRoutes(this);
        shop = new ShopRoutes(this);
        me = new MeRoutes(this);
        routes.put("v2/message/sendSms", this::sendSms);
        routes.put("v2/user/login/verificationCode/new", this::login);
        routes.put("v1/user/relogin/safekey/new", this::relogin);
        routes.put("v1/version/check", this::version);
        routes.put("v3/tools/location/gaode/baidu", this::gaodeToBaidu);
        charge.register(routes);
        shop.register(routes);
        me.register(routes);
    }

    // ---- HTTP ----

    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(1);
        byte[] in = readAll(ex.getRequestBody());
        if (path.startsWith("files/") && files.containsKey(path.substring(6))) {
            send(ex, 200, type(path), files.get(path.substring(6)));
        } else if (path.equals("v1/upload/img") || path.equals("v1/upload/head")) {
            send(ex, 200, "application/json; charset=utf-8", json(upload(ex, path, in)));
        } else if (routes.containsKey(path)) {
            send(ex, 200, "application/json; charset=utf-8", json(answer(ex, path, in)));
        } else {
            System.err.println("PileServer: no such path " + path);
            send(ex, 404, "text/plain", ("no such path: " + path).getBytes(StandardCharsets.UTF_8));
        }
    }

    private JSONObject answer(HttpExchange ex, String path, byte[] in) {
        JSONObject body = in.length == 0 ? new JSONObject() : JSON.parseObject(new String(in, StandardCharsets.UTF_8));
        String sign = ex.getRequestHeaders().getFirst("sign");
        String timestamp = ex.getRequestHeaders().getFirst("timestamp");
        JSONObject user = null;
        String expected;
        if (DEFAULT_SIGNED.contains(path)) {
            expected = sign(body, Const.APPID, timestamp, Const.SAFEKEY);
        } else {
            user = find(users, "_id", ex.getRequestHeaders().getFirst("userid"));
            if (user == null) {
                return envelope(false, "用户不存在", "");
            }
            expected = sign(body, user.getString("_id"), timestamp, user.getString("code"));
        }
        if (!expected.equals(sign)) {
            return envelope(false, "签名错误", "");
        }
        try {
            return envelope(true, "成功", routes.get(path).answer(new Req(body, user)));
        } catch (Refused r) {
            return envelope(false, r.getMessage(), "");
        } catch (RuntimeException e) {
            e.printStackTrace();
            return envelope(false, "服务器错误: " + e, "");
        }
    }

    /** VolleyClient's signature: sorted k=v joined by &, then &who&timestamp, URL-encoded, HMAC-SHA1, Base64. */
    static String sign(JSONObject body, String who, String timestamp, String key) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, Object> e : new TreeMap<>(body).entrySet()) {
            text.append(text.length() == 0 ? "" : "&").append(e.getKey()).append("=").append(e.getValue());
        }
        text.append("&").append(who).append("&").append(timestamp);
        try {
            String encoded = URLEncoder.encode(text.toString(), "utf-8").replace("+", "%20");
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            return Base64.getEncoder().encodeToString(mac.doFinal(encoded.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static JSONObject envelope(boolean status, String message, Object resources) {
        JSONObject o = new JSONObject();
        o.put("status", status);
        o.put("message", message);
        o.put("resources", resources);
        return o;
    }

    /** UploadFileTask / UploadHeadTask: raw bytes with headers userid and filename; not the envelope. */
    private JSONObject upload(HttpExchange ex, String path, byte[] in) {
        String name = (nextId++) + "-" + ex.getRequestHeaders().getFirst("filename").replaceAll("[^A-Za-z0-9._-]", "_");
        files.put(name, in);
        JSONObject o = new JSONObject();
        o.put("status", true);
        o.put("message", "上传成功");
        o.put("img_url", baseUrl + "files/" + name);
        if (path.equals("v1/upload/head")) {
            JSONObject user = find(users, "_id", ex.getRequestHeaders().getFirst("userid"));
            if (user == null) {
                return envelope(false, "用户不存在", "");
            }
            user.put("headimgurl", o.getString("img_url"));
        }
        return o;
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static byte[] json(JSONObject o) {
        return JSON.toJSONString(o, SerializerFeature.DisableCircularReferenceDetect).getBytes(StandardCharsets.UTF_8);
    }

    private static String type(String path) {
        if (path.endsWith(".png")) {
            return "image/png";
        } else if (path.endsWith(".jpg") || path.endsWith(".jpeg")) {
            return "image/jpeg";
        } else if (path.endsWith(".apk")) {
            return "application/vnd.android.package-archive";
        }
        return "application/octet-stream";
    }

    // ---- users, version, tools ----

    private Object sendSms(Req r) {
        // The code is only kept in smsCodes and printed to standard output; no text message
        // reaches the phone, unlike a real SMS gateway, so tests read it back through
        // smsCode(mobile).
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(r.p("rec_num"), code);
        System.out.println("SMS to " + r.p("rec_num") + ": " + code);
        return "";
    }

    private Object login(Req r) {
        String mobile = r.p("mobile");
        if (!r.p("verificationCode").equals(smsCodes.get(mobile))) {
            throw new Refused("验证码错误");
        }
        return userFor(mobile);
    }

    /** The user of this mobile, made at its first login (earning the seed rule "register"). */
    private JSONObject userFor(String mobile) {
        JSONObject user = find(users, "mobile", mobile);
        if (user == null) {
            user = new JSONObject();
            user.put("_id", newId("u"));
            user.put("code", UUID.randomUUID().toString().replace("-", ""));
            user.put("userName", "车主" + mobile.substring(Math.max(0, mobile.length() - 4)));
            user.put("mobile", mobile);
            user.put("headimgurl", "");
            users.add(user);
            me.award(user.getString("_id"), "register");
        }
        return user;
    }

    private Object relogin(Req r) {
        JSONObject user = find(users, "_id", r.p("userId"));
        if (user == null) {
            throw new Refused("用户不存在");
        }
        return user;
    }

    private Object version(Req r) {
        JSONObject o = new JSONObject();
        o.put("verNum", verNum);
        o.put("verName", verName);
        o.put("url", baseUrl + "files/" + apkName());
        return o;
    }

    private String apkName() {
        return "pile-" + verNum + ".apk";
    }

    /** AMap (GCJ-02) to Baidu (BD-09) by the usual offset formula. */
    private Object gaodeToBaidu(Req r) {
        double x = r.d("longitude");
        double y = r.d("latitude");
        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * Math.PI * 3000 / 180);
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * Math.PI * 3000 / 180);
        JSONObject o = new JSONObject();
        o.put("x", z * Math.cos(theta) + 0.0065);
        o.put("y", z * Math.sin(theta) + 0.006);
        return o;
    }

    // ---- helpers shared by the route classes ----

    String newId(String prefix) {
        return prefix + (nextId++);
    }

    static JSONObject find(List<JSONObject> list, String key, String value) {
        for (JSONObject o : list) {
            if (value != null && value.equals(o.getString(key))) {
                return o;
            }
        }
        return null;
    }

    /** The entry whose key holds this value; a refusal with this message when there is none. */
    static JSONObject findOrRefuse(List<JSONObject> list, String key, String value, String refusal) {
        JSONObject o = find(list, key, value);
        if (o == null) {
            throw new Refused(refusal);
        }
        return o;
    }

    /** The seed list of this name, as JSONObjects. */
    List<JSONObject> seedList(String name) {
        return seed.getJSONArray(name).toJavaList(JSONObject.class);
    }

    /** One page of a list, by the request's page (from 1) and size (or pagesize). */
    static JSONArray page(List<JSONObject> all, Req r) {
        int size = r.i("size", r.i("pagesize", 10));
        int from = Math.min(all.size(), (r.i("page", 1) - 1) * size);
        return new JSONArray(new ArrayList<Object>(all.subList(from, Math.min(all.size(), from + size))));
    }

    /** A paged wrapper {doc, total}. */
    static JSONObject doc(List<JSONObject> all, Req r) {
        JSONObject o = new JSONObject();
        o.put("doc", page(all, r));
        o.put("total", all.size());
        return o;
    }

    /** A JSON array sent as a string value ("" for none). */
    static JSONArray array(String text) {
        return text.trim().isEmpty() ? new JSONArray() : JSON.parseArray(text);
    }

    static double round2(double v) {
        return Math.round(v * 100) / 100.0;
    }

    private static byte[] png(Color color) throws IOException {
        BufferedImage img = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 160; x++) {
            for (int y = 0; y < 120; y++) {
                img.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) != -1; ) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
