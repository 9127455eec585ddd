/*
 * Application class that publishes itself through getInstance() and owns the "pile"
 * SharedPreferences file for app-wide values. Both are set in onCreate, so static helpers such as
 * IToast, Tool and UserPreferences work only once the application has been created. The IWXAPI is
 * built on first request and kept.
 */
package com.galrizo.pile.base;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * The application. It keeps app-wide values ("user", "push", "address", the location) in its
 * SharedPreferences.
 */
public class UIApplication extends Application {

    /**
     * Set in onCreate; null before that.
     */
    private static UIApplication instance;

    private SharedPreferences sp;

    private IWXAPI msgApi;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        sp = getSharedPreferences("pile", Context.MODE_PRIVATE);
    }

    public static UIApplication getInstance() {
        return instance;
    }

    public void saveValue(String key, String value) {
        // commit writes synchronously on the calling thread.
        sp.edit().putString(key, value).commit();
    }

    public void saveValue(String key, boolean value) {
        sp.edit().putBoolean(key, value).commit();
    }

    /**
     * Returns "" for a key never saved.
     */
    public String getStrValue(String key) {
        return sp.getString(key, "");
    }

    public IWXAPI getMsgApi() {
        if (msgApi == null) {
            // Created with the app id from Const on the first call and reused afterwards.
            msgApi = WXAPIFactory.createWXAPI(this, Const.WXAPPID);
        }
        return msgApi;
    }
}
