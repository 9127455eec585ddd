/*
 * Runs the order screens end to end against the test server, with helpers inherited from AppTest.
 * The first test creates eleven unpaid orders through post, moves two of them to states 4 and 2,
 * then opens OrderActivity and checks paging, pull-to-refresh, the tab filters, the pay button and
 * OrderDetailActivity. It follows each screen the app starts through nextStarted. The second test
 * builds OrderItemAdapter rows straight from parsed Goods and checks that a reused row is fully
 * overwritten.
 */
package com.galrizo.pile.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.galrizo.pile.AppTest;
import com.galrizo.pile.R;
import com.galrizo.pile.find.activity.PayActivity;
import com.galrizo.pile.order.activity.OrderActivity;
import com.galrizo.pile.order.activity.OrderDetailActivity;
import com.galrizo.pile.order.adapter.OrderItemAdapter;
import com.galrizo.pile.order.unit.Goods;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;


public class OrderTest extends AppTest {

    @Test
    public void ordersListByTabPageAndOpenTheirDetail() {
        signIn("13800000033");
        String done = addOrder(), delivering = addOrder();
        // These nine plus the two above make eleven orders: one more than the ten rows the first
        // page is awaited with, so the second page holds exactly one row (the 11 awaited below).
        for (int i = 0; i < 9; i++) {
            addOrder();
        }
        // Each tab check below expects exactly one row in state 4 (已完成) and one in state 2 (待收货);
        // the other nine stay unpaid, matching the nine rows awaited on the unpaid tab.
        post("v1/order/update/shipping", "order_id", done, "state", "4");
        post("v1/order/update/shipping", "order_id", delivering, "state", "2");

        OrderActivity orders = open(OrderActivity.class);
        RecyclerView list = (RecyclerView) orders.findViewById(R.id.list_lv);
        await("first page", () -> list.getAdapter().getItemCount() == 10);
        // A drag of 790 pixels downward, from y 10 to y 800, starting at the list's top, so the
        // list sees a pull-down refresh.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_MOVE, 100, 800, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 100, 800, 0));
        // The refresh is expected to clear the rows at once, before its reply brings the ten back.
        assertEquals(0, list.getAdapter().getItemCount());
        await("refresh", () -> list.getAdapter().getItemCount() == 10);
        // Scrolling to the last of the ten rows asks for the next page, which adds the eleventh
        // order.
        list.smoothScrollToPosition(9);
        await("second page", () -> list.getAdapter().getItemCount() == 11);

        orders.findViewById(R.id.order_5_rl).performClick();
        // The await checks the first row's status as well as the count, so a leftover row from the
        // previous tab cannot pass.
        await("done tab", () -> list.getAdapter().getItemCount() == 1 && row(list, 0, R.id.status_tv).getText().equals("已完成"));
        orders.findViewById(R.id.order_4_rl).performClick();
        await("delivering tab", () -> list.getAdapter().getItemCount() == 1 && row(list, 0, R.id.status_tv).getText().equals("待收货"));
        assertEquals(View.VISIBLE, row(list, 0, R.id.pay_bt).getVisibility());
        assertEquals("确认送达", row(list, 0, R.id.pay_bt).getText().toString());

        orders.findViewById(R.id.order_2_rl).performClick();
        await("unpaid tab", () -> list.getAdapter().getItemCount() == 9);
        // idle(10) lets the click run before the started intent is read.
        row(list, 0, R.id.pay_bt).performClick();
        idle(10);
        Intent pay = nextStarted();
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        // 79.9 is the payable every order was posted with; the detail below splits it into 59.9
        // for goods and 20.0 freight.
        assertEquals("79.9", pay.getStringExtra("orderMoney"));
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent detailIntent = nextStarted();
        // The same orderId in both intents ties the pay button and the row click to the same
        // order.
        assertEquals(pay.getStringExtra("orderId"), detailIntent.getStringExtra("orderId"));

        OrderDetailActivity detail;
        synchronized (server) { // the stand-in answers one request at a time: the reply comes after 500 ms of app clock
            detail = open(OrderDetailActivity.class, detailIntent);
            // 600 ms leaves 100 ms past the 500 ms reply delay named above.
            idle(600);
        }
        TextView id = (TextView) detail.findViewById(R.id.order_detail_tv_id2);
        await("detail", () -> id.getText().toString().equals(detailIntent.getStringExtra("orderId")));
        assertEquals("待付款", text(detail, R.id.order_detail_tv_state2));
        // The name and mobile posted by addOrder, joined by two spaces.
        assertEquals("李四  13800000033", text(detail, R.id.order_detail_tv_name_phone));
        // The four address parts addOrder posts, joined with no separator.
        assertEquals("河北省石家庄市长安区中山路2号", text(detail, R.id.order_detail_tv_address));
        // 59.9 for goods plus 20.0 freight gives the 79.9 total; deduction was posted as 0, so the
        // real price and bottom price equal the total.
        assertEquals("￥59.9", text(detail, R.id.order_detail_tv_price2));
        assertEquals("+￥20.0", text(detail, R.id.order_detail_tv_freight2));
        assertEquals("￥79.9", text(detail, R.id.order_detail_tv_totalprice2));
        assertEquals("￥79.9", text(detail, R.id.order_detail_tv_realprice2));
        assertEquals("￥79.9", text(detail, R.id.order_detail_bottomprice));
        ListView goods = (ListView) detail.findViewById(R.id.order_detail_LRecyclerView);
        // A null convertView makes getView build a fresh first row.
        TextView name = (TextView) goods.getAdapter().getView(0, null, goods).findViewById(R.id.name_tv);
        assertEquals("车载充电器", name.getText().toString());
        // Settling from the detail screen must start payment again with the same id and amount,
        // and finish the detail screen.
        detail.findViewById(R.id.order_detail_btn_clearing).performClick();
        Intent again = nextStarted();
        assertEquals(pay.getStringExtra("orderId"), again.getStringExtra("orderId"));
        assertEquals("79.9", again.getStringExtra("orderMoney"));
        assertTrue(detail.isFinishing());
    }

