// Stand-in for the backend's user-account paths: cars, addresses, points (balance, records, rules, goods, exchange) and the charge wallet.
package com.galrizo.pile.stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * Cars and addresses are kept per user. Points are a list of records (income type 2, spending
 * type 1) and the balance is their sum; new users and comments earn the seed rules "register"
 * and "comment". The wallet of a car is worked out from that car's finished charge orders.
 */
class MeRoutes {

    private final PileServer s;
    private final List<JSONObject> cars = new ArrayList<>();
    private final List<JSONObject> addresses = new ArrayList<>();
    private final List<JSONObject> points = new ArrayList<>();

    MeRoutes(PileServer s) {
        this.s = s;
    }

    void register(Map<String, PileServer.Route> routes) {
        routes.put("v1/car/list", r -> mine(cars, r));
        routes.put("v1/car/add", r -> carSave(r, new JSONObject()));
        routes.put("v1/car/edit", r -> carSave(r, own(cars, "car_id", r)));
        routes.put("v1/car/delete", r -> removed(cars, own(cars, "car_id", r)));
        routes.put("v1/addr/list", r -> mine(addresses, r));
        routes.put("v1/addr/add", r -> addressSave(r, new JSONObject()));
        routes.put("v1/addr/edit", r -> addressSave(r, own(addresses, "addr_id", r)));
        routes.put("v1/addr/setDefault", r -> makeDefault(own(addresses, "addr_id", r)));
        routes.put("v1/addr/delete", r -> removed(addresses, own(addresses, "addr_id", r)));
        routes.put("v1/addr/default", this::defaultAddress);
        routes.put("v1/integral/user/balance", this::balance);
        routes.put("v1/integral/user/list", r -> PileServer.doc(newestFirst(mine(points, r)), r));
        routes.put("v1/integralRole/all", r -> s.seed.getJSONArray("integralRules"));
        routes.put("v1/integralGoods/list", r -> PileServer.doc(s.seedList("integralGoods"), r));
        routes.put("v1/integral/user/add", this::exchange);
        routes.put("v1/eleWallet/balance", this::walletBalance);
        routes.put("v1/eleWallet/list/userId", r -> PileServer.doc(walletRecords(r.p("carId")), r));
    }

