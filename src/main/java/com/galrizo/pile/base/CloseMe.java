/*
 * Keeps a static list of live activities that BaseActivity fills in onCreate and empties in
 * onDestroy, so close() can finish every screen at once. closeAndKill() does the same and then
 * ends the process.
 */
package com.galrizo.pile.base;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The open screens. The base classes add each screen when it is created and remove it when it is
 * destroyed.
 */
public class CloseMe {

    private static List<Activity> activities = new ArrayList<Activity>();

    public static void add(Activity activity) {
        activities.add(activity);
    }

    public static void remove(Activity activity) {
        activities.remove(activity);
    }

    /**
     * Finishes every open screen.
     */
    public static void close() {
        // Loops over a copy so a change to the list while screens finish cannot break the
        // iteration.
        for (Activity activity : new ArrayList<Activity>(activities)) {
            activity.finish();
        }
        // Cleared at once; the later removals from onDestroy then find nothing and do nothing.
        activities.clear();
    }

    /**
     * Finishes every open screen and ends the process.
     */
    public static void closeAndKill() {
        close();
        // Ends this app's own process, found by its pid.
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
