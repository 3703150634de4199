/*
 * Stand-in for the backend's profile and bank-card endpoints: the phone, real-name,
 * bank-card and identity states of the token's user, the bank list, binding a card, and the head picture
 * upload (multipart), whose file is kept in memory and served back under /user/photo/.
 */
package stub;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AccountEndpoints {

    private static final Map<String, byte[]> photos = new HashMap<>();

    static void register(ApiServer s) {
        s.route("/user/user/checkTel", c -> state(c.user(), "telStatus", "tele"));
        s.route("/user/user/checkUserName", c -> state(c.user(), "realNameStatus", "userName", "idCardNum"));
        s.route("/user/user/checkBankCard", c -> state(c.user(), "bankStatus", "bankName", "bankNum"));
        s.route("/user/user/checkIdentity", c -> state(c.user(), "identityStatus"));
        s.route("/user/bank/selectAll", c -> s.data.get("banks"));
        s.route("/user/user/bindBank", AccountEndpoints::bind);
        s.route("/user/user/updatebank", AccountEndpoints::bind);
        s.route("/user/user/updPhoto", c -> upload(s, c));
        s.raw("/user/photo/", exchange -> {
            byte[] bytes;
            synchronized (photos) {
                bytes = photos.get(exchange.getRequestURI().getPath());
            }
            if (bytes == null) bytes = new byte[0];
            exchange.getResponseHeaders().set("Content-Type", "image/jpeg");
            exchange.sendResponseHeaders(bytes.length == 0 ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
    }

    /** {"status": the user's field statusField, and the named fields}. */
    private static Map<String, Object> state(JsonObject user, String statusField, String... fields) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("status", user.has(statusField) ? user.get(statusField).getAsInt() : 0);
        for (String field : fields) {
            answer.put(field, user.has(field) ? user.get(field).getAsString() : "");
        }
        return answer;
    }

    /** Binds a card (bindBank) or replaces the bound one (updatebank). */
    private static Object bind(ApiServer.Call c) {
        JsonObject user = c.user();
        user.addProperty("bankStatus", 1);
        user.addProperty("bankNum", c.param("bankNum"));
        user.addProperty("bankName", c.param("bankName"));
        return state(user, "bankStatus", "bankNum", "bankName");
    }

    /** Multipart "token" and "photoFile": keeps the file, makes it the user's headPic, answers its URL. */
    private static Object upload(ApiServer s, ApiServer.Call c) throws Exception {
        String type = c.exchange.getRequestHeaders().getFirst("Content-Type");
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(type == null ? "" : type);
        if (!boundary.find()) throw new ApiServer.Fail(400, "请上传图片");
        // ISO-8859-1 keeps every byte as one char
        String body = new String(ApiServer.readAll(c.exchange.getRequestBody()), StandardCharsets.ISO_8859_1);
        Map<String, String> parts = new HashMap<>();
        for (String part : body.split("--" + Pattern.quote(boundary.group(1)))) {
            int split = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(part);
            if (split < 0 || !name.find() || name.start() > split) continue;
            String value = part.substring(split + 4);
            parts.put(name.group(1), value.endsWith("\r\n") ? value.substring(0, value.length() - 2) : value);
        }
        JsonObject user = s.userOf(parts.get("token"));
        if (user == null) throw new ApiServer.Fail(401, "登录已失效，请重新登录");
        String file = parts.get("photoFile");
        if (file == null || file.isEmpty()) throw new ApiServer.Fail(400, "请上传图片");
        String path = "/user/photo/" + UUID.randomUUID().toString().replace("-", "") + ".jpg";
        synchronized (photos) {
            photos.put(path, file.getBytes(StandardCharsets.ISO_8859_1));
        }
        user.addProperty("headPic", s.host() + path);
        return s.host() + path;
    }
}
