// Stand-in for the backend's pile and charging paths, and for the charging piles themselves (connector ready, start, stop) with no hardware.
package com.galrizo.pile.stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Piles and connectors come from the seed; comments start from the seed; charge orders are made
 * by start and by the offline record. A started order is state 1, moves to 2 on a later poll of
 * v1/chargeorder/noFinished; a stopped one is state 3 and moves to 4 (awaiting payment) likewise.
 * Degrees and money are metered from the elapsed time, the connector's power and the pile's prices.
 */
class ChargeRoutes {

    /** State of a manual (offline) record: 0, not paid through the app, so the order list lets the user delete it. */
    static final int OFFLINE_STATE = 0;

    private final PileServer s;
    final List<JSONObject> piles;
    final List<JSONObject> connectors;
    final List<JSONObject> comments;
    final List<JSONObject> orders = new ArrayList<>();

    ChargeRoutes(PileServer s) {
        this.s = s;
        piles = s.seedList("piles");
        connectors = s.seedList("connectors");
        comments = s.seedList("comments");
    }

    void register(Map<String, PileServer.Route> routes) {
        routes.put("v1/pile/list/location/operator/display", this::pilesNear);
        routes.put("v1/pile/list", this::pileList);
        routes.put("v1/pile/detail", this::pileDetail);
        routes.put("v1/pilePoint/list/pileId/display", this::connectorList);
        routes.put("v1/pilePoint/detail/ConnectorID", this::connectorDetail);
        routes.put("v1/pile/list/comment", this::commentList);
        routes.put("v1/pilePoint/comment/add", this::commentAdd);
        routes.put("proxy_api/charge/xingxing/pilePoint/auth", this::auth);
        routes.put("proxy_api/charge/xingxing/start", this::start);
        routes.put("proxy_api/charge/xingxing/stop", this::stop);
        routes.put("v1/chargeorder/noFinished", this::noFinished);
        routes.put("v1/chargeorder/add/offline/noComment", this::addOffline);
        routes.put("v1/chargeorder/list/state", this::orderList);
        routes.put("v1/chargeorder/delete", this::orderDelete);
    }

    // ---- piles, connectors, comments ----

