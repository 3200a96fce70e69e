/*
 * Edits one user field, chosen by the "type" extra, in a form prefilled from the "data" extra.
 * Only the StudentMessageActivity.NAME case sets a title and connects the save button. changeName
 * takes the stored UserInfo, replaces its name with the input, and posts it as JSON together with
 * the login info. After the server confirms, it caches the new nickname locally and closes the
 * screen.
 */
package com.valrotia.www.paofan.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.valrotia.www.paofan.R;
import com.valrotia.www.paofan.model.MyResponse;
import com.valrotia.www.paofan.model.UserInfo;
import com.valrotia.www.paofan.model.UserLoginInfo;
import com.valrotia.www.paofan.tools.OkHttpClientManager;
import com.valrotia.www.paofan.tools.SharedPreferencesUtil;
import com.valrotia.www.paofan.tools.Tools;
import com.valrotia.www.paofan.view.LoadingDialog;
import com.squareup.okhttp.Request;

/**
 * 修改信息界面
 */

public class SettingMessageActivity extends AppCompatActivity{
    private TextView title;
    private EditText input;
    private TextView save;
    private int type;
    private String data;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_message);
        ImageView systemBar = (ImageView) findViewById(R.id.system_bar);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            systemBar.setVisibility(View.VISIBLE);
        }
        ImageView back = (ImageView) findViewById(R.id.setting_message_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title = (TextView) findViewById(R.id.setting_message_title);
        input = (EditText) findViewById(R.id.setting_message_input);
        save = (TextView) findViewById(R.id.setting_message_save);
        // Defaults to 0 when missing; that value only matters if it equals one of the switch
        // cases.
        type = getIntent().getIntExtra("type", 0);
        data = getIntent().getStringExtra("data");
        input.setText(data);
        // Any type other than NAME leaves the save button without a click listener.
        switch (type) {
            case StudentMessageActivity.NAME:
                title.setText("修改昵称");
                input.setText(data);
                save.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only a zero-length name is rejected; whitespace-only input is sent.
                        if (input.getText().length() != 0) {
                            changeName();
                        }else {
                            Toast.makeText(SettingMessageActivity.this, "姓名不能为空", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                break;
        }
    }

    /**
     * 修改昵称
     */
    private void changeName() {
        final LoadingDialog dialog = new LoadingDialog(this);
        dialog.show();
        // Only the name is replaced, so the serialized record keeps the other fields as
        // Tools.getUserInfo returned them.
        UserInfo userInfo = Tools.getUserInfo(this);
        userInfo.setName(input.getText().toString());
        OkHttpClientManager.ResultCallback<MyResponse<String>> resultCallback =new  OkHttpClientManager.ResultCallback<MyResponse<String>>(){
            @Override
            public void onError(Request request, Exception e) {
                Toast.makeText(SettingMessageActivity.this, R.string.request_error, Toast.LENGTH_LONG).show();
                // cancel() also dismisses the dialog, so it closes on both error and response.
                dialog.cancel();
            }

            @Override
            public void onResponse(MyResponse<String> response) {
                if (response.isState()) {
                    Toast.makeText(SettingMessageActivity.this, "修改成功！", Toast.LENGTH_SHORT).show();
                    // The local nickname is written only after the server accepts it, so a failure
                    // leaves the cached name unchanged.
                    SharedPreferencesUtil.getinstance(SettingMessageActivity.this).setString("nickName", input.getText().toString());
                    SettingMessageActivity.this.finish();
                }else {
                    Toast.makeText(SettingMessageActivity.this, response.getMessage(), Toast.LENGTH_SHORT).show();
                }
                dialog.cancel();
            }
        };
        OkHttpClientManager.postAsyn("http://203.0.113.10/api/User/UserUpdateInfo", resultCallback, new OkHttpClientManager.Param(new Gson().toJson(new UserUpdateRequest(userInfo))));
        // Logs the JSON from a second, freshly built request; it matches what was sent only while
        // the login info is unchanged.
        Log.i("paofan", "json==" + new Gson().toJson(new UserUpdateRequest(userInfo)));
    }

    /**
     * Wraps the login info and the edited record under the keys "userLoginInfo" and "userInfo".
     */
    private class UserUpdateRequest{
        UserLoginInfo userLoginInfo = Tools.getUserLoginInfo(SettingMessageActivity.this);
        UserInfo userInfo;
        public UserUpdateRequest(UserInfo userInfo) {
            this.userInfo = userInfo;
        }
    }
}
