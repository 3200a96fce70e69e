/*
 * Collects a withdrawal amount and an Alipay account typed twice, checks them, and posts a
 * withdrawal request as JSON together with the user's login info. When the response state is true,
 * it shows a confirmation and closes. Otherwise it shows the server message or the request error
 * and stays open.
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
import com.valrotia.www.paofan.model.UserLoginInfo;
import com.valrotia.www.paofan.tools.OkHttpClientManager;
import com.valrotia.www.paofan.tools.Tools;
import com.valrotia.www.paofan.view.LoadingDialog;
import com.squareup.okhttp.Request;

public class WithdrawActivity extends AppCompatActivity {

    private EditText aliNum;
    private EditText aliNum2;
    private EditText price;
    private TextView next;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw);
        ImageView back = (ImageView) findViewById(R.id.withdraw_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        ImageView systemBar = (ImageView) findViewById(R.id.system_bar);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            systemBar.setVisibility(View.VISIBLE);
        }
        aliNum = (EditText) findViewById(R.id.withdraw_ali_num);
        aliNum2 = (EditText) findViewById(R.id.withdraw_ali_num_2);
        price = (EditText) findViewById(R.id.withdraw_price);
        next = (TextView) findViewById(R.id.withdraw_next);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The amount must contain at least one digit and must not parse to zero, so empty
                // text, abc and 0.00 are rejected while 15 passes to the next check.
                if (!price.getText().toString().matches(".*\\d.*") || Double.parseDouble(price.getText().toString()) == 0) {
                    Toast.makeText(WithdrawActivity.this, "请输入提现金额", Toast.LENGTH_SHORT).show();
                } else if (aliNum.getText().length() == 0 || !aliNum.getText().toString().equals(aliNum2.getText().toString())) {
                    Toast.makeText(WithdrawActivity.this, "请确认支付宝账号是否有误", Toast.LENGTH_SHORT).show();
                } else {
                    withdraw();
                }
            }
        });
    }

    private void withdraw() {
        final LoadingDialog dialog = new LoadingDialog(this);
        dialog.show();
        OkHttpClientManager.ResultCallback<MyResponse<String>> resultCallback = new OkHttpClientManager.ResultCallback<MyResponse<String>>() {
            @Override
            public void onError(Request request, Exception e) {
                Toast.makeText(WithdrawActivity.this, R.string.request_error, Toast.LENGTH_LONG).show();
                dialog.cancel();
            }

            @Override
            public void onResponse(MyResponse<String> response) {
                if (response.isState()) {
                    Toast.makeText(WithdrawActivity.this, "申请已提交，请等待审核", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(WithdrawActivity.this, response.getMessage(), Toast.LENGTH_SHORT).show();
                }
                // The loading dialog is cancelled whatever the response state.
                dialog.cancel();
            }
        };
        // The body is built from the field values at call time, and the amount is sent as the raw
        // typed text rather than the parsed number.
        OkHttpClientManager.postAsyn("http://203.0.113.10/api/user/UserBalanceTakenow", resultCallback, new OkHttpClientManager.Param(new Gson().toJson(new
                WithdrawRequest())));
        // Logging builds and serializes a second request object, which reads the same field values
        // again.
        Log.i("paofan", "rechargeJson==" + new Gson().toJson(new WithdrawRequest()));
    }

    /**
     * Gson turns the field names, including their capitalization, into the JSON keys sent to the
     * server: userLoginInfo, Balance and Alipay.
     */
    private class WithdrawRequest {
        UserLoginInfo userLoginInfo;
        String Balance;
        String Alipay;

        public WithdrawRequest() {
            // The login info is read from the app's stored user data each time a request object is
            // built.
            this.userLoginInfo = Tools.getUserLoginInfo(WithdrawActivity.this);
            this.Balance = price.getText().toString();
            this.Alipay = aliNum.getText().toString();
        }
    }
}
