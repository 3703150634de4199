/*
 * Stand-in for the TM pay server (setting tm_pay_url) that the pay SDK com.tm.pay.TM_PaySdk orders from.
 * POST <base>/order: keeps the order and answers the plugin type of its card type (the channel table), the plugin's
 * record (taskid, taskversion, classname) and the orderstr / json that plugin reads (web plugins get <base>/page).
 * POST <base>/query: always unpaid.
 */
package stub;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TmPayServer {

    /** The channel table: card type -> plugin type of TM_PaySdk, whose class PLUGINS names. */
    public final Map<String, Integer> channels = new HashMap<>(Map.of(
            "2001", 0, "1001", 2, "6001", 11, "4001", 4, "10000", 9));
    static final String[] PLUGINS = {"alipay.TM_Alipay", "mm.TM_MMPay", "mm.TM_MMWAP", "mm.TM_MMAPP",
            "alipay.TM_MMAlipay", "api.TM_D_Alipay", "api.TM_D_AlipayScan", "api.TM_D_MMPay", "api.TM_D_MMScan",
            "api.TM_D_MMShowPay", "api.TM_D_QQPay", "api.TM_D_UnionPay"};
    /** Plugin type -> its record's version where not "1". */
    public final Map<Integer, String> versions = new HashMap<>();
    /** The orders as received (their form parameters). */
    public final List<Map<String, String>> orders = new ArrayList<>();
    private final String base;

    /** url: the setting tm_pay_url */
    public TmPayServer(String url) {
        base = url;
    }

    public void start() throws IOException {
        java.net.URI uri = java.net.URI.create(base);
        HttpServer server = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
        server.createContext(uri.getPath() + "/order", this::order);
        server.createContext(uri.getPath() + "/query", this::query);
        server.createContext(uri.getPath() + "/page", this::page);
        server.start();
    }

    private synchronized void order(HttpExchange exchange) throws IOException {
        Map<String, String> params = ApiServer.params(exchange);
        orders.add(params);
        String id = params.get("orderId");
        JsonObject answer = new JsonObject();
        Integer type = channels.get(params.get("cardType"));
        if (type == null) {
            answer.addProperty("type", -1);
            answer.addProperty("msg", "当前计费方式暂未开放");
        } else {
            answer.addProperty("type", type);
            answer.addProperty("taskid", "tm" + type);
            answer.addProperty("taskversion", versions.getOrDefault(type, "1"));
            answer.addProperty("classname", "com.tm.plugin." + PLUGINS[type]);
            String page = base + "/page?orderId=" + id;
            JsonObject order = new JsonObject();
            if (type == 4) {
                order.addProperty("result", 1);
                order.addProperty("signStr", page);
            } else {
                order.addProperty("token_id", "tk" + id);
                order.addProperty("appid", "wxstub");
            }
            answer.addProperty("orderstr", type >= 5 ? page : order.toString());
            JsonObject json = new JsonObject();
            if (type == 1) json.add("orderStr", order);
            else json.addProperty("orderStr", "out_trade_no=" + id + "&total_fee=" + params.get("fee"));
            answer.addProperty("json", json.toString());
        }
        ApiServer.send(exchange, 200, "application/json;charset=utf-8", answer.toString());
    }

    private void query(HttpExchange exchange) throws IOException {
        ApiServer.send(exchange, 200, "application/json;charset=utf-8", "{\"status\":\"NOTPAY\"}");
    }

    /** The web plugins' pay page: the order, unpaid, and a link that ends it as the plugins read it. */
    private void page(HttpExchange exchange) throws IOException {
        String id = ApiServer.params(exchange).get("orderId");
        ApiServer.send(exchange, 200, "text/html;charset=utf-8", "<html><body><p>订单 " + id
                + " 未支付</p><a href=\"resultcode:NOTPAY\">返回</a></body></html>");
    }
}
