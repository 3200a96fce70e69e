/*
 * Runs the launch screen. When the stored "Login" flag is set, it logs in automatically with the
 * saved phone, password and registration id plus the device's id, brand and model; otherwise it
 * simply waits two seconds. Every path ends by posting Start. Start opens the first-run screen
 * once and the main screen after that, then finishes this activity. A successful login writes the
 * returned profile to shared preferences, and any failure clears "Login" so the next launch skips
 * automatic login.
 */
package com.valrotia.www.paofan.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.valrotia.www.paofan.R;
import com.valrotia.www.paofan.model.MyResponse;
import com.valrotia.www.paofan.model.UserLogin;
import com.valrotia.www.paofan.model.UserLoginInfo;
import com.valrotia.www.paofan.tools.OkHttpClientManager;
import com.valrotia.www.paofan.tools.SharedPreferencesUtil;
import com.valrotia.www.paofan.tools.Tools;
import com.valrotia.www.paofan.view.LoadingDialog;
import com.squareup.okhttp.Request;

import java.text.ParseException;

/**
 * 启动界面
 */

public class StartActivity extends AppCompatActivity{

    /**
     * Created while the activity is constructed on the main thread, so the posted Start runnables
     * run on the UI thread.
     */
    Handler handler = new Handler();
    private boolean wifi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        ImageView systemBar = (ImageView) findViewById(R.id.system_bar);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            systemBar.setVisibility(View.VISIBLE);
        }
        // "Login" is set only after a successful login, so it controls whether stored credentials
        // are tried.
        if (SharedPreferencesUtil.getinstance(this).getBoolean("Login", false)) {
            login();
        }else {
            // Without auto-login the screen stays visible for 2000 ms.
            handler.postDelayed(new Start(), 2000);
        }
    }

    /**
     * 自动登录
     */
    private void login() {
        final LoadingDialog dialog = new LoadingDialog(this);
        dialog.show();
        // Touches outside the dialog do not close it, so the user waits for the login result.
        dialog.setCanceledOnTouchOutside(false);
        Toast.makeText(this, "自动登录中，请稍候...", Toast.LENGTH_SHORT).show();
        String onlyId = Tools.getOnlyId(this);
        String brands = Build.BRAND;
        String model = Build.MODEL;
        UserLogin userLogin = new UserLogin();
        userLogin.setSerialnumber(onlyId);
        userLogin.setBrands(brands);
        userLogin.setModel(model);
        userLogin.setPassword(SharedPreferencesUtil.getinstance(this).getString("password"));
        userLogin.setPhonenumber(SharedPreferencesUtil.getinstance(this).getString("phone"));
        userLogin.setRegistrationid(SharedPreferencesUtil.getinstance(this).getString("Registrationid"));
        LoginRequest loginRequest = new LoginRequest(userLogin);
        OkHttpClientManager.ResultCallback<MyResponse<UserLoginInfo>> resultCallback =new  OkHttpClientManager.ResultCallback<MyResponse<UserLoginInfo>>(){
            @Override
            public void onError(Request request, Exception e) {
                dialog.cancel();
                // The flag is cleared, so the next launch takes the timed path, and navigation
                // still continues after 500 ms.
                SharedPreferencesUtil.getinstance(StartActivity.this).setBoolean("Login", false);
                handler.postDelayed(new Start(), 500);
                Toast.makeText(StartActivity.this, "自动登录失败，请检查您的网络后手动登录" , Toast.LENGTH_LONG).show();
            }
            @Override
            public void onResponse(MyResponse<UserLoginInfo> response) {
                if (response.isState()) {
                    saveDataInSharedPreference(response);
                }else {
                    Toast.makeText(StartActivity.this, "自动登录失败，请尝试手动登录" , Toast.LENGTH_LONG).show();
                    // A rejected login clears the flag just as a network error does.
                    SharedPreferencesUtil.getinstance(StartActivity.this).setBoolean("Login", false);
                }
                // Both outcomes continue to Start after 500 ms, so the app always moves on from
                // this screen.
                handler.postDelayed(new Start(), 500);
                dialog.cancel();
            }
        };
        // This overload takes the activity and returns a boolean, which is only logged; the local
        // variable hides the field of the same name.
        boolean wifi = OkHttpClientManager.postAsyn(StartActivity.this, "http://203.0.113.10/api/user/UserLogin", resultCallback, new OkHttpClientManager.Param( new Gson().toJson(loginRequest)));
        Log.i("paofan", "wifi=" + wifi);
    }

    /**
     * 保存数据到本地
     */
    private void saveDataInSharedPreference(MyResponse<UserLoginInfo> response) {
        // Each profile field is stored under its own key; other screens read some of them, such as
        // "Uid" and "schoolId".
        SharedPreferencesUtil.getinstance(this).setString("Uid", response.getDataInfo().getUid());
        SharedPreferencesUtil.getinstance(this).setString("userIcon", response.getDataInfo().getImgUrl());
        SharedPreferencesUtil.getinstance(this).setString("key", response.getDataInfo().getKey());
        SharedPreferencesUtil.getinstance(this).setString("brands", response.getDataInfo().getBrands());
        SharedPreferencesUtil.getinstance(this).setString("model", response.getDataInfo().getModel());
        SharedPreferencesUtil.getinstance(this).setString("Serialnumber", response.getDataInfo().getSerialnumber());
        SharedPreferencesUtil.getinstance(this).setString("nickName", response.getDataInfo().getNickname());
        SharedPreferencesUtil.getinstance(this).setString("phone", response.getDataInfo().getPhonenumber());
        SharedPreferencesUtil.getinstance(this).setString("Isstate", response.getDataInfo().getIsstate());
        SharedPreferencesUtil.getinstance(this).setString("Signature", response.getDataInfo().getSignature());
        SharedPreferencesUtil.getinstance(this).setString("UserType", response.getDataInfo().getUserType());
        SharedPreferencesUtil.getinstance(this).setString("school", response.getDataInfo().getSchool());
        SharedPreferencesUtil.getinstance(this).setString("department", response.getDataInfo().getDepartment());
        SharedPreferencesUtil.getinstance(this).setInt("Sex", response.getDataInfo().getSex());
        SharedPreferencesUtil.getinstance(this).setString("schoolId", response.getDataInfo().getSchoolid());
        SharedPreferencesUtil.getinstance(this).setString("departmentId", response.getDataInfo().getDepartmentid());
        SharedPreferencesUtil.getinstance(this).setString("birthPlaceId", response.getDataInfo().getBirthplaceid());
        try {
            // Reformats the enrollment timestamp from "yyyy-MM-dd HH:mm:ss" to "yyyy-MM-dd". If
            // parsing fails, the key keeps its old value and the remaining saves still run.
            String str=Tools.dateToString(Tools.stringToDate(response.getDataInfo().getEnrollmentdata(), "yyyy-MM-dd HH:mm:ss"),"yyyy-MM-dd");
            Log.i("paofan", "str==" + str);
            SharedPreferencesUtil.getinstance(this).setString("enrollmentdata", str);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // The flag is set last, after every profile field has been written.
        SharedPreferencesUtil.getinstance(this).setBoolean("Login", true);
    }

    /**
     * Sends the user on after the splash delay or after the login attempt, then closes the splash.
     */
    private class Start implements Runnable{

        @Override
        public void run() {
            // "isFirstStart" defaults to true, so only the very first run opens HelloActivity and
            // clears the flag; every later run opens MainActivity.
            if (SharedPreferencesUtil.getinstance(StartActivity.this).getBoolean("isFirstStart", true)) {
                startActivity(new Intent(StartActivity.this, HelloActivity.class));
                SharedPreferencesUtil.getinstance(StartActivity.this).setBoolean("isFirstStart", false);
            }else {
                startActivity(new Intent(StartActivity.this, MainActivity.class));
            }
            // Finishing here keeps Back from returning to the launch screen.
            finish();
        }
    }
    /**
     * Puts the credentials under the JSON key "userLoginInfo", even though the wrapped type is
     * UserLogin.
     */
    private class LoginRequest{
        UserLogin userLoginInfo;

        public LoginRequest(UserLogin userLoginInfo) {
            this.userLoginInfo = userLoginInfo;
        }
    }
}
