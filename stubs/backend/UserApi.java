/*
 * Backend replacement (stubs/), accounts: signing in, registering, passwords, the user's profile and avatar, and the
 * school/department lists of registration. Part of the stand-in server in Backend.java; the users live in the "users"
 * table (seed: stubs/data/users.json), one row per user in the JSON names of the app's UserLoginInfo, plus its
 * Password; schools and departments in stubs/data/campus.json.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Base64;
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
        // {"usermodel":{Phonenumber, Password, School, Schoolid, Department, Departmentid, Enrollmentdata "yyyy-MM-dd"}}
        Backend.on("/api/user/UserRegister", req -> {
            JsonObject model = req.obj("usermodel");
            String phone = Backend.text(model, "Phonenumber");
            if (phone == null || Backend.text(model, "Password") == null || Backend.text(model, "Schoolid") == null) {
                return Backend.fail("注册信息不完整");
            }
            if (Backend.row("users", "Phonenumber", phone) != null) {
                return Backend.fail("该手机号已注册");
            }
            JsonObject user = new JsonObject();
            for (String field : new String[]{"Phonenumber", "Password", "School", "Schoolid", "Department", "Departmentid"}) {
                user.addProperty(field, Backend.text(model, field));
            }
            user.addProperty("Enrollmentdata", dateTime(Backend.text(model, "Enrollmentdata")));
            user.addProperty("Nickname", phone);
            user.addProperty("ImgUrl", "");
            user.addProperty("Isstate", "1");
            user.addProperty("Signature", "");
            user.addProperty("UserType", "1");
            user.addProperty("Sex", 0);
            user.addProperty("Birthplaceid", "");
            user.addProperty("Integral", 0);
            user.addProperty("Balance", 0.0);
            Backend.insert("users", "Uid", user);
            return Backend.ok("注册成功", "");
        });
        // {"usermodel":{Phonenumber, Password}}: a registered phone gets the new password
        Backend.on("/api/user/FindPassword", req -> {
            JsonObject model = req.obj("usermodel");
            JsonObject user = Backend.row("users", "Phonenumber", Backend.text(model, "Phonenumber"));
            if (user == null) {
                return Backend.fail("该手机号未注册");
            }
            user.addProperty("Password", Backend.text(model, "Password"));
            return Backend.ok("密码已修改", "");
        });
        // {"oldPassword", "newPassword", userLoginInfo}
        Backend.on("/api/user/UpdatePassword", req -> {
            JsonObject user = req.user();
            if (user == null) {
                return Backend.fail("登录已失效，请重新登录");
            }
            if (!String.valueOf(req.str("oldPassword")).equals(Backend.text(user, "Password"))) {
                return Backend.fail("原密码错误");
            }
            user.addProperty("Password", req.str("newPassword"));
            return Backend.ok("修改成功", "");
        });
        // {userLoginInfo, "userInfo":{Name, Sex, School, Schoolid, Department, Departmentid, Enrollmentdata, Birthplaceid}}
        Backend.on("/api/User/UserUpdateInfo", req -> {
            JsonObject user = req.user();
            JsonObject info = req.obj("userInfo");
            if (user == null) {
                return Backend.fail("登录已失效，请重新登录");
            }
            for (String field : new String[]{"Name", "Sex", "School", "Schoolid", "Department", "Departmentid",
                    "Enrollmentdata", "Birthplaceid"}) {
                JsonElement value = Backend.field(info, field);
                if (value != null && !value.isJsonNull()) {
                    user.add(field.equals("Name") ? "Nickname" : field, value);
                }
            }
            user.addProperty("Enrollmentdata", dateTime(Backend.text(user, "Enrollmentdata")));
            return Backend.ok("修改成功", "");
        });
        // {"Uoloadmodel":{Base64 (a JPEG), Id (the user's Uid), Type "1" (avatar)}}: answers the image's URL
        Backend.on("/api/Image/PostUpload", req -> {
            JsonObject model = req.obj("Uoloadmodel");
            JsonObject user = Backend.row("users", "Uid", Backend.text(model, "Id"));
            if (user == null) {
                return Backend.fail("用户不存在");
            }
            String image = Backend.text(model, "Base64");
            if (image == null || image.isEmpty()) {
                return Backend.fail("图片为空");
            }
            String url = "http://203.0.113.10" + Backend.upload("User/" + Backend.text(user, "Uid") + "_"
                    + System.nanoTime() + ".jpg", Base64.getDecoder().decode(image));
            user.addProperty("ImgUrl", url);
            return Backend.ok("上传成功！", url);
        });
        // the schools of registration (the form's only field is a dummy "1")
        Backend.on("/api/CobList/CobSchoolList", req -> Backend.ok("", names(Backend.table("schools"))));
        // Schoolid: the school's departments
        Backend.on("/api/CobList/CobDepartmentList", req -> {
            if (Backend.row("schools", "Id", req.str("Schoolid")) == null) {
                return Backend.fail("学校不存在");
            }
            return Backend.ok("", names(Backend.GSON.toJsonTree(Backend.rows("departments", "Schoolid",
                    req.str("Schoolid"))).getAsJsonArray()));
        });
    }

    /** The user as the app's UserLoginInfo: the row without its password. */
    static JsonObject info(JsonObject user) {
        JsonObject info = user.deepCopy();
        info.remove("Password");
        return info;
    }

    /** Rows as the app's School (Id, Name). */
    private static JsonArray names(JsonArray rows) {
        JsonArray out = new JsonArray();
        for (JsonElement e : rows) {
            JsonObject school = new JsonObject();
            school.addProperty("Id", Backend.text(e.getAsJsonObject(), "Id"));
            school.addProperty("Name", Backend.text(e.getAsJsonObject(), "Name"));
            out.add(school);
        }
        return out;
    }

    /** The app sends dates as "yyyy-MM-dd"; sign-in answers them as "yyyy-MM-dd HH:mm:ss". */
    private static String dateTime(String date) {
        return date != null && date.length() == 10 ? date + " 00:00:00" : date;
    }
}
