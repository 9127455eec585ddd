/*
 * Charging flows run end to end against PileServer: an open order found on start, stopping it and
 * paying, the charge tab's clock and polling, recording an offline charge, posting a rating,
 * paging and deleting the order list, and the order in which the offline form checks its fields.
 * Each test signs in its own mobile number and, where needed, adds a car and starts a charge
 * through post. It then drives the screens and checks views, toasts, dialogs and the server's
 * stored data. The helpers at the end fill the form's pickers and feed a photo back the way the
 * image picker would.
 */
package com.galrizo.pile.charge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.galrizo.pile.AppTest;
import com.galrizo.pile.R;
import com.galrizo.pile.base.StrUtils;
import com.galrizo.pile.base.Tool;
import com.galrizo.pile.base.UIApplication;
import com.galrizo.pile.base.UserPreferences;
import com.galrizo.pile.charge.activity.ChargeOrderAddActivity;
import com.galrizo.pile.charge.activity.ChargeOrderDetailActivity;
import com.galrizo.pile.charge.activity.ChargeOrderListActivty;
import com.galrizo.pile.charge.activity.ChargeOrderPayActivity;
import com.galrizo.pile.charge.activity.EvaluateActivity;
import com.galrizo.pile.charge.fragment.ChargeFragment;
import com.galrizo.pile.main.activity.ImagePagerActivity;
import com.galrizo.pile.main.activity.TabMainActivity;
import com.galrizo.pile.me.car.activity.CarAddActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class ChargeTest extends AppTest {

    /**
     * One hour in milliseconds. Offline order i begins at HOUR * i, so order 11 begins latest.
     */
    private static final long HOUR = 3600000L;

    @Test
    public void openOrderIsShownStoppedAndPaid() {
        signIn("13800000121");
        addCar();
        // The charge is started through the API before any screen opens, so the main screen finds
        // an unfinished order on launch and shows the "订单提示" dialog.
        startCharge("11000000000000012345678000");
        TabMainActivity main = open(TabMainActivity.class);
        AlertDialog notice = awaitDialog("订单提示");
        notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        View tab = chargeTab(main).getView();
        await("charging", () -> text(tab, R.id.state_tv).equals("充电中"));
        assertEquals("充电桩1", text(tab, R.id.pile_num_tv));
        assertEquals("结束充电", text(tab, R.id.sure_bt));
        // The elapsed time is shown as zero-padded hh:mm:ss.
        assertTrue(text(tab, R.id.time_tv).matches("\\d\\d:\\d\\d:\\d\\d"));

        // Tapping while charging asks to stop. The "充电提示" dialog appears and is gone again by the
        // time the state reads "已停止".
        tab.findViewById(R.id.sure_bt).performClick();
        await("stopped", () -> text(tab, R.id.state_tv).equals("已停止"));
        AlertDialog stopping = shown("充电提示");
        assertEquals("订单正在停止中，请耐心等待！", shadowOf(stopping).getMessage().toString());
        assertFalse(stopping.isShowing());
        assertEquals("用户手动停止充电", text(tab, R.id.stop_tv));
        assertEquals("支付", text(tab, R.id.sure_bt));

        while (nextStarted() != null) ;
        tab.findViewById(R.id.sure_bt).performClick();
        Intent pay = nextStarted();
        // The same pay intent is opened twice. The first screen pays with its default option,
        // which finishes it with the "正常调起支付" toast.
        ChargeOrderPayActivity wechat = open(ChargeOrderPayActivity.class, pay);
        assertTrue(text(wechat, R.id.order_tv).startsWith("seq"));
        wechat.findViewById(R.id.sure_bt).performClick();
        await("wechat pay request", wechat::isFinishing);
        assertEquals("正常调起支付", ShadowToast.getTextOfLatestToast());

        ChargeOrderPayActivity alipay = open(ChargeOrderPayActivity.class, pay);
        alipay.findViewById(R.id.alpay_rl).performClick();
        alipay.findViewById(R.id.sure_bt).performClick();
        await("alipay answer", () -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        // A failed payment keeps the pay screen open, and the server still reports the order with
        // state 4.
        assertFalse(alipay.isFinishing());
        assertEquals(4, JSON.parseObject(post("v1/chargeorder/noFinished")).getIntValue("state"));
        // PayTask.resultStatus is static, so the finally block puts back "6001"; otherwise later
        // tests would see this test's value.
        PayTask.resultStatus = "9000";
        try {
            alipay.findViewById(R.id.sure_bt).performClick();
            await("alipay paid", alipay::isFinishing);
            assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        } finally {
            PayTask.resultStatus = "6001";
        }
    }

    @Test
    public void chargeTabResyncsItsClockPollsOnlyWhileShownAndAfterAFailedPoll() throws Exception {
        signIn("13800000126");
        addCar();
        startCharge("11000000000000012345678000");
        ActivityController<TabMainActivity> main = Robolectric.buildActivity(TabMainActivity.class).setup();
        awaitDialog("订单提示").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ChargeFragment charge = chargeTab(main.get());
        View tab = charge.getView();
        await("charging", () -> text(tab, R.id.state_tv).equals("充电中"));

        Thread.sleep(2000); // the order's real age; the clock ticks on the looper's clock
        idle(10); // the reply of the tab's own refresh
        // The refresh comes after two real seconds, so a correct label reads at least 00:00:02.
        charge.reFresh();
        idle(1000); // a clock tick left running would restart the label from 00:00:00 here
        long end = System.currentTimeMillis() + 3000;
        // Compares the labels as strings. Zero-padded hh:mm:ss sorts the same way as the times, so
        // "00:00:01" compares below "00:00:02". The loop waits at most 3 real seconds.
        while (text(tab, R.id.time_tv).compareTo("00:00:02") < 0 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle(); // runs the reply, not the clock
        }
        assertTrue(text(tab, R.id.time_tv), text(tab, R.id.time_tv).compareTo("00:00:02") >= 0);

        // Pausing happens before the server-side stop, so the tab has not shown the stop when it
        // resumes.
        main.pause();
        JSONObject order = JSON.parseObject(post("v1/chargeorder/noFinished"));
        post("proxy_api/charge/xingxing/stop", "StartChargeSeq", order.getString("thirdOrderId"),
                "ConnectorID", order.getString("connectorID"));
        // Advances the looper clock 11 s while paused, then pauses briefly in real time before
        // reading the server's list.
        idle(11000);
        Thread.sleep(300);
        assertEquals(3, JSON.parseObject(orders()).getJSONArray("doc").getJSONObject(0).getIntValue("state"));

        String user = UIApplication.getInstance().getStrValue("user");
        JSONObject wrong = JSON.parseObject(user);
        // Replaces only the stored code, so the resumed tab's first poll is signed wrongly and
        // refused.
        wrong.put("code", "not-the-code");
        UIApplication.getInstance().saveValue("user", wrong.toJSONString());
        main.resume(); // this poll is refused: its sign is wrong
        // Restored right after resume, so only that first poll fails and the await passes only if
        // the tab polls again.
        UIApplication.getInstance().saveValue("user", user);
        await("polled again", () -> text(tab, R.id.state_tv).equals("正在停止"));
    }

    @Test
    public void offlineRecordWithAPhotoOpensTheRating() throws Exception {
        signIn("13800000122");
        UIApplication.getInstance().saveValue("meaddress", "郑州市金水区花园路1号");
        TabMainActivity main = open(TabMainActivity.class);
        View tab = chargeTab(main).getView();
        while (nextStarted() != null) ;
        tab.findViewById(R.id.menu_ll).performClick();
        assertEquals("请先绑定车辆！", ShadowToast.getTextOfLatestToast());
        assertEquals(CarAddActivity.class.getName(), nextStarted().getComponent().getClassName());
        addCar();
        tab.findViewById(R.id.menu_ll).performClick();
        ChargeOrderAddActivity add = open(ChargeOrderAddActivity.class, nextStarted());
        assertEquals("比亚迪 秦 豫A12345", text(add, R.id.name_tv));
        assertEquals("郑州市金水区花园路1号", text(add, R.id.address_et));
        type(add, R.id.money_et, "35.5");
        type(add, R.id.degree_et, "28");
        type(add, R.id.num_et, "A07");
        // Row 1 of the brand popup, which the order's "operator" field reports as 1.
        pickBrand(add, 1);
        pickDate(add);
        String photo = pickPhoto(add);
        add.findViewById(R.id.sure_bt).performClick();
        await("record saved", add::isFinishing);
        assertEquals("提交成功！", ShadowToast.getTextOfLatestToast());
        Intent rate = nextStarted();
        assertEquals(EvaluateActivity.class.getName(), rate.getComponent().getClassName());
        JSONObject order = JSON.parseObject(rate.getStringExtra("order"));
        assertEquals(35.5, order.getDoubleValue("chargeMoney"), 0.001);
        assertEquals(1, order.getIntValue("operator"));
        assertEquals("郑州市金水区花园路1号", order.getString("address"));
        // Only the file name is compared, because the stored URL has a different path from the
        // local file.
        assertTrue(order.getJSONArray("imgUrl").getString(0).endsWith(new File(photo).getName()));
        assertFalse(open(EvaluateActivity.class, rate).isFinishing());
    }

    @Test
    public void ratingIsPosted() throws Exception {
        signIn("13800000123");
        addCar();
        startCharge("11000000000000012345678000");
        String order = JSON.parseObject(orders()).getJSONArray("doc").getString(0);
        EvaluateActivity evaluate = open(EvaluateActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EvaluateActivity.class).putExtra("order", order));
        // Picking an overall score reveals the aspect options in type_0_ll.
        evaluate.findViewById(R.id.menu_3_rb).performClick();
        assertEquals(View.VISIBLE, evaluate.findViewById(R.id.type_0_ll).getVisibility());
        assertEquals("设备完好", text(evaluate, R.id.type_1_rb));
        evaluate.findViewById(R.id.type_1_rb).performClick();
        evaluate.findViewById(R.id.type_6_rb).performClick();
        type(evaluate, R.id.content_et, "充电很快，车位好找");
        String photo = pickPhoto(evaluate);
        evaluate.findViewById(R.id.sure_bt).performClick();
        await("rating posted", evaluate::isFinishing);
        assertEquals("评价提交成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(evaluate).getResultCode());

        JSONObject comment = JSON.parseObject(post("v1/pile/list/comment", "pile_id", "p1", "page", "1", "size", "10"))
                .getJSONArray("doc").getJSONObject(0);
        assertEquals("充电很快，车位好找", comment.getString("commentInfo"));
        assertEquals(JSON.parseObject(order).getString("_id"), comment.getString("chargeOrderId"));
        assertEquals("c101", comment.getString("pilePoint_id"));
        StringBuilder scores = new StringBuilder();
        for (JSONObject score : comment.getJSONArray("score").toJavaList(JSONObject.class)) {
            scores.append(score.get("scoreType")).append(':').append(score.get("scoreNum")).append(' ');
        }
        // The overall score is stored as type -1. Each checked aspect (types 1 and 6) gets the
        // same score, 3, so three entries are sent.
        assertEquals("-1:3 1:3 6:3 ", scores.toString());
        assertTrue(comment.getJSONArray("imgUrl").getString(0).endsWith(new File(photo).getName()));
    }

    @Test
    public void ordersAreListedPagedOpenedAndDeleted() {
        signIn("13800000124");
        TabMainActivity main = open(TabMainActivity.class);
        View tab = chargeTab(main).getView();
        while (nextStarted() != null) ;
        tab.findViewById(R.id.list_tv).performClick();
        assertEquals("请先绑定车辆！", ShadowToast.getTextOfLatestToast());
        assertEquals(CarAddActivity.class.getName(), nextStarted().getComponent().getClassName());
        addCar();
        String photos = "[\"" + server.baseUrl() + "files/pile-1.png\"]";
        for (int i = 1; i <= 11; i++) {
            post("v1/chargeorder/add/offline/noComment", "carId", Tool.getCar().get_id(), "userId", Tool.getUser().get_id(),
                    "beginTime", "" + HOUR * i, "chargeMoney", "" + i, "imgUrl", photos, "operator", "2", "point_num", "B" + i);
        }
        tab.findViewById(R.id.list_tv).performClick();
        Intent next = nextStarted();
        // The list button opens the list with state "-1", the same filter that orders() sends.
        assertEquals("-1", next.getStringExtra("state"));
        ChargeOrderListActivty list = open(ChargeOrderListActivty.class, next);
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.list_lv);
        await("first page", () -> rows.getAdapter().getItemCount() == 10);
        rows.smoothScrollToPosition(9);
        await("second page", () -> rows.getAdapter().getItemCount() == 11);
        rows.scrollToPosition(0);
        idle(100);
        View first = rows.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("充电时间：" + StrUtils.getJourneyTime(HOUR * 11), text(first, R.id.time_tv));
        assertEquals("电桩编号：国家电网 B11", text(first, R.id.num_tv));

        first.performClick();
        ChargeOrderDetailActivity detail = open(ChargeOrderDetailActivity.class, nextStarted());
        assertEquals(StrUtils.getJourneyTime(HOUR * 11), text(detail, R.id.time_tv));
        assertEquals("11.0 元", text(detail, R.id.money_tv));
        assertEquals("未支付", text(detail, R.id.state_tv));
        // An unpaid offline order shows no right toolbar action.
        assertEquals(View.GONE, detail.findViewById(R.id.toolbar_right_tv).getVisibility());
        GridView pics = (GridView) detail.findViewById(R.id.pic_gv);
        pics.getChildAt(0).performClick();
        Intent pager = nextStarted();
        assertEquals(ImagePagerActivity.class.getName(), pager.getComponent().getClassName());
        assertEquals(photos, pager.getStringExtra("images"));

        // A downward drag from the top pulls to refresh, which resets the list to its first page
        // of 10.
        drag(rows, 0, 600);
        await("refreshed", () -> rows.getAdapter().getItemCount() == 10);
        rows.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        AlertDialog ask = awaitDialog("提示");
        assertEquals("请问您是否确定删除该充电单吗？", shadowOf(ask).getMessage().toString());
        // This dialog deletes on its negative button.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The list reloads, so the order that moved up onto the first page (B1) is not skipped.
        await("deleted", () -> rows.getAdapter().getItemCount() == 10 && rows.findViewHolderForAdapterPosition(0) != null
                && text(rows.findViewHolderForAdapterPosition(0).itemView, R.id.num_tv).equals("电桩编号：国家电网 B10"));
        assertEquals(10, JSON.parseObject(orders()).getIntValue("total"));
    }

    @Test
    public void offlineFormAsksForEachFieldInTurn() {
        signIn("13800000125");
        addCar();
        ChargeOrderAddActivity add = open(ChargeOrderAddActivity.class);
        String[] toasts = {"请填写充电金额！", "请填写充电度数！", "请选择充电桩品牌！", "请填写充电桩编号！", "请填写充电地址！",
                "请选择充电日期！", "请上传第三方充电凭证！"};
        Runnable[] fills = {() -> type(add, R.id.money_et, "20"), () -> type(add, R.id.degree_et, "15"), () -> pickBrand(add, 0),
                () -> type(add, R.id.num_et, "C3"), () -> type(add, R.id.address_et, "郑州市"), () -> pickDate(add)};
        for (int i = 0; i < toasts.length; i++) {
            add.findViewById(R.id.sure_bt).performClick();
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
            if (i < fills.length) {
                fills[i].run();
            }
        }
        // The last dialog shown was pickDate's time picker, so no other dialog opened after it.
        assertTrue(ShadowDialog.getLatestDialog() instanceof TimePickerDialog);
        assertEquals(null, nextStarted());
    }

    // ---- helpers ----

    private void drag(View view, float y0, float y1) {
        // All three events share down time t. The move and up events come 50 ms and 100 ms later
        // at a fixed x of 50, so the gesture reads as a vertical drag from y0 to y1.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, (y0 + y1) / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 50, y1, 0));
    }

    private void pickBrand(ChargeOrderAddActivity add, int row) {
        add.findViewById(R.id.brand_rl).performClick();
        ListView brands = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.pop_lv);
        // The row view is built from the popup's own adapter, so the click carries the same view,
        // position and id that a real tap would.
        brands.performItemClick(brands.getAdapter().getView(row, null, brands), row, row);
    }

    private void pickDate(ChargeOrderAddActivity add) {
        add.findViewById(R.id.date_rl).performClick();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the time picker, which the date picker's confirm opens, appear before it is looked
        // up.
        idle(10);
        ((TimePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(10);
        // The date's confirm opens a time picker. Confirming it with its initial time gives
        // "yyyy-MM-dd 00:00".
        assertTrue(text(add, R.id.date_tv).matches("\\d{4}-\\d\\d-\\d\\d 00:00"));
    }

    /** Taps the photo grid and returns a small picture to the screen as the picker would. */
    private String pickPhoto(Activity screen) throws Exception {
        GridView grid = (GridView) screen.findViewById(R.id.pic_gv);
        // Tapping cell 0 of an empty grid starts the image picker, which the next line checks.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Intent picker = nextStarted();
        assertEquals("me.nereo.multi_image_selector.MultiImageSelectorActivity", picker.getComponent().getClassName());
        File file = new File(screen.getFilesDir(), "receipt.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==", Base64.DEFAULT));
        }
        ArrayList<String> chosen = new ArrayList<>();
        chosen.add(file.getAbsolutePath());
        // Delivers the chosen path under "select_result", the extra the screen reads as the
        // picker's answer.
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", chosen));
        return file.getAbsolutePath();
    }

    private ChargeFragment chargeTab(TabMainActivity main) {
        // Finds the tab by type rather than by tag or position; it fails the test if the tab was
        // never added.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof ChargeFragment) {
                return (ChargeFragment) f;
            }
        }
        throw new AssertionError("no charging tab");
    }

    /** The first page of the user's charge orders, as the list asks for it. */
    private String orders() {
        // The same filter and first page that the list screen requests; getJSONArray("doc") holds
        // the orders and "total" holds the count.
        return post("v1/chargeorder/list/state", "userId", Tool.getUser().get_id(), "carId", Tool.getCar().get_id(),
                "state", "-1", "page", "1", "size", "10");
    }

    /** Adds a car as CarAddActivity does and keeps it as the default car. */
    private void addCar() {
        // The reply from v1/car/add is stored as-is under "car" in UserPreferences.
        UserPreferences.saveValue("car", post("v1/car/add", "userId", Tool.getUser().get_id(),
                "carBrand", "比亚迪", "carModel", "秦", "carCode", "LGXC1234", "carNum", "豫A12345"));
    }

    /** Starts charging at the connector as StartChangeActivity does (the parts the pile reads). */
    private void startCharge(String connectorId) {
        JSONObject started = JSON.parseObject(post("proxy_api/charge/xingxing/start", "ConnectorID", connectorId,
                "QRCode", connectorId, "carId", Tool.getCar().get_id(), "userId", Tool.getUser().get_id()));
        // The tests expect failReason 0 when the start is accepted; any other value fails here,
        // before a screen opens.
        assertEquals(0, started.getIntValue("failReason"));
    }
}
