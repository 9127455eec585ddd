/*
 * Covers buying from a goods page: choosing a spec and a count, confirming with a changed address,
 * and paying. Two addresses are added first, one of them marked default. The confirm screen starts
 * with the default address, and a pick from the address list is fed back by hand through
 * receiveResult. After that, the freight and totals must follow the new address. The pay screen is
 * then checked: a refused payment leaves the order at state 0 and keeps the screen open, and the
 * other method finishes it.
 */
package com.galrizo.pile.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.galrizo.pile.AppTest;
import com.galrizo.pile.R;
import com.galrizo.pile.find.activity.CartSureActivity;
import com.galrizo.pile.find.activity.GoodsDetailActivity;
import com.galrizo.pile.find.activity.PayActivity;
import com.galrizo.pile.me.address.activity.AddressListActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;


public class BuyTest extends AppTest {

    @Test
    public void goodsBecomeAnOrderAndGoToThePayScreen() {
        signIn("13800000032");
        addAddress("张三", "true", "北京市", "北京市");
        addAddress("王五", "false", "河南省", "郑州市");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsDetailActivity.class).putExtra("id", "g1");
        GoodsDetailActivity goods = open(GoodsDetailActivity.class, intent);
        TextView title = (TextView) goods.findViewById(R.id.title_tv);
        await("goods", () -> title.getText().toString().equals("车载充电器 黑色"));
        GridView specs = (GridView) goods.findViewById(R.id.specification_gv);
        // Picking spec 1 changes the title at once, without waiting for a reply.
        specs.performItemClick(specs.getChildAt(1), 1, 1);
        assertEquals("车载充电器 白色", title.getText().toString());
        goods.findViewById(R.id.add_bt).performClick();
        assertEquals("2", text(goods, R.id.num_et));
        // Add makes the count 2 and remove brings it back down before buying.
        goods.findViewById(R.id.remove_bt).performClick();
        goods.findViewById(R.id.buy_bt).performClick();

        // The buy button starts the confirm screen for a result, so the intent is read from the
        // for-result queue.
        Intent next = shadowOf(goods).getNextStartedActivityForResult().intent;
        CartSureActivity sure = open(CartSureActivity.class, next);
        TextView total = (TextView) sure.findViewById(R.id.total_tv);
        await("address and totals", () -> total.getText().length() > 0);
        assertEquals("张三 13800000032", text(sure, R.id.name_tv));
        // The freight shown first belongs to the default address.
        assertEquals("20.0元", text(sure, R.id.freight_tv));
        sure.findViewById(R.id.address_ll).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(sure).getNextStartedActivityForResult();
        AddressListActivity addresses = open(AddressListActivity.class, pick.intent);
        ListView rows = (ListView) addresses.findViewById(R.id.list_lv);
        await("addresses", () -> rows.getChildCount() == 2);
        rows.getChildAt(1).findViewById(R.id.text_ll).performClick();
        // Robolectric does not pass the result between activities, so the address list's result
        // code and intent are handed to the confirm screen here.
        shadowOf(sure).receiveResult(pick.intent, shadowOf(addresses).getResultCode(), shadowOf(addresses).getResultIntent());
        assertEquals("王五 13800000032", text(sure, R.id.name_tv));
        assertEquals("42.9元", text(sure, R.id.shoptotal_tv));
        assertEquals("5.0元", text(sure, R.id.freight_tv));
        // The new total is the goods plus the new freight: 42.9 + 5.0 = 47.9.
        assertEquals("47.9元", total.getText().toString());
        sure.findViewById(R.id.pay_bt).performClick();
        await("order", sure::isFinishing);

        PayActivity pay = open(PayActivity.class, nextStarted());
        assertTrue(text(pay, R.id.order_tv).startsWith("o"));
        assertEquals("47.9", text(pay, R.id.money_tv));
        pay.findViewById(R.id.alpay_rl).performClick();
        pay.findViewById(R.id.sure_bt).performClick();
        await("alipay answer", () -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(pay.isFinishing());
        String order = post("v1/order/detail", "order_id", text(pay, R.id.order_tv));
        // After the failed payment, the order's state is still 0 on the server.
        assertEquals(0, JSON.parseObject(order).getIntValue("state"));
        pay.findViewById(R.id.weixin_rl).performClick();
        pay.findViewById(R.id.sure_bt).performClick();
        await("wechat pay", pay::isFinishing);
        assertEquals("正常调起支付", ShadowToast.getTextOfLatestToast());
    }

    private void addAddress(String name, String isDefault, String province, String city) {
        // Adds the address through the API with the signed-in mobile as its phone, which the
        // confirm screen shows after the name; isDefault is passed as the text "true" or "false".
        post("v1/addr/add", "userName", name, "telNumber", "13800000032", "proviceFirstStageName", province,
                "addressCitySecondStageName", city, "addressCountiesThirdStageName", "金水区",
                "addressDetailInfo", "建国路1号", "isDefault", isDefault);
    }
}
