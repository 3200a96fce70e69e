/*
 * Shows the current user's refund orders in a list. onCreate wires the back button, reveals the
 * status-bar spacer on newer devices and then calls getOrders. getOrders shows a loading dialog
 * and posts the user's login info as JSON asynchronously. Its callback either fills the list
 * through a CheckRefundAdapter or shows the server's message, and it closes the dialog on every
 * outcome.
 */
package com.valrotia.www.paofan.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.valrotia.www.paofan.R;
import com.valrotia.www.paofan.adapter.CheckRefundAdapter;
import com.valrotia.www.paofan.model.MyResponse;
import com.valrotia.www.paofan.model.Order;
import com.valrotia.www.paofan.tools.OkHttpClientManager;
import com.valrotia.www.paofan.tools.Tools;
import com.valrotia.www.paofan.view.LoadingDialog;
import com.squareup.okhttp.Request;

import java.util.List;

public class CheckRefundActivity extends AppCompatActivity {

    private ListView listView;
    /**
     * Stays null until a response arrives whose state is true; a failed or rejected request leaves
     * it unset.
     */
    private List<Order> refundOrders;
    private CheckRefundAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_refund);
        ImageView back = (ImageView)findViewById(R.id.check_refund_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ImageView systemBar = (ImageView)findViewById(R.id.system_bar);
        // The system_bar image is made visible only on API 19 and above; on older versions its
        // visibility stays as the layout declares it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            systemBar.setVisibility(View.VISIBLE);
        }
        listView = (ListView)findViewById(R.id.check_refund_listview);
        // Must run after listView is assigned, because the response callback sets the adapter on
        // it.
        getOrders();
    }

    /**
     * 获取退款列表
     */
    private void getOrders() {
        // Declared final so the anonymous callback can dismiss it; it is shown before the request,
        // so it covers the whole round trip.
        final LoadingDialog dialog = new LoadingDialog(CheckRefundActivity.this);
        dialog.show();
        OkHttpClientManager.ResultCallback<MyResponse<List<Order>>> callback
                = new OkHttpClientManager.ResultCallback<MyResponse<List<Order>>>() {

            @Override
            public void onError(Request request, Exception e) {
                // A transport or parsing failure gets the generic request_error text, while a
                // server-side rejection below shows the server's own message.
                Toast.makeText(CheckRefundActivity.this, R.string.request_error, Toast.LENGTH_LONG).show();
                dialog.dismiss();
            }

            @Override
            public void onResponse(MyResponse<List<Order>> response) {
                // isState separates a successful reply from one the server rejected; both branches
                // still reach the dismiss at the end.
                if (response.isState()) {
                    refundOrders = response.getDataInfo();
                    adapter = new CheckRefundAdapter(CheckRefundActivity.this, refundOrders);
                    listView.setAdapter(adapter);
                    Log.i("paofan", "true");
                }
                else {
                    Log.i("paofan", "false");
                    Toast.makeText(CheckRefundActivity.this, response.getMessage(), Toast.LENGTH_SHORT).show();
                }
                Log.i("paofan", "end");
                dialog.dismiss();
            }
        };
        // The only form parameter is "userLoginInfo", whose value is the JSON of whatever
        // Tools.getUserLoginInfo returns for this context.
        OkHttpClientManager.postAsyn("http://203.0.113.1/api/OrderInfo/GetBackList", callback,
                new OkHttpClientManager.Param("userLoginInfo", new Gson().toJson(Tools.getUserLoginInfo(this))));
    }
}
