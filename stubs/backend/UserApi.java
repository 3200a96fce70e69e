/*
 * Backend replacement (stubs/), accounts: signing in, and the user's own data. Part of the stand-in server in
 * Backend.java; the users live in the "users" table (seed: stubs/data/users.json), one row per user in the JSON names
 * of the app's UserLoginInfo, plus its Password.
 */
package backend;

import com.google.gson.JsonObject;

import java.util.UUID;

class UserApi {
    static void register() {
        // {"userLoginInfo":{UserLogin}}: checks phone and password, starts a session (a new Key) and answers the user
        Backend.on("/api/user/UserLogin", req -> {
            JsonObject login = req.obj("userLoginInfo");
            JsonObject user = Backend.row("users", "Phonenumber", Backend.text(login, "Phonenumber"));
            if (user == null || !String.valueOf(Backend.text(login, "Password")).equals(Backend.text(user, "Password"))) {
                return Backend.fail("手机号或密码错误");
            }
            user.addProperty("Key", UUID.randomUUID().toString());
            for (String field : new String[]{"Serialnumber", "Brands", "Model", "Registrationid"}) {
                user.addProperty(field, Backend.text(login, field));
            }
            return Backend.ok("登录成功", info(user));
        });
    }

    /** The user as the app's UserLoginInfo: the row without its password. */
    static JsonObject info(JsonObject user) {
        JsonObject info = user.deepCopy();
        info.remove("Password");
        return info;
    }
}
