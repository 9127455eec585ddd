/*
 * Base class for the Robolectric tests. Before each test it starts a PileServer on port 0, points
 * Const.BASE_URL at it and grants the runtime permissions. After each test it stops the server.
 * The helpers drive the app the way a user would: storing a signed-in user, posting through
 * VolleyClient and waiting on the main looper for the reply, opening activities, reading views and
 * finding dialogs. signIn must run before post, because post signs each request with the stored
 * user's id.
 */
package com.galrizo.pile;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galrizo.pile.base.Const;
import com.galrizo.pile.base.HttpCallBack;
import com.galrizo.pile.base.HttpResult;
import com.galrizo.pile.base.Tool;
import com.galrizo.pile.base.UIApplication;
import com.galrizo.pile.base.VolleyClient;
import com.galrizo.pile.stubserver.PileServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

/**
 * Runs the app under Robolectric against a fresh stand-in server on a free port.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * A new server for each test, so no data carries over from one test to the next.
     */
    protected PileServer server;

    @Before
    public void startServer() throws Exception {
        server = PileServer.start(0);
        // Set before any screen opens, so every request the app builds goes to this test's server.
        Const.BASE_URL = server.baseUrl();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Stores the user a first login of this mobile gives, as LogInActivity does. */
    protected void signIn(String mobile) {
        // Saved under "user", the key from which Tool.getUser() and request signing read the
        // current user in these tests.
        UIApplication.getInstance().saveValue("user", server.signIn(mobile));
    }

    /** Idles the main looper (where Volley answers) until the condition holds; fails after 10 s. */
    protected void await(String what, BooleanSupplier condition) {
        // The deadline is real time, while each round also advances the looper's clock by 50 ms. A
        // condition on a delayed post is therefore reached sooner in real time than its delay.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            // Replies are delivered on the main looper, so idling it is what lets the callbacks
            // run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                // Gives the network threads real time to finish before the next poll.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets the main looper run for the given time of the app's clock. */
    protected void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Posts as the app does, signed as the stored user, and returns the reply's resources; fails on a refusal. */
    protected String post(String path, String... keysAndValues) {
        HashMap<String, String> map = new HashMap<>();
        // userId is put first, so a caller that passes "userId" again overrides it. keysAndValues
        // must come in key/value pairs; an odd count throws ArrayIndexOutOfBoundsException.
        map.put("userId", Tool.getUser().get_id());
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        // A one-element array, because the anonymous callback cannot assign a local variable.
        HttpResult[] reply = new HttpResult[1];
        VolleyClient.getInstance().post(RuntimeEnvironment.getApplication(), path, map, new HttpCallBack() {
            public void onSuccess(HttpResult result) {
                reply[0] = result;
            }

            // A refusal is stored like a success, so the assertion below can report the server's
            // message.
            public void onFailure(HttpResult result) {
                reply[0] = result;
            }

            // A transport failure raises AssertionError from inside the callback, with the path in
            // the message.
            public void onFailure(String message) {
                throw new AssertionError(path + ": " + message);
            }
        });
        await(path, () -> reply[0] != null);
        // Fails the test when isStatus() is false, for example when the sign was refused.
        assertTrue(path + ": " + reply[0].getMessage(), reply[0].isStatus());
        return reply[0].getResources();
    }

    protected <T extends Activity> T open(Class<T> type) {
        return open(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    protected <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start, resume and visible before returning
        // it.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The next screen the app started, or null. */
    protected Intent nextStarted() {
        // Each call pops one intent from the queue. Tests drain the queue with a loop first, so
        // that the next call returns the screen started by a tap.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    protected static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** The last dialog shown with this title, or null. */
    protected static AlertDialog shown(String title) {
        AlertDialog found = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // String.valueOf turns a null title into "null" instead of throwing. The loop keeps
            // the last match, so the newest dialog wins.
            if (d instanceof AlertDialog && title.equals(String.valueOf(shadowOf((AlertDialog) d).getTitle()))) {
                found = (AlertDialog) d;
            }
        }
        return found;
    }

    protected AlertDialog awaitDialog(String title) {
        // A dialog that was shown and then dismissed does not count; it must be showing now.
        await(title, () -> shown(title) != null && shown(title).isShowing());
        return shown(title);
    }
}
