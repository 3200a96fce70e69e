/*
 * Static helpers shared by the screens. The identity and profile getters read the one preferences
 * file through SharedPreferencesUtil and build new model objects on every call, so changing a
 * returned object saves nothing. The other helpers are stateless: rounding, dp to pixels, date
 * text, Base64 images, province data from assets, and text sharing through the system chooser.
 */
package com.valrotia.www.paofan.tools;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valrotia.www.paofan.model.Province;
import com.valrotia.www.paofan.model.UserInfo;
import com.valrotia.www.paofan.model.UserLoginInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * 工具方法
 */
public class Tools {

    /**
     * 本机唯一标识：第一次调用时生成并保存，之后一直用同一个
     */
    public static String getOnlyId(Context context) {
        SharedPreferencesUtil preferences = SharedPreferencesUtil.getinstance(context);
        String onlyId = preferences.getString("onlyId");
        // An empty string means nothing was saved, since getString defaults to "". The new UUID is
        // committed before it is returned, so later calls get the same one.
        if (onlyId.equals("")) {
            onlyId = UUID.randomUUID().toString();
            preferences.setString("onlyId", onlyId);
        }
        return onlyId;
    }

    /**
     * 是否已登录（登录成功时保存的 "Login"）
     */
    public static boolean isLogin(Context context) {
        // Only a stored true counts; a missing key reads as false.
        return SharedPreferencesUtil.getinstance(context).getBoolean("Login", false);
    }

    /**
     * 请求里的登录身份，取自登录时保存的数据
     */
    public static UserLoginInfo getUserLoginInfo(Context context) {
        SharedPreferencesUtil preferences = SharedPreferencesUtil.getinstance(context);
        UserLoginInfo userLoginInfo = new UserLoginInfo();
        // Unsaved keys come back as "", not null, so these six fields are non-null; every other
        // field of UserLoginInfo stays null.
        userLoginInfo.setUid(preferences.getString("Uid"));
        // Key case is mixed ("Uid" and "Serialnumber" capitalized; "key", "brands" and "model"
        // not), and each key must match the one the login code saved under.
        userLoginInfo.setKey(preferences.getString("key"));
        userLoginInfo.setPhonenumber(preferences.getString("phone"));
        userLoginInfo.setSerialnumber(preferences.getString("Serialnumber"));
        userLoginInfo.setBrands(preferences.getString("brands"));
        userLoginInfo.setModel(preferences.getString("model"));
        return userLoginInfo;
    }

    /**
     * 当前保存的个人资料；修改资料时改其中一项后整份提交
     */
    public static UserInfo getUserInfo(Context context) {
        SharedPreferencesUtil preferences = SharedPreferencesUtil.getinstance(context);
        UserInfo userInfo = new UserInfo();
        userInfo.setName(preferences.getString("nickName"));
        // With no saved Sex, getInt gives 0, so the profile is sent with Sex 0.
        userInfo.setSex(preferences.getInt("Sex"));
        userInfo.setSchool(preferences.getString("school"));
        userInfo.setSchoolid(preferences.getString("schoolId"));
        userInfo.setDepartment(preferences.getString("department"));
        userInfo.setDepartmentid(preferences.getString("departmentId"));
        userInfo.setEnrollmentdata(preferences.getString("enrollmentdata"));
        userInfo.setBirthplaceid(preferences.getString("birthPlaceId"));
        return userInfo;
    }

    /**
     * 省、市、区数据，来自 assets/province.json
     */
    public static List<Province> getProvinceList(Context context) {
        try {
            // The asset is parsed again on every call; nothing is cached.
            Reader reader = new InputStreamReader(context.getAssets().open("province.json"), "UTF-8");
            List<Province> provinces = new Gson().fromJson(reader, new TypeToken<List<Province>>() {
            }.getType());
            // Closing the reader also closes the asset stream under it.
            reader.close();
            return provinces;
        } catch (IOException e) {
            // A missing or unreadable asset reaches the caller as an unchecked RuntimeException.
            throw new RuntimeException(e);
        }
    }

    /**
     * 保留两位小数（四舍五入）
     */
    public static String baoliuliangwei(double d) {
        // new BigDecimal(double) keeps the exact binary value, so a half that is not exact rounds
        // down: 1.5 gives "1.50", but 2.675 is stored as 2.67499… and gives "2.67". The scale of 2
        // keeps two decimals in the text, so 0 gives "0.00". NaN or infinity makes the constructor
        // throw NumberFormatException.
        return new BigDecimal(d).setScale(2, RoundingMode.HALF_UP).toString();
    }

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive results to the nearest pixel: 3dp at
        // density 1.5 is 4.5 + 0.5 = 5.0, which gives 5. Negative results are truncated toward
        // zero instead.
        return (int) (dpValue * scale + 0.5f);
    }

    public static Date stringToDate(String str, String format) throws ParseException {
        // A new SimpleDateFormat is made per call with the default locale. parse reads from the
        // start of str, ignores trailing text, and throws ParseException when the start does not
        // match.
        return new SimpleDateFormat(format).parse(str);
    }

    public static String dateToString(Date date, String format) {
        return new SimpleDateFormat(format).format(date);
    }

    /**
     * 图片转成 Base64 字符串（JPEG）
     */
    public static String bitmap2BaseArray(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        // NO_WRAP leaves out line breaks, so the string fits as one JSON value.
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * 分享给微信好友。没有微信 SDK（要申请 AppID），所以交给系统的分享（ACTION_SEND），
     * 发送标题、内容和链接；imgUrl、thumb、thumbPath 不发送。
     */
    public static void startWechatShare(Context context, String title, String content, String imgUrl,
                                        Bitmap thumb, String thumbPath, String url) {
        share(context, "分享给微信好友", title, content, url);
    }

    /**
     * 分享到微信朋友圈，同 startWechatShare
     */
    public static void startCOFShare(Context context, String title, String content, String imgUrl,
                                     Bitmap thumb, String thumbPath, String url) {
        share(context, "分享到朋友圈", title, content, url);
    }

    private static void share(Context context, String chooserTitle, String title, String content, String url) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        // Title, content and url are joined with newlines; a null among them appears as the text
        // "null".
        intent.putExtra(Intent.EXTRA_TEXT, title + "\n" + content + "\n" + url);
        // The chooser intent carries no new-task flag, so context is expected to be an Activity.
        context.startActivity(Intent.createChooser(intent, chooserTitle));
    }
}
