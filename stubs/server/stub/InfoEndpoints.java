/*
 * Stand-in for the backend's information endpoints (app version, feedback, system messages, investment
 * school articles) and its pages (article detail, the two knowledge pages, the online service page), on
 * data.json's "appVersion", "feedbacks", "systemMessages", "articles", "knowledgePages" and "onlineService".
 */
package stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

class InfoEndpoints {

    static void register(ApiServer s) {
        s.route("/user/checkVersion", call -> {
            JsonObject latest = s.data.getAsJsonObject("appVersion");
            JsonObject answer = new JsonObject();
            boolean older = compare(call.param("version"), latest.get("version").getAsString()) < 0;
            answer.addProperty("versionStatus", older ? 1 : 0);
            if (older) answer.addProperty("downloadUrl", s.host() + latest.get("downloadPath").getAsString());
            return answer;
        });
        s.route("/user/feedback/add", call -> {
            JsonObject feedback = new JsonObject();
            feedback.addProperty("mobile", call.user().get("mobile").getAsString());
            feedback.addProperty("feedback", call.param("feedback"));
            feedback.addProperty("createDate", System.currentTimeMillis());
            s.data.getAsJsonArray("feedbacks").add(feedback);
            return "";
        });
        // newest first; a listing of more than one row is the user reading the replies: they become read
        // (FeedbackActivity's one-row request only looks whether the newest has a reply)
        s.route("/user/feedback/replyList", call -> {
            List<JsonObject> mine = feedbacksOf(s, call.user());
            int rows = Integer.parseInt(call.param("rows"));
            List<JsonObject> page = page(mine, Integer.parseInt(call.param("page")), rows);
            if (rows > 1) for (JsonObject f : page) f.addProperty("read", true);
            JsonObject answer = new JsonObject();
            answer.add("onlist", ApiServer.GSON.toJsonTree(page));
            return answer;
        });
        s.route("/user/feedback/isRead", call -> {
            int unread = 0;
            for (JsonObject f : feedbacksOf(s, call.user())) {
                if (f.has("reply") && !(f.has("read") && f.get("read").getAsBoolean())) unread = 1;
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("isbool", unread);
            return answer;
        });
        s.route("/sms/message/systemMessageInfo", call -> {
            JsonObject message = ApiServer.find(s.data.getAsJsonArray("systemMessages"), "id", call.param("messageId"));
            if (message == null) throw new ApiServer.Fail(404, "消息不存在");
            return message;
        });
        s.route("/user/newsArticle/newsListBySection", call -> {
            List<JsonObject> section = new ArrayList<>();
            for (JsonElement e : s.data.getAsJsonArray("articles")) {
                JsonObject article = e.getAsJsonObject();
                if (article.get("section").getAsString().equals(call.param("section"))) section.add(article);
            }
            return page(section, Integer.parseInt(call.param("pageNo")), Integer.parseInt(call.param("pageSize")));
        });
        s.raw("/user/newsArticle/detail", exchange -> {
            String query = exchange.getRequestURI().getQuery();
            String id = query == null ? "" : query.replaceFirst("^.*\\bid=([^&]*).*$", "$1");
            JsonObject article = ApiServer.find(s.data.getAsJsonArray("articles"), "id", id);
            if (article == null) ApiServer.send(exchange, 404, "text/plain", "not found");
            else page(exchange, article);
        });
        JsonObject pages = s.data.getAsJsonObject("knowledgePages");
        for (String name : pages.keySet()) {
            s.raw("/activity/churches/" + name, exchange -> page(exchange, pages.getAsJsonObject(name)));
        }
        s.raw("/activity/onlineService.html", exchange -> page(exchange, s.data.getAsJsonObject("onlineService")));
    }

    private static List<JsonObject> feedbacksOf(ApiServer s, JsonObject user) {
        List<JsonObject> mine = new ArrayList<>();
        for (JsonElement e : s.data.getAsJsonArray("feedbacks")) {
            JsonObject f = e.getAsJsonObject();
            if (f.get("mobile").equals(user.get("mobile"))) mine.add(0, f);
        }
        return mine;
    }

    /** Page pageNo (from 1) of size rows. */
    private static List<JsonObject> page(List<JsonObject> all, int pageNo, int rows) {
        int from = Math.min(all.size(), (pageNo - 1) * rows);
        return all.subList(from, Math.min(all.size(), from + rows));
    }

    private static int compare(String version, String latest) {
        String[] a = version.split("\\."), b = latest.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? Integer.parseInt(a[i]) : 0, y = i < b.length ? Integer.parseInt(b[i]) : 0;
            if (x != y) return Integer.compare(x, y);
        }
        return 0;
    }

    private static void page(HttpExchange exchange, JsonObject o) throws IOException {
        ApiServer.send(exchange, 200, "text/html;charset=utf-8", "<html><head><title>" + o.get("title").getAsString()
                + "</title></head><body><h1>" + o.get("title").getAsString() + "</h1>" + o.get("content").getAsString() + "</body></html>");
    }
}
