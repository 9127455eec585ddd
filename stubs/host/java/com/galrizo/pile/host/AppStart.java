// Stand-in for the Android host: Robolectric plays the device. This launcher starts the stand-in server,
// launches the app's launcher activity from its manifest, lets it run, and prints the screen it reached.
package com.galrizo.pile.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galrizo.pile.base.Const;
import com.galrizo.pile.stubserver.PileServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        PileServer server = PileServer.start(Integer.getInteger("pile.port", 8360));
        Const.BASE_URL = server.baseUrl();
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = launch(intent);
        long end = System.currentTimeMillis() + Long.getLong("pile.run", 8000);
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            Intent next = shadowOf(app).getNextStartedActivity();
            // Only intents that name a component get launched; an implicit intent, which a device
            // would resolve to a matching activity, is dropped here.
            if (next != null && next.getComponent() != null) {
                // Robolectric builds and resumes the new activity but leaves the earlier one as it
                // was, not paused or stopped as a device would.
                screen = launch(next);
            }
        }
        System.out.println("Screen reached: " + screen.getClass().getName());
        print(screen.getWindow().getDecorView());
        server.stop();
    }

    @SuppressWarnings("unchecked")
    private Activity launch(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        System.out.println("Started: " + type.getSimpleName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private void print(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            if (text.getText().length() > 0) {
                System.out.println("  " + text.getText());
            } else if (text.getHint() != null) {
                System.out.println("  [" + text.getHint() + "]");
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
