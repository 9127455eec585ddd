/*
 * Shows short toasts through UIApplication's instance, with makeText doing the same as showToast;
 * it works only once UIApplication.onCreate has set that instance.
 */
package com.galrizo.pile.base;

import android.widget.Toast;

/**
 * Toasts shown with the application's context, so callers need no Context.
 */
public class IToast {

    public static void showToast(String text) {
        Toast.makeText(UIApplication.getInstance(), text, Toast.LENGTH_SHORT).show();
    }

    public static void makeText(String text) {
        showToast(text);
    }
}
