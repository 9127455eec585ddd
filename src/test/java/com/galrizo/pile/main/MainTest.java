/*
 * Robolectric tests of TabMainActivity: switching tabs by swipe and by tap, and the prompts it
 * shows at start for a missing car, an open charge order and a newer app version. Helpers start a
 * charge through post and fake a horizontal swipe with touch events. Dialogs are picked by title
 * with awaitDialog and answered through their buttons. The test then checks the pager page, the
 * selected tab views or the started intent.
 */
package com.galrizo.pile.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;

import com.galrizo.pile.AppTest;
import com.galrizo.pile.R;
import com.galrizo.pile.base.FileUtil;
import com.galrizo.pile.base.Tool;
import com.galrizo.pile.main.activity.TabMainActivity;
import com.galrizo.pile.me.car.activity.CarAddActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;


import cn.jpush.android.api.JPushInterface;

public class MainTest extends AppTest {

    @Test
    public void startsOnHomeAndSwitchesTabsBySwipeAndTap() {
        signIn("13800000101");
        TabMainActivity main = open(TabMainActivity.class);
        ViewPager pager = (ViewPager) main.findViewById(R.id.main_vp);
        assertEquals(0, pager.getCurrentItem());
        assertTrue(main.findViewById(R.id.main_1_bt).isSelected());
        // The push alias is expected to become the signed-in user's _id.
        await("push alias", () -> Tool.getUser().get_id().equals(JPushInterface.alias));

        // A charge is started before the swipe, so the charge tab's refresh is expected to show
        // yes_ll.
        startCharge();
        swipeLeft(pager);
        assertEquals(1, pager.getCurrentItem());
        // Selection is checked on tab text views here and on tab button views elsewhere; after a
        // swipe the second tab is selected and the first is not.
        assertTrue(main.findViewById(R.id.main_2_tv).isSelected());
        assertFalse(main.findViewById(R.id.main_1_tv).isSelected());
        await("the charge tab's refresh", () -> main.findViewById(R.id.yes_ll).getVisibility() == View.VISIBLE);

        main.findViewById(R.id.main_4_ll).performClick();
        assertEquals(3, pager.getCurrentItem());
        assertTrue(main.findViewById(R.id.main_4_bt).isSelected());
        assertFalse(main.findViewById(R.id.main_2_bt).isSelected());
    }

    @Test
    public void noCarAsksToBindOne() {
        signIn("13800000102");
        open(TabMainActivity.class);
        AlertDialog bind = awaitDialog("提示");
        assertEquals("您还没有绑定汽车，为了更好的为您服务请绑定您的爱车？", shadowOf(bind).getMessage().toString());
        // The bind prompt's negative button is the one that starts CarAddActivity.
        bind.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(100);
        assertEquals(CarAddActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void openOrderIsShownAndLeadsToTheChargeTab() {
        signIn("13800000103");
        startCharge();
        TabMainActivity main = open(TabMainActivity.class);
        // With a charge already running, the order prompt's positive button moves the pager to
        // item 1 and selects main_2_bt.
        awaitDialog("订单提示").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        assertEquals(1, ((ViewPager) main.findViewById(R.id.main_vp)).getCurrentItem());
        assertTrue(main.findViewById(R.id.main_2_bt).isSelected());
    }

    @Test
    public void newerVersionIsOfferedAndAnApkNotSignedLikeTheAppRefused() {
        signIn("13800000104");
        // setVersion offers version code 2 named 2.0; the update dialog's message names 2.0.
        server.setVersion(2, "2.0");
        TabMainActivity main = open(TabMainActivity.class);
        AlertDialog offer = awaitDialog("版本更新");
        assertEquals("发现新版本2.0,请问是否马上升级？", shadowOf(offer).getMessage().toString());
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Not on Wi-Fi: the app asks once more; its "确定" is the negative button.
        awaitDialog("检查到新版本").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The downloaded package fails the check: a toast is shown, no 2.apk is left in the app's
        // files and no installer intent is started.
        await("refusal", () -> "安装包校验失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(FileUtil.getFile(main, "2.apk").exists());
        assertNull(nextStarted());
    }

    /** Starts a charge on connector c101 as StartChangeActivity does with the code the scanner hands on. */
    private void startCharge() {
        // The expected reply is JSON with failReason 0; the connector id is the same 26-character
        // code that the scan test shows on the start screen.
        assertEquals("{\"failReason\":0}", post("proxy_api/charge/xingxing/start", "ConnectorID", "11000000000000012345678000"));
    }

    /**
     * Fakes a leftward swipe across the pager. It goes down 20px from the right edge, makes ten
     * moves 10ms apart in equal steps over the width less 40px, and lifts 20px from the left edge
     * at 110ms. For example, with a width of 480 each move steps 44px, from x 460 to 20.
     */
    private void swipeLeft(ViewPager pager) {
        long t = SystemClock.uptimeMillis();
        int y = pager.getHeight() / 2;
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, pager.getWidth() - 20, y, 0));
        for (int i = 1; i <= 10; i++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, pager.getWidth() - 20 - i * (pager.getWidth() - 40) / 10f, y, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, 20, y, 0));
    }
}
