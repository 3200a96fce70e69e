/*
 * One screen handles both sign-up and password reset. The type extra picks the title, button text,
 * endpoint and success message. The click handler checks the phone, password and repeat locally,
 * then submit posts a Usermodel built from the fields and the intent extras as JSON, and finishes
 * only on success.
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
import com.valrotia.www.paofan.tools.Constant;
import com.valrotia.www.paofan.tools.OkHttpClientManager;
import com.valrotia.www.paofan.view.LoadingDialog;
import com.squareup.okhttp.Request;

/**
 * 注册（type为Constant.REGIST，带着选好的学校、院系、入学时间）和找回密码（type为Constant.FIND_PASSWORD）：
 * 手机号和两次输入的密码提交后回到登录界面
 */
public class RegistActivity extends AppCompatActivity {
    private int type;
    private EditText phone;
    private EditText password;
    private EditText passwordAgain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regist);
        ImageView systemBar = (ImageView) findViewById(R.id.system_bar);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            systemBar.setVisibility(View.VISIBLE);
        }
        ImageView back = (ImageView) findViewById(R.id.regist_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // A missing type extra is treated as sign-up.
        type = getIntent().getIntExtra("type", Constant.REGIST);
        TextView title = (TextView) findViewById(R.id.regist_title);
        TextView sure = (TextView) findViewById(R.id.regist_sure);
        // Sign-up keeps the layout's own title and button text.
        if (type == Constant.FIND_PASSWORD) {
            title.setText("找回密码");
            sure.setText("确定");
        }
        phone = (EditText) findViewById(R.id.regist_phone);
        password = (EditText) findViewById(R.id.regist_password);
        passwordAgain = (EditText) findViewById(R.id.regist_password_again);
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Exactly 11 characters are required, so a 10-character entry stops here.
                if (phone.getText().length() != 11) {
                    Toast.makeText(RegistActivity.this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                } else if (password.getText().length() == 0) {
                    Toast.makeText(RegistActivity.this, "请输入密码", Toast.LENGTH_SHORT).show();
                } else if (!password.getText().toString().equals(passwordAgain.getText().toString())) {
                    Toast.makeText(RegistActivity.this, "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
                } else {
                    submit();
                }
            }
        });
    }

    private void submit() {
        final LoadingDialog dialog = new LoadingDialog(this);
        dialog.show();
        OkHttpClientManager.ResultCallback<MyResponse<String>> resultCallback = new OkHttpClientManager.ResultCallback<MyResponse<String>>() {
            @Override
            public void onError(Request request, Exception e) {
                Toast.makeText(RegistActivity.this, R.string.request_error, Toast.LENGTH_LONG).show();
                dialog.dismiss();
            }

            @Override
            public void onResponse(MyResponse<String> response) {
                if (response.isState()) {
                    if (type == Constant.FIND_PASSWORD) {
                        Toast.makeText(RegistActivity.this, "密码已修改，请登录", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(RegistActivity.this, "注册成功，请登录", Toast.LENGTH_SHORT).show();
                    }
                    // Only success closes the screen; a server refusal shows its message and keeps
                    // what was typed.
                    finish();
                } else {
                    Toast.makeText(RegistActivity.this, response.getMessage(), Toast.LENGTH_SHORT).show();
                }
                dialog.dismiss();
            }
        };
        String url;
        // Only the endpoint differs between the two modes; the request body has the same shape for
        // both.
        if (type == Constant.FIND_PASSWORD) {
            url = "http://203.0.113.10/api/user/FindPassword";
        } else {
            url = "http://203.0.113.10/api/user/UserRegister";
        }
        // The body is the JSON of a RegistRequest, which wraps one usermodel object.
        OkHttpClientManager.postAsyn(url, resultCallback, new OkHttpClientManager.Param(new Gson().toJson(new RegistRequest())));
    }

    private class RegistRequest {
        Usermodel usermodel = new Usermodel();
    }

    /**
     * 找回密码时学校、院系、入学时间都是null，不会写进JSON
     */
    private class Usermodel {
        /**
         * These values are read when submit constructs the Usermodel, so they hold the text at the
         * moment of submitting; Gson uses the field names as JSON keys.
         */
        String Phonenumber = phone.getText().toString();
        String Password = password.getText().toString();
        String School = getIntent().getStringExtra("schoolName");
        String Schoolid = getIntent().getStringExtra("schoolId");
        String Department = getIntent().getStringExtra("departmentName");
        String Departmentid = getIntent().getStringExtra("departmentId");
        String Enrollmentdata = getIntent().getStringExtra("dateStr");
    }
}
