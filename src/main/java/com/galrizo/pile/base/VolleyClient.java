/*
 * Sends signed JSON POST requests through a Volley request queue and hands each parsed reply to an
 * HttpCallBack. getInstance builds the one shared client and a base header map. post and
 * postDefault each add topModelId to the caller's map, sign the sorted parameters plus an id and a
 * timestamp with HMAC-SHA1, and send the map as the JSON body with sign, timestamp and id headers.
 * post keys the sign with the current user's code and id; postDefault uses the app constants
 * instead. A reply whose status flag is set goes to onSuccess, and anything else goes to one of
 * the onFailure overloads.
 */
package com.galrizo.pile.base;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

public class VolleyClient {

    /**
     * Single shared client, created lazily in getInstance.
     */
    private static VolleyClient instance;

    /**
     * Base headers that getHeaders copies into each request's own map; this class writes them only
     * once, when the map is first built.
     */
    private static Map<String, String> headers;

    public static VolleyClient getInstance() {

        if (instance == null) {
            synchronized (VolleyClient.class) {
                if (instance == null) {

                    instance = new VolleyClient();
                }
            }
        }
        // The five base headers are filled only while the map is still null, so every later call
        // reuses the same map.
        if (headers == null) {
            headers = new HashMap<String, String>();
            headers.put("Charset", "UTF-8");
            headers.put("Content-Type", "application/json");
            headers.put("Accept-Encoding", "gzip,deflate");
            headers.put("Cache-Control", "no-store");
            headers.put("Pragma", "no-cache");

        }
        return instance;
    }

