/*
 * Collects a review for each item of one order and submits them all in one request. onCreate turns
 * the "malls" extra into one FoodEvaluate per item, tagged with the stored Uid and the item's shop
 * id, and shows them through FoodEvaluateAdapter, which is given the same list. On commit, empty
 * review texts are replaced with a single space and the whole list is posted with the order id. On
 * success, the caller gets back its index and an isSuccess flag through setResult before the
 * screen closes.
 */
package com.valrotia.www.paofan.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.valrotia.www.paofan.R;
import com.valrotia.www.paofan.adapter.FoodEvaluateAdapter;
import com.valrotia.www.paofan.model.FoodEvaluate;
import com.valrotia.www.paofan.model.MyResponse;
import com.valrotia.www.paofan.model.OrderMall;
import com.valrotia.www.paofan.model.UserLoginInfo;
import com.valrotia.www.paofan.tools.OkHttpClientManager;
import com.valrotia.www.paofan.tools.SharedPreferencesUtil;
import com.valrotia.www.paofan.tools.Tools;
import com.valrotia.www.paofan.view.LoadingDialog;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

public class FoodEvaluateActivity extends AppCompatActivity {

    private ListView listView;
    private FoodEvaluateAdapter adapter;
    private List<FoodEvaluate> evaluates;
    private String orderId;
    private TextView commit;
    /**
     * Position passed in by the caller, -1 when the extra is missing; it is only echoed back in
     * the result.
     */
    private int index;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_food_evaluate);
        ImageView back = (ImageView) findViewById(R.id.food_evaluate_back);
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
        index = getIntent().getIntExtra("index", -1);
        // The extra must be a non-empty list: the loop reads its size and the order id is read
        // from element 0.
        List<OrderMall> malls = ((List<OrderMall>) getIntent().getSerializableExtra("malls"));
        evaluates = new ArrayList<>();
        for (int i = 0; i < malls.size(); i++) {
            FoodEvaluate evaluate = new FoodEvaluate();
            evaluate.setName(malls.get(i).getShopname());
            evaluate.setUid(SharedPreferencesUtil.getinstance(this).getString("Uid"));
            evaluate.setShopid(malls.get(i).getShopid());
            evaluates.add(evaluate);
        }
        // The order id is read from the first item only.
        orderId = malls.get(0).getStoreorderid();
        listView = (ListView) findViewById(R.id.food_evaluate_listview);
        commit = (TextView) findViewById(R.id.food_evaluate_commit);
        //加载列表
        adapter = new FoodEvaluateAdapter(this, evaluates);
        listView.setAdapter(adapter);

        commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                for (int i = 0; i < evaluates.size(); i++) {
                    // An empty text is replaced by a single space before sending, for example ""
                    // becomes " ".
                    if (evaluates.get(i).getContent().equals("")) {
                        evaluates.get(i).setContent(" ");
                    }
                }
                requestEvaluate();
            }
        });

    }

    private void requestEvaluate() {
        final LoadingDialog dialog = new LoadingDialog(this);
        dialog.show();
        OkHttpClientManager.ResultCallback<MyResponse<String>> callback
                = new OkHttpClientManager.ResultCallback<MyResponse<String>>() {
            @Override
            public void onError(Request request, Exception e) {
                Toast.makeText(FoodEvaluateActivity.this, R.string.request_error, Toast.LENGTH_LONG).show();
                dialog.dismiss();
            }

            @Override
            public void onResponse(MyResponse<String> response) {
                if (response.isState()) {
                    Intent intent = new Intent();
                    intent.putExtra("index", index);
                    intent.putExtra("isSuccess", true);
                    // The result is set before finish so the caller receives index and isSuccess;
                    // on failure the screen stays open.
                    setResult(RESULT_OK, intent);
                    finish();
                    Toast.makeText(FoodEvaluateActivity.this, "评价成功", Toast.LENGTH_LONG).show();
                } else {
                    Log.i("paofan", "false");
                    Toast.makeText(FoodEvaluateActivity.this, response.getMessage(), Toast.LENGTH_SHORT).show();
                }
                Log.i("paofan", "end");
                dialog.dismiss();
            }
        };
        OkHttpClientManager.postAsyn("http://203.0.113.10/api/OrderInfo/OrderEvaluation",
                callback, new OkHttpClientManager.Param(new Gson()
                        .toJson(new OrderEvaluateRequest(evaluates, orderId))));
    }

    /**
     * Gson turns the field names into JSON keys: userLoginInfo, Evaluationmodels and Orderid.
     */
    private class OrderEvaluateRequest {
        UserLoginInfo userLoginInfo;
        List<FoodEvaluate> Evaluationmodels;
        String Orderid;

        public OrderEvaluateRequest(List<FoodEvaluate> evaluationmodels, String orderid) {
            // The login info is read from Tools each time a request is built.
            this.userLoginInfo = Tools.getUserLoginInfo(FoodEvaluateActivity.this);
            Evaluationmodels = evaluationmodels;
            Orderid = orderid;
        }
    }
}