    private List<JSONObject> mine(List<JSONObject> all, PileServer.Req r) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject o : all) {
            if (o.getString("userId").equals(r.user.getString("_id"))) {
                list.add(o);
            }
        }
        return list;
    }

    /** The signed-in user's entry whose _id is sent under this key. */
    private JSONObject own(List<JSONObject> all, String idKey, PileServer.Req r) {
        return PileServer.findOrRefuse(mine(all, r), "_id", r.p(idKey), "记录不存在");
    }

    private static Object removed(List<JSONObject> all, JSONObject o) {
        all.remove(o);
        return "";
    }

    private static List<JSONObject> newestFirst(List<JSONObject> list) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject o : list) {
            out.add(0, o);
        }
        return out;
    }

    // ---- cars ----

    private Object carSave(PileServer.Req r, JSONObject car) {
        if (!car.containsKey("_id")) {
            car.put("_id", s.newId("v"));
            car.put("userId", r.user.getString("_id"));
            car.put("default", false);
            cars.add(car);
        }
        for (String key : new String[]{"carBrand", "carModel", "carCode", "carNum"}) {
            car.put(key, r.p(key));
        }
        return car;
    }

    // ---- addresses ----

    private Object addressSave(PileServer.Req r, JSONObject a) {
        if (!a.containsKey("_id")) {
            a.put("_id", s.newId("a"));
            a.put("userId", r.user.getString("_id"));
            a.put("default", false);
            a.put("show", true);
            a.put("addressPostalCode", "");
            addresses.add(a);
        }
        for (String key : new String[]{"userName", "telNumber", "proviceFirstStageName", "addressCitySecondStageName",
                "addressCountiesThirdStageName", "addressDetailInfo"}) {
            a.put(key, r.p(key));
        }
        if (r.p("isDefault").equals("true")) {
            makeDefault(a);
        }
        return a;
    }

    private Object makeDefault(JSONObject a) {
        for (JSONObject o : addresses) {
            if (o.getString("userId").equals(a.getString("userId"))) {
                o.put("default", o == a);
            }
        }
        return a;
    }

    /** The default address, or "" when the user has none. */
    private Object defaultAddress(PileServer.Req r) {
        for (JSONObject a : mine(addresses, r)) {
            if (a.getBooleanValue("default")) {
                return a;
            }
        }
        return "";
    }

    // ---- points ----

    /** Adds the income record of the seed rule with this _id. */
    void award(String userId, String ruleId) {
        JSONObject rule = PileServer.find(s.seedList("integralRules"), "_id", ruleId);
        JSONObject o = new JSONObject();
        o.put("_id", s.newId("i"));
        o.put("userId", userId);
        o.put("type", 2);
        o.put("state", 0);
        o.put("amount_debit", rule.getIntValue("amount"));
        o.put("amount_credit", 0);
        o.put("integralRoleName", rule.getString("name"));
        o.put("message", rule.getString("name"));
        o.put("time", System.currentTimeMillis());
        points.add(o);
    }

    private int balanceOf(String userId) {
        int balance = 0;
        for (JSONObject o : points) {
            if (o.getString("userId").equals(userId)) {
                balance += o.getIntValue("amount_debit") - o.getIntValue("amount_credit");
            }
        }
        return balance;
    }

    private Object balance(PileServer.Req r) {
        JSONObject o = new JSONObject();
        o.put("balance", balanceOf(r.p("userId")));
        return o;
    }

    /** Spends the goods' points: a spending record (type 1, state 1 = exchanged) with the sent phone or address. */
    private Object exchange(PileServer.Req r) {
        JSONObject goods = PileServer.findOrRefuse(s.seedList("integralGoods"), "_id", r.p("integralGoodsId"), "商品不存在");
        if (balanceOf(r.p("userId")) < goods.getIntValue("integral")) {
            throw new PileServer.Refused("积分不足");
        }
        JSONObject o = new JSONObject();
        o.put("_id", s.newId("i"));
        o.put("userId", r.p("userId"));
        o.put("type", 1);
        o.put("state", 1);
        o.put("amount_credit", goods.getIntValue("integral"));
        o.put("amount_debit", 0);
        o.put("paid", 0); // the app has no money step for points goods: nothing is paid
        o.put("integralGoodsId", goods.getString("_id"));
        o.put("integralGoodsName", goods.getString("title"));
        o.put("integralGoodsImgUrl", goods.getString("thumbnailUrl"));
        o.put("truename", r.p("truename"));
        o.put("phoneno", r.p("phoneno"));
        o.put("address", r.p("address"));
        o.put("message", "积分兑换-" + goods.getString("title"));
        o.put("time", System.currentTimeMillis());
        points.add(o);
        return o;
    }

    // ---- wallet ----

    /** The car's finished charge orders (recorded offline, or stopped), newest first. */
    private List<JSONObject> finishedOrders(String carId) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject o : s.charge.orders) {
            if (o.getString("carId").equals(carId) && (o.getIntValue("type") == 0 || o.getIntValue("state") >= 4)) {
                list.add(0, o);
            }
        }
        return list;
    }

    /** All money charged on the car, this month's, and the monthly limit from the seed. */
    private Object walletBalance(PileServer.Req r) {
        Calendar month = Calendar.getInstance();
        month.set(month.get(Calendar.YEAR), month.get(Calendar.MONTH), 1, 0, 0, 0);
        double all = 0, thisMonth = 0;
        for (JSONObject o : finishedOrders(r.p("carId"))) {
            all += o.getDoubleValue("chargeMoney");
            if (o.getLongValue("beginTime") >= month.getTimeInMillis()) {
                thisMonth += o.getDoubleValue("chargeMoney");
            }
        }
        JSONObject o = new JSONObject();
        o.put("allBalance", PileServer.round2(all));
        o.put("monthBalance", PileServer.round2(thisMonth));
        o.put("monthMaxBlance", s.seed.getJSONObject("wallet").getDoubleValue("monthMaxBlance"));
        return o;
    }

    /** One spending record (type 1: degrees and money) per finished charge order of the car. */
    private List<JSONObject> walletRecords(String carId) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject order : finishedOrders(carId)) {
            JSONObject o = new JSONObject();
            o.put("_id", order.getString("_id"));
            o.put("type", 1);
            o.put("state", 0);
            o.put("amount_credit", order.getDoubleValue("chargeDegrees"));
            o.put("amount_debit", 0);
            o.put("paid", order.getDoubleValue("chargeMoney"));
            o.put("message", (order.getIntValue("type") == 0 ? "手工录入 " : "充电 ") + order.getString("address"));
            o.put("time", order.getLongValue("beginTime"));
            list.add(o);
        }
        return list;
    }
}