    /**
     * Posts map as the JSON body to Const.BASE_URL + url, signed for the current user. map must be
     * mutable and hold no null values: handParams adds topModelId to it before the body is built,
     * so the server receives that key as well, and it calls toString on every value.
     */
    public void post(Context con, final String url, Map<String, String> map, final HttpCallBack responseHandler) {

        LogUtil.w("url#######" + Const.BASE_URL + url);

        // timestamp and userId are captured once here, so the headers Volley asks for later carry
        // the same values that went into the sign.
        final String timestamp = System.currentTimeMillis() + "";
        final String userId = Tool.getUser().get_id();
        final String sign = handParams(map, timestamp);
        LogUtil.w("params#######" + JSON.toJSONString(map));
        try {
            JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, Const.BASE_URL + url, new JSONObject(map), new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {

                    LogUtil.w("response#######" + response.toString());

                    // A non-empty reply is parsed as HttpResult, and its status flag chooses
                    // onSuccess or onFailure(HttpResult); an empty reply gets the String overload
                    // instead.
                    if (!StrUtils.isNull(response.toString())) {
                        HttpResult httpResult = JSON.parseObject(response.toString(), HttpResult.class);
                        if (httpResult.isStatus()) {
                            responseHandler.onSuccess(httpResult);
                        } else {
                            responseHandler.onFailure(httpResult);

                        }
                    } else {

                        responseHandler.onFailure("请求失败(1)，请稍候重试!");
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    LogUtil.e("Error: ", error.getMessage());
                    // Network, timeout and HTTP errors all reach the caller as the same fixed
                    // message; the error detail is only logged.
                    responseHandler.onFailure("请求失败，请稍候重试!");

                }
            }) {
                // Volley asks for headers at send time, on its own threads. The sign, timestamp and
                // userid go into a copy of the shared map, so requests in flight together keep their own.
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {

                    Map<String, String> requestHeaders = new HashMap<String, String>(headers);
                    requestHeaders.put("userid", userId);
                    requestHeaders.put("sign",sign);
                    requestHeaders.put("timestamp",timestamp);
                    return requestHeaders;
                }
            };
            // Tagging the request with the relative url lets the queue cancel pending requests for
            // that endpoint by tag.
            jsonRequest.setTag(url);
            // Sets a 10 s timeout, zero retries and a backoff of 1.0, so each request is tried
            // only once.
            jsonRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1.0f));
            RequestQueueUtil.getRequestQueue(con).add(jsonRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Joins key=value pairs in sorted key order with '&', appends the user id and timestamp,
     * URL-encodes the text and returns its HMAC-SHA1 keyed with the user's code. Example: {b=2,
     * a=1} plus topModelId=T, user U and time 100 gives a=1&b=2&topModelId=T&U&100, which encodes
     * to a%3D1%26b%3D2%26topModelId%3DT%26U%26100.
     */
    private String handParams(Map<String, String> map, String timestamp) {

        map.put("topModelId", Const.topModelId);
        String userId = Tool.getUser().get_id();
        String token = Tool.getUser().getCode();
        Object[] keys = map.keySet().toArray();
        // Keys sort by String natural order, which is case-sensitive, so uppercase letters sort
        // before lowercase ones.
        Arrays.sort(keys);
        String signText = "";
        for (int i = 0; i < keys.length; i++) {
            signText = signText + "&" + keys[i].toString() + "=" + map.get(keys[i]).toString();

        }
        // Drops the '&' added before the first pair; topModelId guarantees there is at least one
        // pair.
        if (signText.length() > 1) {
            signText = signText.substring(1);
        }
        signText = signText + "&" + userId + "&" + timestamp;
        String strUrl = "";
        try {
            strUrl = URLEncoder.encode(signText, "utf-8");
            // URLEncoder writes a space as '+', and this step turns it into %20 before signing; a
            // literal '+' was already encoded as %2B, so only spaces are changed.
            strUrl = strUrl.replaceAll("\\+", "%20");
        } catch (Exception e) {
            LogUtil.e("jiamicuowu##########");
        }
        return hmacSha1(strUrl, token);
    }
    /**
     * Follows the same request flow as post, but the sign puts Const.APPID in the user id slot and
     * uses Const.SAFEKEY as the HMAC key, and an appid header takes the place of userid; nothing
     * here reads Tool.getUser().
     */
    public void postDefault(Context con, final String url, Map<String, String> map, final HttpCallBack responseHandler) {

        LogUtil.w("url#######" + Const.BASE_URL + url);

        final String timestamp = System.currentTimeMillis() + "";
        final String sign = handDefaultParams(map, timestamp);
        LogUtil.w("params#######" + JSON.toJSONString(map));
        try {
            JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, Const.BASE_URL + url, new JSONObject(map), new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {

                    LogUtil.w("response#######" + response.toString());

                    if (!StrUtils.isNull(response.toString())) {
                        HttpResult httpResult = JSON.parseObject(response.toString(), HttpResult.class);
                        if (httpResult.isStatus()) {
                            responseHandler.onSuccess(httpResult);
                        } else {
                            responseHandler.onFailure(httpResult);

                        }
                    } else {

                        responseHandler.onFailure("请求失败(1)，请稍候重试!");
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    LogUtil.e("Error: ", error.getMessage());
                    responseHandler.onFailure("请求失败，请稍候重试!");

                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {

                    Map<String, String> requestHeaders = new HashMap<String, String>(headers);
                    requestHeaders.put("appid", Const.APPID);
                    requestHeaders.put("sign",sign);
                    requestHeaders.put("timestamp",timestamp);
                    return requestHeaders;
                }
            };
            jsonRequest.setTag(url);
            jsonRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1.0f));
            RequestQueueUtil.getRequestQueue(con).add(jsonRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the same sign text as handParams with APPID in place of the user id, and also logs
     * the encoded text before and after the space replacement.
     */
    private String handDefaultParams(Map<String, String> map, String timestamp) {

        map.put("topModelId", Const.topModelId);
        String token = Const.SAFEKEY;
        Object[] keys = map.keySet().toArray();
        Arrays.sort(keys);
        String signText = "";
        for (int i = 0; i < keys.length; i++) {
            signText = signText + "&" + keys[i].toString() + "=" + map.get(keys[i]).toString();

        }
        if (signText.length() > 1) {
            signText = signText.substring(1);
        }
        signText = signText + "&" + Const.APPID + "&" + timestamp;
        String strUrl = "";
        try {
            strUrl = URLEncoder.encode(signText, "utf-8");
            LogUtil.w("strUrl##########" + strUrl);
            strUrl = strUrl.replaceAll("\\+", "%20");
            LogUtil.w("strUrl2##########" + strUrl);
        } catch (Exception e) {
            LogUtil.e("jiamicuowu##########");
        }
        return hmacSha1(strUrl, token);
    }

    /**
     * Returns the Base64 form of the HMAC-SHA1 of value under key. It returns an empty string when
     * either input is empty or when the algorithm or key is rejected. Both strings become bytes in
     * the platform default charset.
     */
    public String hmacSha1(String value, String key) {
        try {
            if(TextUtils.isEmpty(value) || TextUtils.isEmpty(key)){
                return "";
            }
            // 根据给定的字节数组构造一个密钥,第二参数指定一个密钥算法的名称
            SecretKeySpec signingKey = new SecretKeySpec(key.getBytes(), "HmacSHA1");
            // 生成一个指定 Mac 算法 的 Mac 对象
            Mac mac = Mac.getInstance("HmacSHA1");
            // 用给定密钥初始化 Mac 对象
            mac.init(signingKey);

            byte[] rawHmac = mac.doFinal(value.getBytes());

            // SHA-1 yields 20 bytes, which is 28 Base64 characters; Base64.DEFAULT adds a line
            // break at the end, and trim removes it.
            byte[] base64Bytes = Base64.encode(rawHmac, Base64.DEFAULT);
            return new String(base64Bytes).trim();

        } catch (NoSuchAlgorithmException e) {
            return "";
        } catch (InvalidKeyException e) {
            return "";
        }
    }
}
