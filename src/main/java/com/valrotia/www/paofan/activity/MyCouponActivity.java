/*
 * Loads the signed-in user's coupons once in onCreate and shows them in a list. type and stores
 * are read from the intent and kept public, and the adapter receives this activity along with the
 * coupon list. A new adapter is built from each response. The request body is the user's login
 * info serialised to JSON by Gson.
 */
package com.valrotia.www.paofan.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.valrotia.www.paofan.R;
import com.valrotia.www.paofan.adapter.MyCouponAdapter;
import com.valrotia.www.paofan.model.MyResponse;
import com.valrotia.www.paofan.model.ScoreExchangeCoupon;
import com.valrotia.www.paofan.model.Store;
import com.valrotia.www.paofan.model.UserLoginInfo;
import com.valrotia.www.paofan.tools.OkHttpClientManager;
import com.valrotia.www.paofan.tools.Tools;
import com.valrotia.www.paofan.view.LoadingDialog;
import com.squareup.okhttp.Request;

import java.util.List;

/**
 * 我的优惠券。从BuyActivity打开时type为1，带着订单的商家"stores"：点击优惠券后由MyCouponAdapter
 * 返回选中的优惠券（couponId、couponName、couponPrice、storeId）
 */
public class MyCouponActivity extends AppCompatActivity {
    public int type;
    public List<Store> stores;
    private RecyclerView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_coupon);
        ImageView systemBar = (ImageView) findViewById(R.id.system_bar);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            systemBar.setVisibility(View.VISIBLE);
        }
        ImageView back = (ImageView) findViewById(R.id.my_coupon_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Defaults to 0 when no type extra was passed.
        type = getIntent().getIntExtra("type", 0);
        // Stays null when the caller passed no "stores" extra.
        stores = (List<Store>) getIntent().getSerializableExtra("stores");
        listView = (RecyclerView) findViewById(R.id.my_coupon_listview);
        listView.setLayoutManager(new LinearLayoutManager(this));
        // The coupons are requested only here, so coming back to this screen does not reload them.
        getCoupons();
    }

    private void getCoupons() {
        final LoadingDialog dialog = new LoadingDialog(this);
        dialog.show();
        OkHttpClientManager.ResultCallback<MyResponse<List<ScoreExchangeCoupon>>> resultCallback = new OkHttpClientManager.ResultCallback<MyResponse<List<ScoreExchangeCoupon>>>() {
            @Override
            public void onError(Request request, Exception e) {
                Toast.makeText(MyCouponActivity.this, R.string.request_error, Toast.LENGTH_LONG).show();
                dialog.dismiss();
            }

            @Override
            public void onResponse(MyResponse<List<ScoreExchangeCoupon>> response) {
                if (response.isState()) {
                    // An empty list still gets an adapter below, so the list shows nothing and the
                    // toast explains why.
                    if (response.getDataInfo().size() == 0) {
                        Toast.makeText(MyCouponActivity.this, "您还没有优惠券", Toast.LENGTH_SHORT).show();
                    }
                    listView.setAdapter(new MyCouponAdapter(MyCouponActivity.this, response.getDataInfo()));
                } else {
                    Toast.makeText(MyCouponActivity.this, response.getMessage(), Toast.LENGTH_SHORT).show();
                }
                dialog.dismiss();
            }
        };
        OkHttpClientManager.postAsyn("http://203.0.113.10/api/CouponIntegral/GetUserCouponList", resultCallback,
                new OkHttpClientManager.Param(new Gson().toJson(new UserCouponRequest())));
    }

    private class UserCouponRequest {
        /**
         * The login info is read when a UserCouponRequest is built, that is, at the moment
         * getCoupons sends the request; Gson writes it under the key userLoginInfo.
         */
        UserLoginInfo userLoginInfo = Tools.getUserLoginInfo(MyCouponActivity.this);
    }
}