    @Test
    public void aReusedGoodsRowKeepsNothingOfTheSpecificationItShowedBefore() {
        // The first goods has a specification whose _id matches its specificationId s11; the
        // second names s99 but has no specification list at all.
        List<Goods> goods = JSON.parseArray("[{\"goods_title\":\"车载充电器\",\"specificationId\":\"s11\",\"num\":2,"
                + "\"specification\":[{\"_id\":\"s11\",\"specificationName\":\"黑色\",\"price\":39.9}]},"
                + "{\"goods_title\":\"汽车香氛\",\"specificationId\":\"s99\",\"num\":1}]", Goods.class);
        OrderItemAdapter adapter = new OrderItemAdapter(RuntimeEnvironment.getApplication(), goods);
        View row = adapter.getView(0, null, null);
        // Expected parts: summary 规格:黑色, price ￥39.9 and count x 2.
        assertEquals("规格:黑色 ￥39.9 x 2", text(row, R.id.summary_tv) + " " + text(row, R.id.price_tv) + " " + text(row, R.id.num_tv));
        // The adapter must hand back the row it was given, so the next line reads the same reused
        // view.
        assertEquals(row, adapter.getView(1, row, null));
        // The four texts joined equal the title alone, so summary, price and count must all be
        // empty for the second goods and none left over from the first.
        assertEquals("汽车香氛", text(row, R.id.name_tv) + text(row, R.id.summary_tv) + text(row, R.id.price_tv) + text(row, R.id.num_tv));
    }

    private static TextView row(RecyclerView list, int position, int id) {
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, so callers
        // only pass positions on screen.
        return (TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    /** An unpaid order of one 车载充电器, as CartSureActivity sends it. */
    private String addOrder() {
        // Returns the _id field of the reply; goodsList is sent as a JSON string holding one item
        // with num 1.
        return JSON.parseObject(post("v1/order/add", "truename", "李四", "mobile", "13800000033", "proviceFirstStageName", "河北省",
                "addressCitySecondStageName", "石家庄市", "addressCountiesThirdStageName", "长安区", "address", "中山路2号",
                "payable", "79.9", "freight", "20", "deduction", "0", "shipping", "0",
                "goodsList", "[{\"goodsId\":\"g1\",\"specificationId\":\"s11\",\"num\":1,\"goods_title\":\"车载充电器\"}]")).getString("_id");
    }
}