    /** Nearest first, within "distance" metres of the sent position; "operator" filters when sent. */
    private Object pilesNear(PileServer.Req r) {
        boolean located = !r.p("latitude").isEmpty() && !r.p("longitude").isEmpty();
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject pile : piles) {
            JSONObject p = withStats(pile);
            if (!r.p("operator").isEmpty() && p.getIntValue("operator") != r.i("operator", 0)) {
                continue;
            }
            if (located) {
                List<String> loc = p.getJSONArray("location").toJavaList(String.class);
                long metres = Math.round(haversine(r.d("latitude"), r.d("longitude"), Double.parseDouble(loc.get(1)), Double.parseDouble(loc.get(0))));
                if (!r.p("distance").isEmpty() && metres > r.d("distance")) {
                    continue;
                }
                p.put("distance", metres + "");
            } else {
                p.put("distance", "");
            }
            list.add(p);
        }
        if (located) {
            Collections.sort(list, Comparator.comparingLong(p -> Long.parseLong(p.getString("distance"))));
        }
        return PileServer.page(list, r);
    }

    private Object pileList(PileServer.Req r) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject pile : piles) {
            list.add(withStats(pile));
        }
        return PileServer.doc(list, r);
    }

    private Object pileDetail(PileServer.Req r) {
        return withStats(pile(r.p("pile_id")));
    }

    private Object connectorList(PileServer.Req r) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject c : connectors) {
            if (c.getString("pile_id").equals(r.p("pile_id"))) {
                list.add(c);
            }
        }
        return PileServer.doc(list, r);
    }

    /** The connector with its pile nested, as StartChangeActivity reads it. */
    private Object connectorDetail(PileServer.Req r) {
        JSONObject c = connector(r.p("ConnectorID")).clone();
        c.put("pile", withStats(pile(c.getString("pile_id"))));
        return c;
    }

    private Object commentList(PileServer.Req r) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject c : comments) {
            if (c.getString("pile_id").equals(r.p("pile_id"))) {
                list.add(0, c);
            }
        }
        return PileServer.doc(list, r);
    }

    /** score and imgUrl arrive as JSON text and are kept as arrays; the first score (type -1) is the rating. */
    private Object commentAdd(PileServer.Req r) {
        JSONObject c = new JSONObject();
        c.put("_id", s.newId("m"));
        for (String key : new String[]{"pile_id", "pilePoint_id", "chargeOrderId", "userId", "userName", "mobile", "headimgurl", "carBrand", "carModel", "commentInfo"}) {
            c.put(key, r.p(key));
        }
        c.put("score", PileServer.array(r.p("score")));
        c.put("imgUrl", PileServer.array(r.p("imgUrl")));
        c.put("good", rating(c) >= 4);
        c.put("sendTime", System.currentTimeMillis());
        comments.add(c);
        JSONObject order = PileServer.find(orders, "_id", r.p("chargeOrderId"));
        if (order != null) {
            order.put("hasComment", true);
        }
        s.me.award(r.p("userId"), "comment");
        return c;
    }

    /** A copy of the pile with its connector counts and comment figures. */
    private JSONObject withStats(JSONObject pile) {
        JSONObject p = pile.clone();
        int quick = 0, slow = 0, num = 0, stars = 0;
        for (JSONObject c : connectors) {
            if (c.getString("pile_id").equals(pile.getString("_id"))) {
                if (c.getBooleanValue("quickly")) {
                    quick++;
                } else {
                    slow++;
                }
            }
        }
        for (JSONObject c : comments) {
            if (c.getString("pile_id").equals(pile.getString("_id"))) {
                num++;
                stars += rating(c) + 1;
            }
        }
        p.put("quicklyNum", quick);
        p.put("slowlyNum", slow);
        p.put("commentNum", num);
        p.put("commentStar", num == 0 ? 0 : Math.round(stars * 10.0 / num) / 10.0);
        return p;
    }

    private static int rating(JSONObject comment) {
        for (JSONObject sc : comment.getJSONArray("score").toJavaList(JSONObject.class)) {
            if (sc.getIntValue("scoreType") == -1) {
                return sc.getIntValue("scoreNum");
            }
        }
        return 0;
    }

    static double haversine(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private JSONObject pile(String id) {
        return PileServer.findOrRefuse(piles, "_id", id, "电站不存在");
    }

    private JSONObject connector(String connectorId) {
        return PileServer.findOrRefuse(connectors, "connectorID", connectorId, "此设备不存在");
    }

    // ---- the piles: ready, start, stop ----

    /** FailReason 0 = ready: every known connector is plugged in and ready. */
    private Object auth(PileServer.Req r) {
        connector(r.p("ConnectorID"));
        return failReason(0);
    }

    /** FailReason 0 started, 1 no such device, 4 busy. */
    private Object start(PileServer.Req r) {
        JSONObject c = PileServer.find(connectors, "connectorID", r.p("ConnectorID"));
        if (c == null) {
            return failReason(1);
        }
        for (JSONObject o : orders) {
            if (o.getString("connectorID").equals(r.p("ConnectorID")) && o.getIntValue("state") < 3) {
                return failReason(4);
            }
        }
        JSONObject pile = pile(c.getString("pile_id"));
        long now = System.currentTimeMillis();
        JSONObject o = newOrder(r, 1);
        o.put("thirdOrderId", "seq" + now + s.newId(""));
        o.put("connectorID", c.getString("connectorID"));
        o.put("pile_id", c.getString("pile_id"));
        o.put("pilePoint_id", c.getString("_id"));
        o.put("point_num", c.getString("point_num"));
        o.put("operator", pile.getIntValue("operator"));
        o.put("address", pile.getString("address"));
        o.put("longitude", pile.getJSONArray("location").getString(0));
        o.put("latitude", pile.getJSONArray("location").getString(1));
        // No pile is contacted: a start with a known connector and no open order for it always
        // succeeds at once.
        o.put("state", 1);
        o.put("beginTime", now);
        orders.add(o);
        return failReason(0);
    }

    /** FailReason 0 stopping, 3 already stopped, 5 no such order. */
    private Object stop(PileServer.Req r) {
        JSONObject o = PileServer.find(orders, "thirdOrderId", r.p("StartChargeSeq"));
        if (o == null) {
            return failReason(5);
        }
        if (o.getIntValue("state") >= 3) {
            return failReason(3);
        }
        meter(o);
        o.put("endTime", System.currentTimeMillis());
        o.put("stopReason", 0);
        o.put("state", 3);
        return failReason(0);
    }

    private static JSONObject failReason(int reason) {
        JSONObject o = new JSONObject();
        o.put("failReason", reason);
        return o;
    }

    // ---- charge orders ----

    /** The user's open charge order ("{}" when none), reported as it is, then moved on: 1 -> 2, 3 -> 4. */
    private Object noFinished(PileServer.Req r) {
        for (JSONObject o : orders) {
            int state = o.getIntValue("state");
            if (o.getString("userId").equals(r.p("userId")) && o.getIntValue("type") == 1 && state <= 4) {
                if (state < 3) {
                    meter(o);
                }
                JSONObject shown = o.clone();
                if (state == 1) {
                    o.put("state", 2);
                } else if (state == 3) {
                    o.put("state", 4);
                }
                return shown;
            }
        }
        return new JSONObject();
    }

    /** Degrees from the elapsed time and the connector's power (kW); money from the pile's prices. */
    private void meter(JSONObject o) {
        JSONObject c = PileServer.find(connectors, "_id", o.getString("pilePoint_id"));
        JSONObject pile = pile(o.getString("pile_id"));
        // Energy is worked out from the clock, not read from a meter. For example, 30 minutes on a
        // connector with power_num 7 gives 0.5 × 7 = 3.5 degrees, which is then priced at the
        // pile's electricity and service rates.
        double hours = (System.currentTimeMillis() - o.getLongValue("beginTime")) / 3600000.0;
        double degrees = PileServer.round2(hours * Double.parseDouble(c.getString("power_num")));
        double elec = PileServer.round2(degrees * pile.getDoubleValue("electricity"));
        double service = PileServer.round2(degrees * pile.getDoubleValue("service"));
        o.put("chargeDegrees", degrees);
        o.put("elecMoney", elec);
        o.put("serviceMoney", service);
        o.put("chargeMoney", PileServer.round2(elec + service));
        // soc is made up here as 20 plus the whole degrees, capped at 100, so 3.5 degrees shows
        // 23. A vehicle on a real charge would report its own battery level.
        o.put("soc", Math.min(100, 20 + (int) degrees));
    }

    private Object addOffline(PileServer.Req r) {
        JSONObject o = newOrder(r, 0);
        o.put("state", OFFLINE_STATE);
        o.put("beginTime", Long.parseLong(r.p("beginTime")));
        o.put("chargeMoney", r.d("chargeMoney"));
        o.put("chargeDegrees", r.d("chargeDegrees"));
        o.put("remark", r.p("remark"));
        o.put("imgUrl", PileServer.array(r.p("imgUrl")));
        o.put("operator", r.i("operator", 0));
        o.put("point_num", r.p("point_num"));
        o.put("address", r.p("address"));
        o.put("longitude", r.p("longitude"));
        o.put("latitude", r.p("latitude"));
        orders.add(o);
        return o;
    }

    private JSONObject newOrder(PileServer.Req r, int type) {
        JSONObject o = new JSONObject();
        o.put("_id", s.newId("c"));
        o.put("type", type);
        for (String key : new String[]{"userId", "carId", "carBrand", "carModel", "carNum"}) {
            o.put(key, r.p(key));
        }
        o.put("userName", r.user.getString("userName"));
        o.put("headimgurl", r.user.getString("headimgurl"));
        o.put("sendTime", System.currentTimeMillis());
        o.put("endTime", 0);
        o.put("hasComment", false);
        o.put("imgUrl", new ArrayList<String>());
        o.put("remark", "");
        o.put("thirdOrderId", "");
        o.put("connectorID", "");
        o.put("pile_id", "");
        o.put("pilePoint_id", "");
        o.put("chargeDegrees", 0);
        o.put("chargeMoney", 0);
        o.put("elecMoney", 0);
        o.put("serviceMoney", 0);
        o.put("soc", 0);
        o.put("stopReason", 0);
        return o;
    }

    /** The user's orders for the car, newest first; state "-1" is every state. */
    private Object orderList(PileServer.Req r) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject o : orders) {
            if (o.getString("userId").equals(r.p("userId")) && o.getString("carId").equals(r.p("carId"))
                    && (r.i("state", -1) == -1 || o.getIntValue("state") == r.i("state", -1))) {
                list.add(0, o);
            }
        }
        return PileServer.doc(list, r);
    }

    private Object orderDelete(PileServer.Req r) {
        orders.remove(PileServer.find(orders, "_id", r.p("chargeOrder_id")));
        return "";
    }
}
