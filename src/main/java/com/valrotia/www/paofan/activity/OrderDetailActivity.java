/*
 * Shows one order passed in by Intent as a serializable "order" extra. The shop entries fill a
 * ListView, with a header holding the customer, store and order number and a footer holding
 * payment, prices, dates, the memo and a call-the-store button. setHeader and setFooter fill the
 * inflated views before they are added to the list, and the adapter is set last.
 */
package com.valrotia.www.paofan.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valrotia.www.paofan.R;
import com.valrotia.www.paofan.adapter.OrderDetailAdapter;
import com.valrotia.www.paofan.model.Order;
import com.valrotia.www.paofan.view.CustomDialog;

public class OrderDetailActivity extends AppCompatActivity {
    private View header, footer;
    private ListView listView;
    private TextView userName, userPhone, userAddress, storeName, orderCode;

    private TextView payType, mallPrice, couponPrice, payPrice, createDate, takeType, eatDate, callStore, memo;
    private OrderDetailAdapter adapter;
    private Order order;
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        ImageView back= (ImageView) findViewById(R.id.order_detail_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ImageView systemBar= (ImageView) findViewById(R.id.system_bar);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            systemBar.setVisibility(View.VISIBLE);
        }
        // The order extra must be present: setHeader, setFooter and the adapter all dereference it
        // right away.
        order = (Order) getIntent().getSerializableExtra("order");
        type = getIntent().getIntExtra("type", -1);

        listView = (ListView) findViewById(R.id.order_detail_listview);

        header = View.inflate(this, R.layout.order_detail_header, null);
        footer = View.inflate(this, R.layout.order_detail_footer, null);

        setHeader();
        setFooter();

        // Header and footer are added before setAdapter, which ListView requires on older Android
        // versions.
        listView.addHeaderView(header);
        listView.addFooterView(footer);

        adapter = new OrderDetailAdapter(this, order.getShopModels());

        listView.setAdapter(adapter);
    }

    private void setFooter() {
        payType = (TextView) footer.findViewById(R.id.order_detail_footer_pay_type);
        mallPrice = (TextView) footer.findViewById(R.id.order_detail_footer_mall_price);
        couponPrice = (TextView) footer.findViewById(R.id.order_detail_footer_coupon_price);
        payPrice = (TextView) footer.findViewById(R.id.order_detail_footer_pay_price);
        createDate = (TextView) footer.findViewById(R.id.order_detail_footer_create_date);
        takeType = (TextView) footer.findViewById(R.id.order_detail_footer_take_type);
        eatDate = (TextView) footer.findViewById(R.id.order_detail_footer_eat_date);
        callStore = (TextView) footer.findViewById(R.id.order_detail_footer_call_store);
        memo = (TextView) footer.findViewById(R.id.order_detail_footer_memo);

        memo.setText("备注：" + order.getMemo());

        // Opens a custom dialog showing the store phone number; cancel only closes it, and call
        // dials that same number.
        callStore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final CustomDialog dialog = new CustomDialog(OrderDetailActivity.this, R.style.dialog);
                View contentView = View.inflate(OrderDetailActivity.this, R.layout.call_store_dialog, null);
                TextView phone = (TextView) contentView.findViewById(R.id.call_store_dialog_phone);
                TextView esc = (TextView) contentView.findViewById(R.id.call_store_dialog_esc);
                TextView call = (TextView) contentView.findViewById(R.id.call_store_dialog_call);
                phone.setText(order.getBusinessphone());
                esc.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                call.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // ACTION_CALL places the call directly instead of opening the dialer,
                        // which Android allows only with the CALL_PHONE permission.
                        Intent intent = new Intent(Intent.ACTION_CALL);
                        Uri data = Uri.parse("tel:" + order.getBusinessphone());
                        intent.setData(data);
                        startActivity(intent);
                        dialog.dismiss();
                    }
                });
                dialog.setContentView(contentView);
                dialog.show();

            }
        });
        // Take-meal type 0 is home delivery and 1 is scheduled pickup; any other value leaves the
        // text from the layout.
        if (order.getTakemealtype()==0){
            takeType.setText("送货上门");
        }else if (order.getTakemealtype()==1){
            takeType.setText("预约取餐");
        }
        eatDate.setText(order.getEatdate());
        createDate.setText("下单时间：" + order.getCreatedate());
        mallPrice.setText(order.getSumPrice() + "");
        couponPrice.setText(order.getCouponprice() + "");
        // Price fields are floats concatenated into text, so 30 shows as "30.0".
        payPrice.setText(calculatePayPrice(order.getSumPrice(), order.getCouponprice()));

        // Payment type 0 is cash on delivery and 1 is Alipay; other values leave the layout text
        // unchanged.
        switch (order.getPaymenttype()) {
            case 0:
                payType.setText("货到付款");
                break;
            case 1:
                payType.setText("支付宝");
                break;
        }
    }

    // Pay price never goes below zero
    private String calculatePayPrice(float sumPrice, float couponPrice) {
        // For example, sum 30 and coupon 5 give "25.0", while sum 3 and coupon 5 give "0", with no
        // decimal part.
        return sumPrice >= couponPrice ? sumPrice - couponPrice + "" : 0 + "";
    }


    /**
     * The order code and store name come from the first shop entry only, so getShopModels must
     * return at least one entry.
     */
    private void setHeader() {
        orderCode = (TextView) header.findViewById(R.id.order_detail_header_order_code);
        userName = (TextView) header.findViewById(R.id.order_detail_header_user_name);
        userPhone = (TextView) header.findViewById(R.id.order_detail_header_user_phone);
        userAddress = (TextView) header.findViewById(R.id.order_detail_header_user_address);
        storeName = (TextView) header.findViewById(R.id.order_detail_header_store_name);

        userName.setText(order.getUsername());
        userPhone.setText(order.getPhoneumber());
        userAddress.setText(order.getAddress());
        orderCode.setText("订单号：" + order.getShopModels().get(0).getStoreorderid());
        storeName.setText(order.getShopModels().get(0).getStorename());
    }
}
