/*
 * Lets the user pick a gender, sends it to the server together with the stored login info, and on
 * success saves it locally and returns it to the caller. Tapping one of two layouts calls
 * changeGender with 0 or 1. That method shows a loading dialog, sets the sex on the UserInfo from
 * Tools, and posts it as JSON. The callback closes the dialog in every outcome, but only a
 * successful response finishes the screen with RESULT_OK and a "gender" extra; a rejected one
 * leaves it open and shows the server message.
 */
package com.valrotia.www.paofan.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public class ChooseGenderActivity extends AppCompatActivity {

    private LinearLayout boy;
    private LinearLayout girl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_gender);

        ImageView back = (ImageView) findViewById(R.id.choose_gender_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The status-bar spacer image is made visible only on KitKat (API 19) and later; on older
        // versions it keeps whatever visibility the layout gives it.
        ImageView systemBar = (ImageView) findViewById(R.id.system_bar);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            systemBar.setVisibility(View.VISIBLE);
        }

        boy = (LinearLayout) findViewById(R.id.choose_gender_boy);
        girl = (LinearLayout) findViewById(R.id.choose_gender_girl);

        boy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeGender(0);
            }
        });
        girl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               changeGender(1);
            }
        });
    }

    /**
     * gender is 0 from the boy layout and 1 from the girl layout; the same int is sent, stored and
     * returned, so those two values are the contract with callers.
     */
    private void changeGender(final int gender) {
        final LoadingDialog dialog = new LoadingDialog(this);
        dialog.show();
        UserInfo userInfo = Tools.getUserInfo(this);
        // The sex is set before the request is built, so the JSON body already carries the new
        // value even though the server has not accepted it yet.
        userInfo.setSex(gender);
        final OkHttpClientManager.ResultCallback<MyResponse<String>> resultCallback =
                new OkHttpClientManager.ResultCallback<MyResponse<String>>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        Toast.makeText(ChooseGenderActivity.this, R.string.request_error, Toast.LENGTH_LONG).show();
                        dialog.cancel();
                    }

                    @Override
                    public void onResponse(MyResponse<String> response) {
                        if (response.isState()) {
                            // The value is written to the "Sex" preference only after the server
                            // reports success, and then handed back to the caller with RESULT_OK
                            // before this screen closes.
                            SharedPreferencesUtil.getinstance(ChooseGenderActivity.this).setInt("Sex", gender);
                            Intent intent = new Intent();
                            intent.putExtra("gender",gender);
                            setResult(RESULT_OK,intent);
                            finish();
                        } else {
                            Toast.makeText(ChooseGenderActivity.this, response.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                        // Runs after both branches, so the dialog closes whether the server
                        // accepted the change or not.
                        dialog.cancel();
                    }
                };
        // The whole body is one Param holding the Gson JSON of a UserUpdateRequest, so the server
        // receives an object with userLoginInfo and userInfo keys.
        OkHttpClientManager.postAsyn("http://203.0.113.1/api/User/UserUpdateInfo", resultCallback,
                new OkHttpClientManager.Param(new Gson().toJson(new UserUpdateRequest(userInfo))));
    }

    /**
     * Its two fields become the JSON keys; userLoginInfo is read through Tools each time a request
     * object is constructed, not once per activity.
     */
    private class UserUpdateRequest{
        UserLoginInfo userLoginInfo = Tools.getUserLoginInfo(ChooseGenderActivity.this);
        UserInfo userInfo;

        public UserUpdateRequest(UserInfo userInfo) {
            this.userInfo = userInfo;
        }
    }
}
