/*
 * Robolectric tests of the Me tab and of the wallet, points, favourites, balance and settings
 * screens. carWithOrders posts a car, stores it as the current car and adds offline charge orders
 * for it, so the amounts shown follow from the order count. Each order is 1.5: for example, 2
 * orders show 3.0 in the wallet and 11 show 16.5.
 */
package com.galrizo.pile.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.galrizo.pile.AppTest;
import com.galrizo.pile.R;
import com.galrizo.pile.base.Tool;
import com.galrizo.pile.base.UIApplication;
import com.galrizo.pile.base.UserPreferences;
import com.galrizo.pile.login.activity.LogInActivity;
import com.galrizo.pile.main.activity.TabMainActivity;
import com.galrizo.pile.me.activity.BalanceActivity;
import com.galrizo.pile.me.activity.CollectionListActivty;
import com.galrizo.pile.me.activity.SettingActivity;
import com.galrizo.pile.me.activity.Wallet1Activity;
import com.galrizo.pile.me.activity.WalletActivty;
import com.galrizo.pile.me.fragment.MeFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;


public class MeTest extends AppTest {

    /** A stored default car with this many offline charge orders of 1.5 yuan each. */
    private void carWithOrders(int orders) {
        // The car/add reply is stored as-is under the car key, so Tool.getCar can read its _id for
        // the orders posted next.
        UserPreferences.saveValue("car", post("v1/car/add", "carBrand", "比亚迪", "carModel", "秦", "carNum", "豫A12345", "carCode", "LGX001"));
        for (int i = 0; i < orders; i++) {
            // beginTime is the current time in milliseconds, sent as a string like the other
            // fields.
            post("v1/chargeorder/add/offline/noComment", "carId", Tool.getCar().get_id(), "beginTime",
                    System.currentTimeMillis() + "", "chargeMoney", "1.5", "chargeDegrees", "2", "address", "郑州东站");
        }
    }

    @Test
    public void meTabShowsCarPointsAndWallet() {
        signIn("13800000031");
        carWithOrders(2);
        TabMainActivity tabs = open(TabMainActivity.class);
        tabs.findViewById(R.id.main_4_ll).performClick();
        idle(10);
        // The Me tab's view is found by scanning the fragments for the MeFragment; if none
        // matches, me stays null and the lookups below fail.
        View me = null;
        for (Fragment f : tabs.getSupportFragmentManager().getFragments()) {
            me = f instanceof MeFragment ? f.getView() : me;
        }
        TextView points = (TextView) me.findViewById(R.id.lt_num_tv);
        TextView wallet = (TextView) me.findViewById(R.id.wall_num_tv);
        // 200 points, and a wallet of 3.0 from two orders of 1.5.
        await("points and wallet", () -> points.getText().toString().equals("200") && wallet.getText().toString().equals("3.0"));
        assertEquals("比亚迪 秦 豫A12345", ((TextView) me.findViewById(R.id.name_tv)).getText().toString());
    }

    @Test
    public void screensNothingStartsOpenWithTheirLayouts() {
        signIn("13800000034");
        carWithOrders(1);
        // BalanceActivity is only checked for opening with its layout in place.
        assertNotNull(open(BalanceActivity.class).findViewById(R.id.can_rl));
        RecyclerView records = (RecyclerView) open(Wallet1Activity.class).findViewById(R.id.list_lv);
        await("points record of the sign-up", () -> records.getAdapter().getItemCount() == 2);
        RecyclerView piles = (RecyclerView) open(CollectionListActivty.class).findViewById(R.id.list_lv);
        await("piles", () -> piles.getChildCount() > 0);
        // The first favourite opens a screen whose id extra is p1.
        piles.getChildAt(0).performClick();
        assertEquals("p1", nextStarted().getStringExtra("id"));
    }

    @Test
    public void walletShowsTotalsAndPagesRecords() {
        signIn("13800000032");
        carWithOrders(11);
        WalletActivty wallet = open(WalletActivty.class);
        RecyclerView list = (RecyclerView) wallet.findViewById(R.id.list_lv);
        TextView total = (TextView) wallet.findViewById(R.id.totle_tv);
        // The first page holds all 11 orders, and their total is 11 × 1.5 = 16.5.
        await("first page", () -> list.getAdapter().getItemCount() == 11 && total.getText().toString().equals("16.5"));
        assertEquals("483.5", ((TextView) wallet.findViewById(R.id.lt_num_tv)).getText().toString());
        // The points row is hidden; the check is made on integral_tv's parent.
        assertEquals(View.GONE, ((View) wallet.findViewById(R.id.integral_tv).getParent()).getVisibility());
        // Scrolling to the last row and then reporting SCROLL_STATE_IDLE by hand is what asks for
        // the next page; after it the list grows to 12 items.
        list.scrollToPosition(10);
        idle(10);
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        await("second page", () -> list.getAdapter().getItemCount() == 12);
    }

    @Test
    public void logoutClearsTheUserAndOpensLogin() {
        signIn("13800000033");
        carWithOrders(0);
        SettingActivity settings = open(SettingActivity.class);
        settings.findViewById(R.id.logout_rl).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(10);
        // After logout the stored user string is empty and no car is left. LogInActivity has been
        // started, and the settings screen is finishing.
        assertEquals("", UIApplication.getInstance().getStrValue("user"));
        assertTrue(Tool.isNoCar());
        assertEquals(LogInActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(settings.isFinishing());
    }
}
