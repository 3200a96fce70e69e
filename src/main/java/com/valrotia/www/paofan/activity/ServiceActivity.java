/*
 * Serves as a single text-entry screen for three purposes, chosen by the "type" extra: 0 sets only
 * the title, 1 reports a store and 2 requests a refund for an order. The send button rejects empty
 * text. For type 1 it calls reportStore and for type 2 applyRefund. Each builds a request object
 * whose field initializers capture the typed text and the ids at that moment, posts it as JSON and
 * closes the screen on success. A refund also returns RESULT_OK with the caller's "index" extra.
 */
package com.valrotia.www.paofan.activity;

import android.content.Intent;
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

/**
 * 客服界面
 */

public class ServiceActivity extends AppCompatActivity{
    private TextView send;
    private TextView title;
    /**
     * Selects the title, the hint, which id is read from the intent and which request the send
     * button posts. Values other than 0 to 2 leave the layout's own title.
     */
    private int type;
    /**
     * Read only when type is 1; otherwise it stays null.
     */
    private String storeId;
    /**
     * Read only when type is 2; otherwise it stays null.
     */
    private String orderId;
    private EditText content;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service);
        ImageView back = (ImageView) findViewById(R.id.service_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Defaults to 0 when the extra is missing.
        type = getIntent().getIntExtra("type", 0);
        ImageView systemBar = (ImageView) findViewById(R.id.system_bar);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            systemBar.setVisibility(View.VISIBLE);
        }
        send = (TextView) findViewById(R.id.service_send);
        content = (EditText)findViewById(R.id.service_content);
        title = (TextView)findViewById(R.id.service_title);
        if (type == 0) {
            title.setText("在线客服");
        }else if (type == 1) {
            title.setText("举报商家");
            content.setHint("请输入举报理由");
            storeId = getIntent().getStringExtra("storeId");
        }else if (type == 2) {
            title.setText("申请退款");
            orderId = getIntent().getStringExtra("orderId");
            content.setHint("请输入退款理由");
        }
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a zero-length field is rejected; text made only of spaces still passes.
                if (content.getText().length() == 0) {
                    Toast.makeText(ServiceActivity.this, "请填写内容", Toast.LENGTH_SHORT).show();
                }else {
                    // Only types 1 and 2 post anything.
                    if (type != 0) {
                        if (type == 1) {
                            reportStore();
                        }else if (type == 2) {
                            applyRefund();
                        }
                    }
                }
            }
        });
    }

    /**
     * 申请退款
     */
    private void applyRefund() {
        final LoadingDialog dialog = new LoadingDialog(ServiceActivity.this);
        dialog.show();
        OkHttpClientManager.ResultCallback<MyResponse<String>> resultCallback =new  OkHttpClientManager.ResultCallback<MyResponse<String>>(){
            @Override
            public void onError(Request request, Exception e) {
                Toast.makeText(ServiceActivity.this, R.string.request_error, Toast.LENGTH_LONG).show();
                dialog.dismiss();
            }
            @Override
            public void onResponse(MyResponse<String> response) {
                if (response.isState()) {
                    Toast.makeText(ServiceActivity.this, "退款申请已提交，请等待回复", Toast.LENGTH_LONG).show();
                    Intent intent = new Intent();
                    // Passes back the caller's "index" extra, or -1 if none was given, so the
                    // caller can match the result to the item it came from.
                    int index = getIntent().getIntExtra("index", -1);
                    intent.putExtra("index", index);
                    ServiceActivity.this.setResult(RESULT_OK, intent);
                    finish();
                }else {
                    Toast.makeText(ServiceActivity.this, response.getMessage(), Toast.LENGTH_SHORT).show();
                }
                dialog.dismiss();
            }
        };
        // Built here, so its initializers capture orderId and the current text at the moment of
        // sending.
        RefundRequest request = new RefundRequest();
        OkHttpClientManager.postAsyn("http://203.0.113.10/api/OrderInfo/OrdersBack", resultCallback, new OkHttpClientManager.Param(new Gson().toJson(request)));
    }

    /**
     * Gson uses the field names as JSON keys, so "Orderid" and "Usercontent" must stay as spelled.
     */
    private class RefundRequest{
        UserLoginInfo userLoginInfo = Tools.getUserLoginInfo(ServiceActivity.this);
        String Orderid = orderId;
        String Usercontent = content.getText().toString();
    }

    /**
     * 举报
     */
    private void reportStore() {
        final LoadingDialog dialog = new LoadingDialog(ServiceActivity.this);
        dialog.show();
        OkHttpClientManager.ResultCallback<MyResponse<String>> resultCallback =new  OkHttpClientManager.ResultCallback<MyResponse<String>>(){
            @Override
            public void onError(Request request, Exception e) {
                Toast.makeText(ServiceActivity.this, R.string.request_error, Toast.LENGTH_LONG).show();
                dialog.dismiss();
            }
            @Override
            public void onResponse(MyResponse<String> response) {
                if (response.isState()) {
                    Toast.makeText(ServiceActivity.this, "举报信息已提交，请等待回复", Toast.LENGTH_LONG).show();
                    // A report closes without setting a result, unlike a refund.
                    finish();
                }else {
                    Toast.makeText(ServiceActivity.this, response.getMessage(), Toast.LENGTH_SHORT).show();
                }
                dialog.dismiss();
            }
        };
        // The nested model's initializers run now, reading the text, the store id and the stored
        // ids at send time.
        ReportRequest request = new ReportRequest();
        OkHttpClientManager.postAsyn("http://203.0.113.10/api/Store/ReportBusiness", resultCallback, new OkHttpClientManager.Param(new Gson().toJson(request)));
    }
    /**
     * Sends the report model under the key "Reportmodel", next to the login info.
     */
    private class ReportRequest{
        ReportBusinessModel Reportmodel = new ReportBusinessModel();
        UserLoginInfo userLoginInfo = Tools.getUserLoginInfo(ServiceActivity.this);
    }
    private class ReportBusinessModel{
        /**
         * The school id and "Uid" are read from shared preferences; StartActivity's
         * saveDataInSharedPreference writes them there after a login.
         */
        String Schoolid = SharedPreferencesUtil.getinstance(ServiceActivity.this).getString("schoolId");
        String Storeid = storeId;
        String Uid = SharedPreferencesUtil.getinstance(ServiceActivity.this).getString("Uid");
        String Usercontent = content.getText().toString();
    }
}
