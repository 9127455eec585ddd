/*
 * Robolectric tests for the home flows: the pile list and its operator filter, the pile detail
 * page with its connectors, comments and map route, the QR scanner, and starting a charge from a
 * scanned code. Each test works on real activity instances. The intent one screen starts is fed to
 * open for the next screen, and results are passed back with receiveResult. The private helpers
 * started and startedIntent wait for the next started intent, and started also checks its target
 * class, so screens that are started later can still be followed in order.
 */
package com.galrizo.pile.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;

import com.galrizo.pile.AppTest;
import com.galrizo.pile.R;
import com.galrizo.pile.base.UserPreferences;
import com.galrizo.pile.charge.activity.EvaluateActivity;
import com.galrizo.pile.home.activity.ChargerListActivity;
import com.galrizo.pile.home.activity.EvaluateListActivty;
import com.galrizo.pile.home.activity.PileDetailActivity;
import com.galrizo.pile.home.activity.PileListActivty;
import com.galrizo.pile.home.activity.ScanActivity;
import com.galrizo.pile.home.activity.StartChangeActivity;
import com.galrizo.pile.main.activity.TabMainActivity;
import com.jude.rollviewpager.RollPagerView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class HomeTest extends AppTest {

    @Test
    public void pileListFilterOpensDetailWithConnectorsAndComments() {
        signIn("13800001101");
        // A last known GPS fix is set on the shadow LocationManager before the list opens; the
        // detail page's distance check below expects metres measured from this point.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(34.757);
        here.setLongitude(113.779);
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        open(TabMainActivity.class).findViewById(R.id.pile_bt).performClick();
        PileListActivty list = open(PileListActivty.class, started(PileListActivty.class));
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.list_lv);
        // All four piles are listed before the operator filter narrows them down.
        await("4 piles", () -> rows.getAdapter().getItemCount() == 4);
        list.findViewById(R.id.toolbar_right_tv).performClick();
        // The filter shows as a PopupWindow, fetched from the application shadow as the latest
        // popup shown.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RadioGroup operators = (RadioGroup) pop.getContentView().findViewById(R.id.operator_rg);
        operators.check(operators.getChildAt(1).getId()); // 星星充电
        pop.getContentView().findViewById(R.id.sure_bt).performClick();
        // The child count is awaited too, because getChildAt(0) is read right after.
        await("星星充电 piles", () -> rows.getAdapter().getItemCount() == 2 && rows.getChildCount() == 2);
        View first = rows.getChildAt(0);
        assertEquals("郑州东站充电站", text(first, R.id.name_tv));
        // No map app is installed yet, so the route button only shows the install-a-map toast and
        // starts nothing.
        first.findViewById(R.id.map_line_bt).performClick();
        assertEquals("您的手机上没有安装高德或者百度地图，无法导航，请先安装地图！", ShadowToast.getTextOfLatestToast());
        first.performClick();

        PileDetailActivity detail = open(PileDetailActivity.class, started(PileDetailActivity.class));
        await("detail", () -> text(detail, R.id.name_tv).equals("郑州东站充电站"));
        assertEquals("1.8", text(detail, R.id.price_tv));
        assertEquals("快充2个  慢充1个", text(detail, R.id.pile_tv));
        assertEquals("共2条", text(detail, R.id.type_tv));
        assertTrue(text(detail, R.id.distance_tv).endsWith("m"));
        assertEquals(2, ((RollPagerView) detail.findViewById(R.id.roll_vp)).getAdapter().getCount());
        assertEquals(4, ((GridView) detail.findViewById(R.id.type_gv)).getAdapter().getCount());
        // Installing a package named com.baidu.BaiduMap in the shadow PackageManager makes the
        // same route tap on the detail page start a navigation intent instead of the toast.
        PackageInfo baidu = new PackageInfo();
        baidu.packageName = "com.baidu.BaiduMap";
        shadowOf(app.getPackageManager()).installPackage(baidu);
        detail.findViewById(R.id.map_line_bt).performClick();
        Intent navi = startedIntent("Baidu navigation");
        assertEquals("com.baidu.BaiduMap", navi.getPackage());
        // The destination is checked only to two decimals of latitude, 34.76; the full data string
        // is passed as the assertion message so a failure shows the actual URI.
        assertTrue(navi.getDataString(), navi.getDataString().startsWith("bdapp://map/direction?destination=latlng:34.76"));

        // pile_rl opens the connector list; the first row's evaluate button must start
        // EvaluateActivity carrying both the connector id c101 and the pile id p1.
        detail.findViewById(R.id.pile_rl).performClick();
        ChargerListActivity chargers = open(ChargerListActivity.class, started(ChargerListActivity.class));
        ListView points = (ListView) chargers.findViewById(R.id.list_lv);
        await("3 connectors", () -> points.getChildCount() == 3);
        assertEquals("充电桩1", text(points.getChildAt(0), R.id.name_tv));
        points.getChildAt(0).findViewById(R.id.evaluate_bt).performClick();
        Intent rate = started(EvaluateActivity.class);
        assertEquals("c101", rate.getStringExtra("pilePoint_id"));
        assertEquals("p1", rate.getStringExtra("pile_id"));

        detail.findViewById(R.id.type_rl).performClick();
        EvaluateListActivty comments = open(EvaluateListActivty.class, started(EvaluateListActivty.class));
        RecyclerView notes = (RecyclerView) comments.findViewById(R.id.list_lv);
        // Rows are read by position: row 1 holds the comment with text and one picture, and row 0
        // is checked only for its tag text.
        await("2 comments", () -> notes.getChildCount() == 2);
        View m1 = notes.getChildAt(1);
        assertEquals("充电很快，车位好找。", text(m1, R.id.content_tv));
        // The tag text starts with a space and joins several tags with a comma and a space.
        assertEquals(" 充电飞快, 车位宽敞", text(m1, R.id.evaluate_tv));
        assertEquals(1, ((GridView) m1.findViewById(R.id.pic_gv)).getAdapter().getCount());
        assertEquals(" 指引一般", text(notes.getChildAt(0), R.id.evaluate_tv));
    }

    @Test
    public void pileDetailThatDidNotLoadIgnoresTheConnectorAndRouteTaps() {
        // This test does no sign-in; the id p404 makes the detail request fail, and the test waits
        // for the refusal toast.
        PileDetailActivity detail = open(PileDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PileDetailActivity.class).putExtra("id", "p404"));
        await("refusal", () -> "电站不存在".equals(ShadowToast.getTextOfLatestToast()));
        // A map app is installed here so that the route tap cannot fall back to a toast; the
        // assertNull then shows that neither tap started anything once loading failed.
        PackageInfo baidu = new PackageInfo();
        baidu.packageName = "com.baidu.BaiduMap";
        shadowOf(detail.getPackageManager()).installPackage(baidu);
        detail.findViewById(R.id.map_line_bt).performClick();
        detail.findViewById(R.id.pile_rl).performClick();
        assertNull(nextStarted());
    }

    @Test
    public void scanStartsChargingAndLandsOnTheChargeTab() {
        signIn("13800001102");
        // A default car is stored as JSON under the car key before the tabs open.
        UserPreferences.saveValue("car", "{\"_id\":\"v1\",\"carBrand\":\"比亚迪\",\"carModel\":\"秦EV\",\"carNum\":\"豫A12345\"}");
        TabMainActivity tab = open(TabMainActivity.class);
        tab.findViewById(R.id.scan_bt).performClick();
        Intent toScan = started(ScanActivity.class);
        ScanActivity scan = open(ScanActivity.class, toScan);
        // onScanQRCodeSuccess is called directly instead of scanning a code. The scanner's result
        // code and intent are then delivered to the tab activity by hand, because Robolectric does
        // not route them back on its own.
        scan.onScanQRCodeSuccess("12345678");
        shadowOf(tab).receiveResult(toScan, shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());

        Intent toStart = started(StartChangeActivity.class);
        StartChangeActivity start = open(StartChangeActivity.class, toStart);
        await("ready", () -> text(start, R.id.state_tv).equals("已就绪") && text(start, R.id.title_tv).equals("郑州东站充电站"));
        // The 26-character code shown has the scanned 12345678 after fifteen leading characters
        // and before three trailing zeros.
        assertEquals("11000000000000012345678000", text(start, R.id.code_tv));
        start.findViewById(R.id.sure_bt).performClick();
        // Finishing with RESULT_OK marks a started charge; that result is handed to the tab, which
        // is expected to move main_vp to item 1.
        await("order charging", start::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(start).getResultCode());
        shadowOf(tab).receiveResult(toStart, Activity.RESULT_OK, shadowOf(start).getResultIntent());
        assertEquals(1, ((ViewPager) tab.findViewById(R.id.main_vp)).getCurrentItem());
    }

    @Test
    public void scannerWidensTenCharactersAndRefusesOtherLengths() {
        ScanActivity scan = open(ScanActivity.class);
        scan.onScanQRCodeSuccess("1234567890");
        assertEquals(Activity.RESULT_OK, shadowOf(scan).getResultCode());
        // Ten characters become 26: the first eight digits follow fifteen leading characters, and
        // the last two, 90, come after a single 0.
        assertEquals("12000000000000012345678090", shadowOf(scan).getResultIntent().getStringExtra("code"));
        ScanActivity other = open(ScanActivity.class);
        // Nine characters are refused with a toast, and the scanner stays open.
        other.onScanQRCodeSuccess("123456789");
        assertEquals("无效的二维码！", ShadowToast.getTextOfLatestToast());
        assertFalse(other.isFinishing());
    }

    /**
     * A one-element array carries the intent out of the lambda, which can only capture effectively
     * final locals. The await condition both pulls the next intent and tests it.
     */
    private Intent startedIntent(String what) {
        Intent[] next = new Intent[1];
        await(what, () -> (next[0] = nextStarted()) != null);
        return next[0];
    }

    /**
     * The class's simple name serves as the await label, and the intent must target exactly that
     * class.
     */
    private Intent started(Class<?> type) {
        Intent next = startedIntent(type.getSimpleName());
        assertEquals(type.getName(), next.getComponent().getClassName());
        return next;
    }

}
