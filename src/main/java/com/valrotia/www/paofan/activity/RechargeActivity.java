/*
 * Runs a wallet top-up in three steps. getSignature sends the entered amount and gets back a
 * server-signed order. pay builds the order string and runs PayTask on a worker thread. mHandler
 * receives the result on the main thread and, on success, rechargeOk tells the server to credit
 * the wallet. orderId links the steps: it is set from the signing response and read when
 * RechargeOkRequest is built. Each network step shows and dismisses its own loading dialog.
 */
package com.valrotia.www.paofan.activity;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.valrotia.www.paofan.R;
import com.valrotia.www.paofan.alipay.AliPayModel;
import com.valrotia.www.paofan.alipay.PayResult;
import com.valrotia.www.paofan.model.MyResponse;
import com.valrotia.www.paofan.model.UserLoginInfo;
import com.valrotia.www.paofan.tools.OkHttpClientManager;
import com.valrotia.www.paofan.tools.Tools;
import com.valrotia.www.paofan.view.LoadingDialog;
import com.squareup.okhttp.Request;

/**
 * 钱包充值：服务端生成并签名支付宝订单，支付宝付款成功后通知服务端入账
 */
public class RechargeActivity extends AppCompatActivity {
    /**
     * Message code that marks PayTask results for mHandler.
     */
    private static final int SDK_PAY_FLAG = 1;
    private EditText price;
    /**
     * Set in getSignature's callback before pay starts, so it is already in place when rechargeOk
     * builds its request.
     */
    private String orderId;//服务端生成的充值单号

    /**
     * Lint flags this non-static handler because it holds the activity; it only receives the pay
     * result posted from pay.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == SDK_PAY_FLAG) {
                // PayResult is built from the raw string PayTask returned, and only its status
                // field is checked here.
                PayResult payResult = new PayResult((String) msg.obj);
                String resultStatus = payResult.getResultStatus();
                // "9000"代表支付成功，"8000"代表等待支付结果确认，其他都是失败（包括用户取消）
                if (TextUtils.equals(resultStatus, "9000")) {
                    rechargeOk();
                } else if (TextUtils.equals(resultStatus, "8000")) {
                    Toast.makeText(RechargeActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(RechargeActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);
        ImageView systemBar = (ImageView) findViewById(R.id.system_bar);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            systemBar.setVisibility(View.VISIBLE);
        }
        ImageView back = (ImageView) findViewById(R.id.recharge_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        price = (EditText) findViewById(R.id.recharge_price);
        TextView sure = (TextView) findViewById(R.id.recharge_sure);
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The amount must contain at least one digit and must not parse to zero: "0.00" is
                // rejected and "12.5" goes on to signing.
                if (!price.getText().toString().matches(".*\\d.*") || Double.parseDouble(price.getText().toString()) == 0) {
                    Toast.makeText(RechargeActivity.this, "请输入充值金额", Toast.LENGTH_SHORT).show();
                } else {
                    getSignature();
                }
            }
        });
    }

    /**
     * 向服务端申请签名好的充值订单
     */
    private void getSignature() {
        final LoadingDialog dialog = new LoadingDialog(this);
        dialog.show();
        OkHttpClientManager.ResultCallback<MyResponse<AliPayModel>> resultCallback = new OkHttpClientManager.ResultCallback<MyResponse<AliPayModel>>() {
            @Override
            public void onError(Request request, Exception e) {
                Toast.makeText(RechargeActivity.this, R.string.request_error, Toast.LENGTH_LONG).show();
                dialog.dismiss();
            }

            @Override
            public void onResponse(MyResponse<AliPayModel> response) {
                if (response.isState()) {
                    // Saved before paying so the later confirmation can name this order.
                    orderId = response.getDataInfo().getOrderid();
                    pay(response.getDataInfo());
                } else {
                    Toast.makeText(RechargeActivity.this, response.getMessage(), Toast.LENGTH_SHORT).show();
                }
                dialog.dismiss();
            }
        };
        OkHttpClientManager.postAsyn("http://203.0.113.10/api/alipay/RechargeSignatures", resultCallback,
                new OkHttpClientManager.Param(new Gson().toJson(new RechargeRequest(price.getText().toString()))));
    }

    /**
     * 支付宝付款（在子线程中调用PayTask），结果交给mHandler
     */
    private void pay(AliPayModel alipay) {
        // Builds key="value" pairs joined by & from the server's order fields; total_fee is passed
        // through Tools.baoliuliangwei before quoting.
        String orderInfo = "partner=\"" + alipay.getPartner() + "\""
                + "&seller_id=\"" + alipay.getSeller_id() + "\""
                + "&out_trade_no=\"" + alipay.getOut_trade_no() + "\""
                + "&subject=\"" + alipay.getSubject() + "\""
                + "&body=\"" + alipay.getBody() + "\""
                + "&total_fee=\"" + Tools.baoliuliangwei(alipay.getTotal_fee()) + "\""
                + "&notify_url=\"" + alipay.getNotify_url() + "\""
                + "&service=\"" + alipay.getService() + "\""
                + "&payment_type=\"" + alipay.getPayment_type() + "\""
                + "&_input_charset=\"" + alipay.get_input_charset() + "\""
                + "&it_b_pay=\"30m\""
                + "&show_url=\"" + alipay.getShow_url() + "\"";
        // 签名由服务端提供
        final String payInfo = orderInfo + "&sign=\"" + alipay.getSign() + "\"&sign_type=\"" + alipay.getSign_type() + "\"";
        // PayTask.pay blocks until the payment flow returns, so it runs off the main thread;
        // passing true asks the SDK to show its loading indicator.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = new PayTask(RechargeActivity.this).pay(payInfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                // mHandler was created with the activity on the main thread, so handleMessage runs
                // there and can show toasts and start rechargeOk.
                mHandler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * 付款成功后通知服务端给钱包入账
     */
    private void rechargeOk() {
        final LoadingDialog dialog = new LoadingDialog(this);
        dialog.show();
        OkHttpClientManager.ResultCallback<MyResponse<String>> resultCallback = new OkHttpClientManager.ResultCallback<MyResponse<String>>() {
            @Override
            public void onError(Request request, Exception e) {
                Toast.makeText(RechargeActivity.this, R.string.request_error, Toast.LENGTH_LONG).show();
                dialog.dismiss();
            }

            @Override
            public void onResponse(MyResponse<String> response) {
                if (response.isState()) {
                    Toast.makeText(RechargeActivity.this, "充值成功", Toast.LENGTH_SHORT).show();
                    // The screen closes only after the server confirms the credit; a refusal
                    // leaves the user on this screen with its message shown.
                    finish();
                } else {
                    Toast.makeText(RechargeActivity.this, response.getMessage(), Toast.LENGTH_SHORT).show();
                }
                dialog.dismiss();
            }
        };
        OkHttpClientManager.postAsyn("http://203.0.113.10/api/user/UserRecharge", resultCallback,
                new OkHttpClientManager.Param(new Gson().toJson(new RechargeOkRequest())));
    }

    /**
     * Serialised by Gson with the keys userLoginInfo and Recharge.
     */
    private class RechargeRequest {
        UserLoginInfo userLoginInfo = Tools.getUserLoginInfo(RechargeActivity.this);
        String Recharge;

        public RechargeRequest(String recharge) {
            Recharge = recharge;
        }
    }

    private class RechargeOkRequest {
        UserLoginInfo userLoginInfo = Tools.getUserLoginInfo(RechargeActivity.this);
        /**
         * Copies orderId at the moment rechargeOk builds this request, after the signing step has
         * set it.
         */
        String Orderid = orderId;
    }
}
