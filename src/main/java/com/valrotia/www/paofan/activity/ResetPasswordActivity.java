/*
 * Lets the user change their password. The confirm button calls resetPassword only when the two
 * new-password fields hold identical text. resetPassword sends the old and new passwords, plus the
 * stored login info, as one JSON parameter. A loading dialog stays up until either callback
 * dismisses it. On success the new password is saved in shared preferences under "password"; on
 * failure the server's message is shown.
 */
package com.valrotia.www.paofan.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.valrotia.www.paofan.R;
import com.valrotia.www.paofan.model.MyResponse;
import com.valrotia.www.paofan.model.UserLoginInfo;
import com.valrotia.www.paofan.tools.OkHttpClientManager;
import com.valrotia.www.paofan.tools.SharedPreferencesUtil;
import com.valrotia.www.paofan.tools.Tools;
import com.valrotia.www.paofan.view.LoadingDialog;
import com.squareup.okhttp.Request;

public class ResetPasswordActivity extends AppCompatActivity {

    private EditText old, new1, new2;
    private TextView ok;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);
        ImageView back = (ImageView) findViewById(R.id.reset_password_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ImageView systemBar= (ImageView) findViewById(R.id.system_bar);
        // The system bar image is made visible only from API 19 (KitKat) up; below that it keeps
        // the visibility set in the layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            systemBar.setVisibility(View.VISIBLE);
        }

        old = (EditText) findViewById(R.id.reset_password_old);
        new1 = (EditText) findViewById(R.id.reset_password_new_1);
        new2 = (EditText) findViewById(R.id.reset_password_new_2);
        ok = (TextView) findViewById(R.id.reset_password_ok);

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the two new fields are compared, by exact string equality, so two empty
                // fields count as a match. The old password is not checked here; the server
                // decides.
                if(new1.getText().toString().equals(new2.getText().toString())){
                    resetPassword();
                }else {
                    Toast.makeText(ResetPasswordActivity.this, "修改失败，请检查输入的新密码是否相同", Toast.LENGTH_LONG).show();
                }

            }
        });
    }

    /**
     * Both callbacks dismiss the dialog, so it closes whether the request fails or the server
     * answers either way.
     */
    private void resetPassword() {
        final LoadingDialog dialog = new LoadingDialog(ResetPasswordActivity.this);
        dialog.show();
        OkHttpClientManager.ResultCallback<MyResponse<String>> callback = new OkHttpClientManager.ResultCallback<MyResponse<String>>() {
            @Override
            public void onError(Request request, Exception e) {
                Toast.makeText(ResetPasswordActivity.this, R.string.request_error, Toast.LENGTH_LONG).show();
                dialog.dismiss();
            }

            @Override
            public void onResponse(MyResponse<String> response) {
                if (response.isState()) {
                    // The text is read again when the response arrives, not captured when the
                    // request was built.
                    SharedPreferencesUtil.getinstance(ResetPasswordActivity.this).setString("password", new1.getText().toString());
                    Toast.makeText(ResetPasswordActivity.this, "修改成功", Toast.LENGTH_SHORT).show();

                } else {
                    Toast.makeText(ResetPasswordActivity.this, response.getMessage(), Toast.LENGTH_SHORT).show();
                }
                dialog.dismiss();
            }
        };
        // The whole PasswordRequest goes through Gson and is passed as the only Param; its field
        // names become the JSON keys.
        OkHttpClientManager.postAsyn("http://203.0.113.10/api/user/UpdatePassword", callback, new OkHttpClientManager.Param(
                new Gson().toJson(new PasswordRequest(old.getText().toString(), new1.getText().toString(), Tools.getUserLoginInfo(this)))
        ));
    }

    /**
     * Holds the request fields; userLoginInfo is serialized as a nested object taken from
     * Tools.getUserLoginInfo.
     */
    private class PasswordRequest{
        String oldPassword;
        String newPassword;
        UserLoginInfo userLoginInfo;
        public PasswordRequest(String oldPassword, String newPassword, UserLoginInfo userLoginInfo){
            this.oldPassword = oldPassword;
            this.newPassword = newPassword;
            this.userLoginInfo = userLoginInfo;
        }
    }
}
