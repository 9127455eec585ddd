/*
 * Static access to the "user_preferences" SharedPreferences file, kept apart from UIApplication's
 * "pile" file so clean() wipes only the user's own values. It reaches the file through
 * UIApplication's instance, so it works only after the application is created.
 */
package com.galrizo.pile.base;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The user's own store (the default car under "car"), cleared on logout.
 */
public class UserPreferences {

    private static SharedPreferences getSp() {
        // Looked up on every call; the framework returns the same cached object for a given name.
        return UIApplication.getInstance().getSharedPreferences("user_preferences", Context.MODE_PRIVATE);
    }

    public static void saveValue(String key, String value) {
        getSp().edit().putString(key, value).commit();
    }

    /**
     * Returns "" for a key never saved.
     */
    public static String getStrValue(String key) {
        return getSp().getString(key, "");
    }

    public static void clean() {
        // Removes every key in this file; the "pile" file is untouched.
        getSp().edit().clear().commit();
    }
}
