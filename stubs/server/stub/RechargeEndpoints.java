/*
 * The backend's recharge endpoints: each pay channel's payOrder creates an order in data's
 * "orders" for the token's user and amount, and answers what that channel's screen reads. The QW wap order's
 * finalUrl is a page on this server that shows the order; as a billing stand-in it takes no payment: an order
 * stays unpaid unless a test itself sets its "paid". /financy/qwpay/payStatus answers code 200 for a paid order
 * and 300 "订单未支付" otherwise (counting the queries in the order's statusQueries).
 */
package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;

final class RechargeEndpoints {

    private static final String[] TTF_FIELDS = {"userName", "certNo", "sign", "signType", "merId", "appId", "cstno",
            "orderNo", "orderTime", "orderAmt", "notifyUrl", "version", "timestamp", "goodsName", "goodsNum",
            "goodsType", "logistics", "tradeCode", "fingerId", "address", "remark", "curType", "returnUrl",
            "service", "terminalType"};

    static void register(ApiServer s) {
        ApiServer.Endpoint orderNo = call -> {
            String path = call.exchange.getRequestURI().getPath();
            JsonObject o = order(s, call, path.contains("jbypay") ? "jbypay" : "feikepay");
            return Map.of("orderNo", o.get("orderId").getAsString(), "amt", o.get("amt").getAsString());
        };
        s.route("/financy/feikepay/payOrder", orderNo);
        s.route("/financy/jbypay/payOrder", orderNo);
        ApiServer.Endpoint hfb = call -> {
            String path = call.exchange.getRequestURI().getPath();
            JsonObject o = order(s, call, path.contains("qwpay") ? "qwpay" : "hfbpay");
            String id = o.get("orderId").getAsString();
            return Map.of("tokenId", "TK" + id, "agentId", "1664502", "agentBillId", id);
        };
        s.route("/financy/hfbpay/payOrder", hfb);
        s.route("/financy/qwpay/payOrder", hfb);
        s.route("/financy/qwpay/payOrderWap", call -> {
            String id = order(s, call, "qwwap").get("orderId").getAsString();
            return Map.of("finalUrl", s.host() + "/financy/qwpay/wap?orderId=" + id, "orderId", id);
        });
        s.route("/financy/ttpay/payOrder", call -> {
            JsonObject o = order(s, call, "ttpay");
            JsonObject a = new JsonObject();
            for (String field : TTF_FIELDS) a.addProperty(field, "");
            a.add("userName", call.user().get("userName"));
            a.add("certNo", call.user().get("idCardNum"));
            a.addProperty("sign", "stub+sign/=");
            a.addProperty("merId", "stub-merchant");
            a.addProperty("orderNo", o.get("orderId").getAsString());
            a.addProperty("orderAmt", o.get("amt").getAsString());
            a.addProperty("goodsName", "充值");
            a.addProperty("goodsNum", "1");
            a.addProperty("terminalType", "1");
            return a;
        });
        s.route("/financy/qwpay/payStatus", call -> {
            JsonObject o = ApiServer.find(orders(s), "orderId", String.valueOf(call.param("orderId")));
            if (o == null || !o.get("mobile").equals(call.user().get("mobile"))) throw new ApiServer.Fail(404, "订单不存在");
            o.addProperty("statusQueries", o.has("statusQueries") ? o.get("statusQueries").getAsInt() + 1 : 1);
            if (!o.get("paid").getAsBoolean()) throw new ApiServer.Fail(300, "订单未支付");
            return Map.of("orderId", o.get("orderId").getAsString());
        });
        // the wap order's pay page: shows the order
        s.raw("/financy/qwpay/wap", exchange -> {
            String page;
            synchronized (s) {
                JsonObject o = ApiServer.find(orders(s), "orderId", String.valueOf(ApiServer.params(exchange).get("orderId")));
                page = o == null ? "订单不存在"
                        : "订单 " + o.get("orderId").getAsString() + "，金额 " + o.get("amt").getAsString() + " 元";
            }
            ApiServer.send(exchange, 200, "text/html;charset=utf-8", "<html><body>" + page + "</body></html>");
        });
    }

    /** A new unpaid order of the token's user for a positive amount, holding the call's parameters. */
    private static JsonObject order(ApiServer s, ApiServer.Call call, String channel) {
        String mobile = call.user().get("mobile").getAsString();
        double amt;
        try {
            amt = Double.parseDouble(call.param("amt"));
        } catch (NullPointerException | NumberFormatException e) {
            amt = 0;
        }
        if (!(amt > 0)) throw new ApiServer.Fail(400, "充值金额有误");
        JsonArray orders = orders(s);
        JsonObject o = new JsonObject();
        call.params.forEach(o::addProperty);
        o.remove("token");
        o.addProperty("orderId", String.format("R%06d", orders.size() + 1));
        o.addProperty("channel", channel);
        o.addProperty("mobile", mobile);
        o.addProperty("paid", false);
        orders.add(o);
        return o;
    }

    private static JsonArray orders(ApiServer s) {
        return s.data.getAsJsonArray("orders");
    }
}
