// Stand-in for the backend's shop paths (banners, categories, goods, shop orders) and its pay paths (WeChat and Alipay billing, answered unpaid).
package com.galrizo.pile.stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Banners, categories and goods come from the seed. Shop orders are made by v1/order/add: state 0
 * (awaiting payment) while something is left to pay, else 1 (awaiting shipment). The pay paths
 * answer the fields the app reads and leave every order unpaid.
 */
class ShopRoutes {

    private final PileServer s;
    private final List<JSONObject> orders = new ArrayList<>();

    ShopRoutes(PileServer s) {
        this.s = s;
    }

    void register(Map<String, PileServer.Route> routes) {
        routes.put("v1/banner/list", r -> s.seed.getJSONArray("banners"));
        routes.put("v1/goodsCategory/list", r -> s.seed.getJSONArray("categories"));
        routes.put("v1/goods/list/style", r -> PileServer.page(goods("goodsStyle", r.p("goodsStyle")), r));
        routes.put("v1/goods/list/category", r -> PileServer.page(goods("goodsCategoryId", r.p("goodsCategoryId")), r));
        routes.put("v1/goods/detail", this::goodsDetail);
        routes.put("v1/order/add", this::orderAdd);
        routes.put("v1/order/own/list", this::orderList);
        routes.put("v1/order/own/state/list", this::orderList);
        routes.put("v1/order/detail", r -> order(r.p("order_id")));
        routes.put("v1/order/update/shipping", this::shipping);
        routes.put("v1/wechatpay/orderAdd", r -> wechat(r, r.p("order_id")));
        routes.put("v1/wechatpay/charge/orderAdd", r -> wechat(r, r.p("thirdOrderId")));
        routes.put("v1/alipay/app/getSign", this::alipay);
    }

    private List<JSONObject> goods(String key, String value) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject g : s.seedList("goods")) {
            if (g.getString(key).equals(value)) {
                list.add(g);
            }
        }
        return list;
    }

    private Object goodsDetail(PileServer.Req r) {
        String id = r.p("goods_id").isEmpty() ? r.p("goodsActivity_id") : r.p("goods_id");
        return PileServer.findOrRefuse(s.seedList("goods"), "_id", id, "商品不存在");
    }

    /** goodsList arrives as JSON text and is kept as the order's array of goods. */
    private Object orderAdd(PileServer.Req r) {
        JSONObject o = new JSONObject();
        o.put("_id", s.newId("o"));
        for (String key : new String[]{"userId", "truename", "mobile", "proviceFirstStageName", "addressCitySecondStageName",
                "addressCountiesThirdStageName", "address", "addressPostalCode", "storeId", "storeName", "message"}) {
            o.put(key, r.p(key));
        }
        double paid = PileServer.round2(r.d("payable") - r.d("deduction"));
        o.put("payable", r.d("payable"));
        o.put("deduction", r.d("deduction"));
        o.put("freight", r.d("freight"));
        o.put("paid", paid);
        o.put("shipping", r.i("shipping", 0));
        o.put("deductionType", r.i("deductionType", 0));
        o.put("resource", r.i("resource", 0));
        o.put("goodsList", PileServer.array(r.p("goodsList")));
        o.put("state", paid > 0 ? 0 : 1);
        o.put("groupState", 0);
        o.put("sendTime", System.currentTimeMillis());
        orders.add(o);
        return o;
    }

    /** The user's orders, newest first; v1/order/own/state/list sends the state to keep. */
    private Object orderList(PileServer.Req r) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject o : orders) {
            if (o.getString("userId").equals(r.p("userId")) && (r.p("state").isEmpty() || o.getIntValue("state") == r.i("state", 0))) {
                list.add(0, o);
            }
        }
        return PileServer.page(list, r);
    }

    private JSONObject order(String id) {
        return PileServer.findOrRefuse(orders, "_id", id, "订单不存在");
    }

    private Object shipping(PileServer.Req r) {
        JSONObject o = order(r.p("order_id"));
        for (String key : new String[]{"deliveryTime", "deliveryUserId", "deliveryUserName"}) {
            o.put(key, r.p(key));
        }
        o.put("state", r.i("state", 2));
        return o;
    }

    /** What the WeChat SDK's PayReq is built from; the order stays unpaid. */
    private Object wechat(PileServer.Req r, String orderId) {
        JSONObject o = new JSONObject();
        o.put("appId", r.p("appid"));
        o.put("mch_id", "1230000109");
        // The prepay_id is built from the order id here rather than issued by WeChat Pay's unified
        // order call, and the paySign is a fixed string instead of a signature made with the
        // merchant key, so the WeChat app would refuse a PayReq built from this reply.
        o.put("prepay_id", "wx" + orderId);
        o.put("nonceStr", Long.toHexString(s.random.nextLong()));
        o.put("timeStamp", System.currentTimeMillis() / 1000 + "");
        o.put("paySign", "stand-in-sign");
        return o;
    }

    /** The Alipay order string; the order stays unpaid. */
    private Object alipay(PileServer.Req r) {
        // The sign is a fixed string instead of the RSA signature Alipay requires over the order
        // string, so the Alipay SDK cannot complete a payment with it.
        return "app_id=2016000000000000&out_trade_no=" + r.p("orderId") + "&sign=stand-in-sign";
    }
}
