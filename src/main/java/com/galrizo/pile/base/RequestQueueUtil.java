/*
 * Creates the Volley queue on the first call and returns that same queue afterwards; synchronized
 * so two threads cannot both build one, and built on the application context so it holds no
 * screen.
 */
package com.galrizo.pile.base;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The one Volley queue of the app.
 */
public class RequestQueueUtil {

    private static RequestQueue requestQueue;

    public static synchronized RequestQueue getRequestQueue(Context context) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return requestQueue;
    }
}
