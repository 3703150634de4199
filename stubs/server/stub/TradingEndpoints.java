/*
 * The trading endpoints of the stand-in backend (see ApiServer): markets, accounts, scores and positions of
 * data.json's "markets", "accounts", "finances" and "positions" (the last three keyed by the user's mobile),
 * and the quote server's address.
 */
package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.net.URI;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class TradingEndpoints {

    private static final Map<String, Integer> QUOTE_TICKS = new HashMap<>();

    static void register(ApiServer s) {
        s.route("/market/market/getHoldTimeLast", call -> {
            JsonObject market = ApiServer.find(s.data.getAsJsonArray("markets"), "instrumentCode", call.param("futuresType"));
            if (market == null) throw new ApiServer.Fail(500, "产品不存在");
            JsonObject end = new JsonObject();
            end.add("timestamp", market.get("holdEnd"));
            return end;
        });
        s.route("/market/market/marketStatus", call -> {
            JsonArray infos = new JsonArray();
            for (JsonElement e : s.data.getAsJsonArray("markets")) {
                JsonObject m = e.getAsJsonObject();
                if (m.get("marketId").getAsString().equals(call.param("marketId"))) {
                    JsonObject info = new JsonObject();
                    info.add("instrumentCode", m.get("instrumentCode"));
                    info.add("status", m.get("status"));
                    infos.add(info);
                }
            }
            return infos;
        });
        s.route("/user/account/getAccountsInfo", call -> accounts(s, call.user()));
        s.route("/financy/financy/apiFinancyMain", call -> {
            JsonElement finances = s.data.getAsJsonObject("finances").get(mobile(call.user()));
            return finances != null ? finances : new JsonObject();
        });
        s.route("/user/account/activate", call -> {
            JsonObject user = call.user();
            String type = call.param("type");
            JsonObject account = ApiServer.find(accounts(s, user), "type", type);
            if (account == null) {
                account = new JsonObject();
                account.addProperty("type", Integer.parseInt(type));
                account.addProperty("availableFund", 0);
                accounts(s, user).add(account);
            }
            account.addProperty("status", 1);
            JsonObject commodityUser = new JsonObject();
            commodityUser.addProperty("token", UUID.randomUUID().toString().replace("-", ""));
            return commodityUser;
        });
        s.route("/order/position/list", call -> {
            JsonObject user = call.user();
            JsonObject account = ApiServer.find(accounts(s, user), "type", call.param("type"));
            JsonArray positions = new JsonArray();
            for (JsonElement e : positions(s, user)) {
                if (isOf(e.getAsJsonObject(), call)) positions.add(e);
            }
            JsonObject answer = new JsonObject();
            answer.add("availableFund", account != null ? account.get("availableFund") : new com.google.gson.JsonPrimitive(0));
            answer.add("positions", positions);
            return answer;
        });
        s.route("/order/position/closeAll", call -> {
            JsonObject user = call.user();
            JsonObject account = ApiServer.find(accounts(s, user), "type", call.param("type"));
            if (account == null || account.get("status").getAsInt() != 1) throw new ApiServer.Fail(500, "账户未激活");
            BigDecimal fund = account.get("availableFund").getAsBigDecimal();
            int closed = 0;
            JsonArray positions = positions(s, user);
            for (int i = positions.size() - 1; i >= 0; i--) {
                JsonObject p = positions.get(i).getAsJsonObject();
                if (isOf(p, call)) {
                    fund = fund.add(p.get("profit").getAsBigDecimal());
                    positions.remove(i);
                    closed++;
                }
            }
            if (closed == 0) throw new ApiServer.Fail(500, "没有可平仓的持仓");
            account.addProperty("availableFund", fund);
            return closed;
        });
        // an order at the product's latest quote (the one /futuresquota/getQuota last answered): a new position
        s.route("/order/position/buy", call -> {
            JsonObject user = call.user();
            JsonObject account = ApiServer.find(accounts(s, user), "type", call.param("type"));
            if (account == null || account.get("status").getAsInt() != 1) throw new ApiServer.Fail(500, "账户未激活");
            int count = Integer.parseInt(call.param("count"));
            if (count < 1) throw new ApiServer.Fail(500, "手数不能少于1");
            String code = call.param("futuresType");
            JsonArray prices = s.data.getAsJsonObject("quotes").getAsJsonArray(code);
            JsonObject position = new JsonObject();
            position.addProperty("instrumentCode", code);
            position.addProperty("type", Integer.parseInt(call.param("type")));
            position.addProperty("direction", call.param("direction"));
            position.addProperty("count", count);
            position.add("price", prices.get((QUOTE_TICKS.getOrDefault(code, 1) - 1) % prices.size()));
            position.addProperty("profit", 0);
            positions(s, user).add(position);
            return position;
        });
        // plain JSON, not wrapped: the quote server's address
        s.raw("/futuresquota/getQuotaUrl", exchange -> {
            JsonObject address = new JsonObject();
            address.addProperty("ip", URI.create(s.host()).getHost());
            address.addProperty("port", Servers.quotes.port());
            ApiServer.send(exchange, 200, "application/json;charset=utf-8", address.toString());
        });
        // the products of the asked lobby (2: the score hall)
        s.route("/market/futureCommodity/selectByType", call -> {
            JsonArray products = new JsonArray();
            for (JsonElement e : s.data.getAsJsonArray("products")) {
                if (e.getAsJsonObject().get("lobby").getAsString().equals(call.param("lobby"))) products.add(e);
            }
            return products;
        });
        // the user's score positions (type 2) counted per instrument
        s.route("/order/posiOrderCount", call -> {
            Map<String, Integer> counts = new LinkedHashMap<>();
            for (JsonElement e : positions(s, call.user())) {
                JsonObject p = e.getAsJsonObject();
                if (p.get("type").getAsInt() == 2) counts.merge(p.get("instrumentCode").getAsString(), 1, Integer::sum);
            }
            JsonArray answer = new JsonArray();
            counts.forEach((code, n) -> {
                JsonObject count = new JsonObject();
                count.addProperty("instrumentCode", code);
                count.addProperty("scoreCount", n);
                answer.add(count);
            });
            return answer;
        });
        // the instrument's latest price: the next one of its data-file list on each call, as a live quote moves
        s.route("/futuresquota/getQuota", call -> {
            JsonArray prices = s.data.getAsJsonObject("quotes").getAsJsonArray(call.param("futuresType"));
            if (prices == null) throw new ApiServer.Fail(500, "无此产品行情");
            int tick = QUOTE_TICKS.merge(call.param("futuresType"), 1, Integer::sum) - 1;
            return prices.get(tick % prices.size()).getAsString();
        });
    }

    private static String mobile(JsonObject user) {
        return user.get("mobile").getAsString();
    }

    private static JsonArray accounts(ApiServer s, JsonObject user) {
        return listOf(s.data.getAsJsonObject("accounts"), mobile(user));
    }

    private static JsonArray positions(ApiServer s, JsonObject user) {
        return listOf(s.data.getAsJsonObject("positions"), mobile(user));
    }

    private static JsonArray listOf(JsonObject byMobile, String mobile) {
        if (!byMobile.has(mobile)) byMobile.add(mobile, new JsonArray());
        return byMobile.getAsJsonArray(mobile);
    }

    /** The position is of the call's product (futuresType) and account type. */
    private static boolean isOf(JsonObject position, ApiServer.Call call) {
        return position.get("instrumentCode").getAsString().equals(call.param("futuresType"))
                && position.get("type").getAsString().equals(call.param("type"));
    }
}
