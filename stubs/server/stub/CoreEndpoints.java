/*
 * The app core's endpoints of the backend stand-in (ApiServer): login checks the mobile and password against
 * data.json's users and answers a new token with the user's fields.
 */
package stub;

import com.google.gson.JsonObject;

class CoreEndpoints {

    static void register(ApiServer s) {
        s.route("/user/user/login", call -> {
            JsonObject user = ApiServer.find(s.data.getAsJsonArray("users"), "mobile", String.valueOf(call.param("mobile")));
            if (user == null) throw new ApiServer.Fail(400, "该手机号未注册");
            if (!user.get("password").getAsString().equals(call.param("password"))) {
                throw new ApiServer.Fail(400, "密码错误");
            }
            JsonObject data = new JsonObject();
            data.addProperty("token", s.issueToken(user));
            for (String field : new String[]{"userSecret", "nickName", "personSign", "headPic"}) {
                data.add(field, user.get(field));
            }
            return data;
        });
    }
}
