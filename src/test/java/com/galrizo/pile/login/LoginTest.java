/*
 * Robolectric tests for signing in: by SMS code through LogInActivity, automatically for a stored
 * user through LoginFlashActivity, and the input checks that refuse a bad number or code. Success
 * is judged by the current user in Tool and by the TabMainActivity intent taken from nextStarted.
 */
package com.galrizo.pile.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.galrizo.pile.AppTest;
import com.galrizo.pile.R;
import com.galrizo.pile.base.Tool;
import com.galrizo.pile.login.activity.LogInActivity;
import com.galrizo.pile.login.activity.LoginFlashActivity;
import com.galrizo.pile.main.activity.TabMainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTest {

    @Test
    public void logsInBySmsCode() {
        LogInActivity login = open(LogInActivity.class);
        type(login, R.id.phone_et, "13800000001");
        login.findViewById(R.id.time_bt).performClick();
        TextView time = (TextView) login.findViewById(R.id.time_tv);
        // The countdown must be showing before server.smsCode is asked for the number's code,
        // which orders the code lookup after the code request.
        await("countdown", () -> time.getVisibility() == View.VISIBLE && time.getText().toString().endsWith("秒后重发"));
        type(login, R.id.code_et, server.smsCode("13800000001"));
        login.findViewById(R.id.sure_bt).performClick();
        await("login", () -> !Tool.isNoUser());
        assertEquals("13800000001", Tool.getUser().getMobile());
        assertEquals(TabMainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void storedUserLogsInAgainAndOpensTheTabsOnce() {
        signIn("13800000002");
        open(LoginFlashActivity.class);
        // For three seconds of wall time the loop keeps running the looper and counts every intent
        // started. A second, later start of TabMainActivity would therefore be counted, and
        // exactly one start is required.
        int tabs = 0;
        long end = System.currentTimeMillis() + 3000;
        while (System.currentTimeMillis() < end) {
            await("a tick", () -> true);
            idle(100);
            for (Intent next = nextStarted(); next != null; next = nextStarted()) {
                assertEquals(TabMainActivity.class.getName(), next.getComponent().getClassName());
                tabs++;
            }
        }
        assertEquals(1, tabs);
        assertEquals("13800000002", Tool.getUser().getMobile());
    }

    @Test
    public void refusesAWrongMobileAndAShortCode() {
        LogInActivity login = open(LogInActivity.class);
        // A seven-digit number is refused with a toast as soon as a code is requested.
        type(login, R.id.phone_et, "1380000");
        login.findViewById(R.id.time_bt).performClick();
        assertEquals("请输入正确的手机号！", ShadowToast.getTextOfLatestToast());
        type(login, R.id.phone_et, "13800000003");
        // A two-character code is refused on submit; after both refusals no user is stored and no
        // screen has been started.
        type(login, R.id.code_et, "12");
        login.findViewById(R.id.sure_bt).performClick();
        assertEquals("请输入正取的验证码！", ShadowToast.getTextOfLatestToast());
        assertTrue(Tool.isNoUser());
        assertNull(nextStarted());
    }
}
