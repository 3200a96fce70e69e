/*
 * Phone-and-password sign-in screen. onCreate calls the BaseActivity hooks initView, initData and
 * setListener in that order, since the listeners use the views found in initView. Login posts JSON
 * that wraps the credentials with device details; on success the returned profile is copied key by
 * key into SharedPreferences and the screen closes. The register and recover buttons open other
 * screens, passing a type extra. Each time the screen resumes, the phone field is refilled from
 * the stored phone key.
 */
package com.valrotia.www.paofan.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.valrotia.www.paofan.R;
import com.valrotia.www.paofan.model.MyResponse;
import com.valrotia.www.paofan.model.UserLogin;
import com.valrotia.www.paofan.model.UserLoginInfo;
import com.valrotia.www.paofan.tools.Constant;
import com.valrotia.www.paofan.tools.OkHttpClientManager;
import com.valrotia.www.paofan.tools.SharedPreferencesUtil;
import com.valrotia.www.paofan.tools.Tools;
import com.valrotia.www.paofan.view.BaseActivity;
import com.valrotia.www.paofan.view.LoadingDialog;
import com.squareup.okhttp.Request;

import java.text.ParseException;
import java.util.Date;

public class LoginActivity extends BaseActivity {

    private ImageView back;//返回按钮，finish
    private ImageView regist;//注册按钮，转向注册页面
    /**
     * Opens RegistActivity with type FIND_PASSWORD, while the register button goes to
     * ChooseSchoolActivity with type REGIST.
     */
    private ImageView findPassword;//找回密码按钮，转向注册页面
    private TextView login;//登录按钮，提交登录请求
    private EditText phone;//手机号
    private EditText password;//密码


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ImageView systemBar = (ImageView) findViewById(R.id.login_system_bar);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            systemBar.setVisibility(View.VISIBLE);
        }


        // Order matters: setListener dereferences the view fields that initView assigns.
        initView();
        initData();
        setListener();
    }

    @Override
    protected void initView() {
        super.initView();
        back = (ImageView) findViewById(R.id.login_back);
        regist = (ImageView) findViewById(R.id.login_regist);
        findPassword = (ImageView) findViewById(R.id.login_find_password);
        login = (TextView) findViewById(R.id.login_login);
        phone = (EditText) findViewById(R.id.login_phone);
        password = (EditText) findViewById(R.id.login_password);


    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setListener() {
        super.setListener();
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        regist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, ChooseSchoolActivity.class);
                intent.putExtra("type",Constant.REGIST);
                startActivity(intent);
            }
        });
        findPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, RegistActivity.class);
                intent.putExtra("type",Constant.FIND_PASSWORD);
                startActivity(intent);
            }
        });
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the length is checked: exactly 11 characters passes, 10 or 12 are rejected,
                // and the password is not checked at all.
                if (phone.getText().length() != 11){
                    Toast.makeText(LoginActivity.this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                }else{
                    login();
                }
            }
        });
    }

    /**
     * Builds the login payload from Tools.getOnlyId, the device brand and model, both typed
     * fields, and the Registrationid already in preferences.
     */
    private void login(){
        final LoadingDialog dialog = new LoadingDialog(this);
        dialog.show();
        String onlyId = Tools.getOnlyId(LoginActivity.this);
        String brands = Build.BRAND;
        String model = Build.MODEL;
        UserLogin userLogin = new UserLogin();
        userLogin.setSerialnumber(onlyId);
        userLogin.setBrands(brands);
        userLogin.setModel(model);
        userLogin.setPassword(password.getText().toString());
        userLogin.setPhonenumber(phone.getText().toString());
        userLogin.setRegistrationid(SharedPreferencesUtil.getinstance(this).getString("Registrationid"));
        final LoginRequest loginRequest = new LoginRequest(userLogin);

        OkHttpClientManager.ResultCallback<MyResponse<UserLoginInfo>> resultCallback = new OkHttpClientManager.ResultCallback<MyResponse<UserLoginInfo>>() {
            @Override
            public void onError(Request request, Exception e) {
                Toast.makeText(LoginActivity.this, R.string.request_error, Toast.LENGTH_SHORT).show();
                // The loading dialog is cancelled on both the error and response paths.
                dialog.cancel();
            }

            @Override
            public void onResponse(MyResponse<UserLoginInfo> response) {
                if (response.isState()) {
                    Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
                    // Preferences are written before finish so later screens reading these keys
                    // see the new session.
                    saveDataInSharedPreference(response);
                    finish();
                }else{
                    Toast.makeText(LoginActivity.this, response.getMessage(), Toast.LENGTH_SHORT).show();
                }
                dialog.cancel();
            }
        };
        OkHttpClientManager.postAsyn("http://203.0.113.10/api/user/UserLogin", resultCallback, new OkHttpClientManager.Param(new Gson().toJson(loginRequest)));
    }

    private void saveDataInSharedPreference(MyResponse<UserLoginInfo> response){
        // Every value is stored as a string except Sex, which is an int; Uid is turned into a
        // string by concatenation.
        SharedPreferencesUtil.getinstance(LoginActivity.this).setString("Uid", ""+response.getDataInfo().getUid());
        SharedPreferencesUtil.getinstance(LoginActivity.this).setString("userIcon", response.getDataInfo().getImgUrl());
        SharedPreferencesUtil.getinstance(LoginActivity.this).setString("key", response.getDataInfo().getKey());
        SharedPreferencesUtil.getinstance(LoginActivity.this).setString("brands", response.getDataInfo().getBrands());
        SharedPreferencesUtil.getinstance(LoginActivity.this).setString("model", response.getDataInfo().getModel());
        SharedPreferencesUtil.getinstance(LoginActivity.this).setString("Serialnumber", response.getDataInfo().getSerialnumber());
        SharedPreferencesUtil.getinstance(LoginActivity.this).setString("nickName", response.getDataInfo().getNickname());
        SharedPreferencesUtil.getinstance(LoginActivity.this).setString("phone", response.getDataInfo().getPhonenumber());
        SharedPreferencesUtil.getinstance(LoginActivity.this).setString("Isstate", response.getDataInfo().getIsstate());
        SharedPreferencesUtil.getinstance(LoginActivity.this).setString("Signature", response.getDataInfo().getSignature());
        SharedPreferencesUtil.getinstance(LoginActivity.this).setString("password", password.getText().toString());
        SharedPreferencesUtil.getinstance(LoginActivity.this).setString("UserType", response.getDataInfo().getUserType());
        SharedPreferencesUtil.getinstance(LoginActivity.this).setString("school", response.getDataInfo().getSchool());
        SharedPreferencesUtil.getinstance(LoginActivity.this).setString("department", response.getDataInfo().getDepartment());
        SharedPreferencesUtil.getinstance(LoginActivity.this).setInt("Sex", response.getDataInfo().getSex());
        SharedPreferencesUtil.getinstance(LoginActivity.this).setString("schoolId", response.getDataInfo().getSchoolid());
        SharedPreferencesUtil.getinstance(LoginActivity.this).setString("departmentId", response.getDataInfo().getDepartmentid());
        SharedPreferencesUtil.getinstance(LoginActivity.this).setString("birthPlaceId", response.getDataInfo().getBirthplaceid());
        SharedPreferencesUtil.getinstance(LoginActivity.this).setString("Registrationid", SharedPreferencesUtil.getinstance(LoginActivity.this).getString("Registrationid"));
        // Reformats the enrollment time from yyyy-MM-dd HH:mm:ss to yyyy-MM-dd, dropping the time.
        // On ParseException the enrollmentdata key is left as it was, and the Login flag below is
        // still set.
        try {
            Date date = Tools.stringToDate(response.getDataInfo().getEnrollmentdata(), "yyyy-MM-dd HH:mm:ss");
            String str = Tools.dateToString(date, "yyyy-MM-dd");
            Log.i("paofan", "str==" + str);
            SharedPreferencesUtil.getinstance(LoginActivity.this).setString("enrollmentdata", str);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Set last, after every other key has been written.
        SharedPreferencesUtil.getinstance(LoginActivity.this).setBoolean("Login", true);
    }

    /**
     * Gson emits the field name, so the body's top-level key is userLoginInfo.
     */
    private class LoginRequest{
        UserLogin userLoginInfo;

        public LoginRequest(UserLogin userLogin) {
            this.userLoginInfo = userLogin;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, overwriting whatever was typed in the phone field before leaving
        // the screen.
        phone.setText(SharedPreferencesUtil.getinstance(this).getString("phone"));
    }
}
