/*
 * Holds values shared across the app: the server root that request paths are appended to, plus
 * fixed ids and keys. BASE_URL is read from a system property when the class loads, with a
 * fallback when it is absent.
 */
package com.galrizo.pile.base;

/**
 * App-wide settings: the server address and the keys the requests are signed with.
 */
public class Const {

    /**
     * Server root, ending in "/". Tests may point it at their own server.
     */
    public static String BASE_URL = System.getProperty("pile.base_url", "http://127.0.0.1:8360/");

    public static final String topModelId = "pile";

    public static final String APPID = "pile_android";

    public static final String SAFEKEY = "pile_android_safekey";

    public static final String SAFEKEYUSER = "pile_android_userkey";

    public static final String WXAPPID = "wx_pile_android";
}
