/*
 * Builds an order confirmation screen from items passed in by one of four entry routes. It totals
 * their price, then collects the delivery address, pickup-or-delivery mode, payment type, time
 * slot, coupon and note before handing them all to PayDialog. onCreate turns the "foods" extra
 * into Ordermodel entries, a running allPrice and a per-store list, then builds the list header
 * and footer and requests the saved addresses. The footer listeners and onActivityResult share the
 * fields allPrice, freightPrice, couponPrice, takeType, payType and isToday, and the pay button
 * checks them before opening the dialog. Picking an address in TakeAddressActivity or a coupon in
 * MyCouponActivity comes back through onActivityResult under request codes 10 and 18.
 */
package com.valrotia.www.paofan.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.valrotia.www.paofan.R;
import com.valrotia.www.paofan.adapter.BuyChooseTimeAdapter;
import com.valrotia.www.paofan.adapter.BuyMallAdapter;
import com.valrotia.www.paofan.model.FoodDetail;
import com.valrotia.www.paofan.model.FoodStoreFood;
import com.valrotia.www.paofan.model.MyResponse;
import com.valrotia.www.paofan.model.OrderMall;
import com.valrotia.www.paofan.model.Ordermodel;
import com.valrotia.www.paofan.model.ShippingAddressModel;
import com.valrotia.www.paofan.model.Store;
import com.valrotia.www.paofan.model.StoreMall;
import com.valrotia.www.paofan.tools.Constant;
import com.valrotia.www.paofan.tools.OkHttpClientManager;
import com.valrotia.www.paofan.tools.SharedPreferencesUtil;
import com.valrotia.www.paofan.tools.Tools;
import com.valrotia.www.paofan.view.CustomDialog;
import com.valrotia.www.paofan.view.LoadingDialog;
import com.valrotia.www.paofan.view.PayDialog;
import com.squareup.okhttp.Request;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BuyActivity extends AppCompatActivity {

    private View header, footer;
    private LinearLayout chooseTakeOrSend, chooseTime, toPay, coupon, choosePayType;
    private TextView name, phone, address, takeOrSend, time, allPriceTv, payTypeTv, couponNameTv, freightPriceTv;
    /**
     * type is the entry route read from the intent. takeType and payType start at -1, meaning not
     * chosen, and the pay button refuses to go on while either is still -1. takeType is 1 for the
     * first option of the mode dialog and 0 for the second (isSend). payType is 1 for the first
     * payment option and 0 for the second.
     */
    private int type, takeType = -1, payType = -1;
    private ListView listView;
    private EditText note;
    private BuyMallAdapter adapter;
    private List<StoreMall> cartMalls;
    private List<FoodDetail> foodDetails;
    /**
     * Holds one Store per distinct store id with its subtotal. Its size sets the delivery freight,
     * and it decides whether a returned coupon uses the local store id or the one from the result.
     */
    private List<Store> storeNameAmdId;
    private List<FoodStoreFood> storeFoods;
    private List<OrderMall> orderMalls;
    private FoodDetail foodDetail;
    /**
     * allPrice is the item total plus the current freight, rounded through Tools.baoliuliangwei.
     * couponPrice is kept apart and is only subtracted when the total is displayed or when
     * PayDialog is opened.
     */
    private float allPrice, couponPrice, freightPrice;
    /**
     * isToday records the day of the last picked slot, and isTodayShown tracks which list the time
     * dialog is showing. isSend becomes true after delivery is chosen, and it then hides the
     * second payment option.
     */
    private boolean isToday = true, isTodayShown, isSend = false;
    private List<ShippingAddressModel> addresses;
    /**
     * couponId starts as "0" so PayDialog always gets a value when no coupon is picked. storeId
     * stays null until a coupon result arrives.
     */
    private String addressId, memo, couponName, storeId, couponId = "0";
    /**
     * Holds one entry per purchased item, with its shop id, store id and count as a string. The
     * list is built in onCreate and passed to PayDialog as it is.
     */
    private List<Ordermodel> ordermodels;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy);
        ImageView back = (ImageView) findViewById(R.id.buy_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ordermodels = new ArrayList<>();
        storeNameAmdId = new ArrayList<>();
        // Defaults to 0 when the extra is absent. If the value matches none of the four route
        // constants, no branch runs, ordermodels stays empty and adapter stays null.
        type = getIntent().getIntExtra("type", 0);
        if (type == Constant.CART_TO_PAY) {
            // A cart can span several stores. Each item adds price times number to allPrice.
            cartMalls = (List<StoreMall>) getIntent()
                    .getSerializableExtra("foods");
            for (int i = 0; i < cartMalls.size(); i++) {
                Ordermodel ordermodel = new Ordermodel();
                ordermodel.setShopid(cartMalls.get(i).getShopid());
                allPrice = allPrice + cartMalls.get(i).getPrice()
                        * cartMalls.get(i).getNumber();
                ordermodel.setStoreid(cartMalls.get(i).getStoreid());
                ordermodel.setSumCount(cartMalls.get(i).getNumber() + "");
                ordermodels.add(ordermodel);
                // 是否有这个店 没有最新加入
                if (!isHaveThisStore(cartMalls.get(i).getStoreid())) {
                    Store store = new Store();
                    store.setStorename(cartMalls.get(i).getStorename());
                    store.setStoreid(cartMalls.get(i).getStoreid());
                    // The subtotal is found by rescanning the whole cart for this store id, but
                    // only the first time the store appears. Example: A(s1, 2.5×2), B(s2, 3×1),
                    // C(s1, 1×1) gives s1 = 6.0 at i=0 and s2 = 3.0 at i=1, and C is skipped.
                    float storePrice = 0;
                    for (int j = 0; j < cartMalls.size(); j++) {
                        if (cartMalls.get(j).getStoreid().equals(cartMalls.get(i).getStoreid())) {
                            storePrice = storePrice + cartMalls.get(j).getPrice() * cartMalls.get(j).getNumber();
                        }
                    }
                    // Rounds the subtotal by formatting it to a string and parsing it back to a
                    // float.
                    store.setAllPrice(Float.parseFloat(Tools.baoliuliangwei(storePrice)));
                    storeNameAmdId.add(store);
                }
            }
        } else if (type == Constant.STORE_TO_PAY) {
            // Types 2, 3 and 4 assume one store; 2 and 3 read its id from element 0. An empty list
            // throws here.
            storeFoods = (List<FoodStoreFood>) getIntent()
                    .getSerializableExtra("foods");
            for (int i = 0; i < storeFoods.size(); i++) {
                Ordermodel ordermodel = new Ordermodel();
                ordermodel.setShopid(storeFoods.get(i).getId());
                ordermodel.setSumCount(storeFoods.get(i).getNum() + "");
                ordermodel.setStoreid(storeFoods.get(i).getStoreid());
                ordermodels.add(ordermodel);
                allPrice = allPrice + storeFoods.get(i).getPrice()
                        * storeFoods.get(i).getNum();

            }
            // The single store's total is the whole allPrice, and its name is never set on this
            // path.
            Store store = new Store();
            store.setStoreid(storeFoods.get(0).getStoreid());
            store.setAllPrice(allPrice);
            storeNameAmdId.add(store);
        } else if (type == Constant.DETAIL_TO_PAY) {
            // A single FoodDetail whose price is a string, so it is parsed before multiplying. It
            // is wrapped in a one-element list because the adapter takes lists.
            foodDetail = (FoodDetail) getIntent().getSerializableExtra("foods");
            Ordermodel ordermodel = new Ordermodel();
            ordermodel.setStoreid(foodDetail.getStoreid());
            ordermodel.setSumCount(foodDetail.getNumber() + "");
            ordermodel.setShopid(foodDetail.getId());
            ordermodels.add(ordermodel);
            allPrice = allPrice + Float.parseFloat(foodDetail.getPrice())
                    * foodDetail.getNumber();
            foodDetails = new ArrayList<>();
            foodDetails.add(foodDetail);
            Store store = new Store();
            store.setAllPrice(allPrice);
            store.setStoreid(foodDetail.getStoreid());
            storeNameAmdId.add(store);

        } else if (type == Constant.ORDER_TO_PAY) {
            // Same steps as the cart route, but with one Store built from the first order item.
            orderMalls = (List<OrderMall>) getIntent().getSerializableExtra(
                    "foods");
            for (int i = 0; i < orderMalls.size(); i++) {
                Ordermodel ordermodel = new Ordermodel();
                ordermodel.setShopid(orderMalls.get(i).getShopid());
                ordermodel.setStoreid(orderMalls.get(i).getStoreid());
                ordermodel.setSumCount(orderMalls.get(i).getNumber() + "");
                ordermodels.add(ordermodel);
                allPrice = allPrice + orderMalls.get(i).getPrice()
                        * orderMalls.get(i).getNumber();
            }
            Store store = new Store();
            store.setAllPrice(allPrice);
            store.setStoreid(orderMalls.get(0).getStoreid());
            storeNameAmdId.add(store);
        }

        ImageView systemBar = (ImageView) findViewById(R.id.system_bar);
        // The bar image is made visible only on API 19 and later; older versions keep the layout's
        // own visibility.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            systemBar.setVisibility(View.VISIBLE);
        }
        // The header and footer must be inflated before requestGetAddress, because its callback
        // writes to the header's name, phone and address views. initFooter also rounds allPrice,
        // so the totals above must already be summed.
        initHeader();
        initFooter();
        requestGetAddress();
        listView = (ListView) findViewById(R.id.buy_listview);
        // The header and footer are added before setAdapter is called.
        listView.addHeaderView(header);
        listView.addFooterView(footer);
        // Each route passes exactly one non-null list to the adapter, in the slot that matches
        // type.
        if (type == Constant.CART_TO_PAY) {
            adapter = new BuyMallAdapter(BuyActivity.this, cartMalls, null,
                    null, null, type);
        } else if (type == Constant.STORE_TO_PAY) {
            adapter = new BuyMallAdapter(BuyActivity.this, null, storeFoods,
                    null, null, type);
        } else if (type == Constant.DETAIL_TO_PAY) {
            adapter = new BuyMallAdapter(BuyActivity.this, null, null,
                    foodDetails, null, type);
        } else if (type == Constant.ORDER_TO_PAY) {
            adapter = new BuyMallAdapter(BuyActivity.this, null, null, null,
                    orderMalls, type);
        }
        listView.setAdapter(adapter);

    }

    // 是否有这个店 没有最新加入
    private boolean isHaveThisStore(String Storeid) {
        // A linear scan by store id, so the cart loop that calls it is quadratic in item count.
        for (int j = 0; j < storeNameAmdId.size(); j++) {
            if (storeNameAmdId.get(j).getStoreid().equals(Storeid)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Pads to two digits for slot labels: 6 becomes "06" and 15 stays "15".
     */
    private String twoDigits(int n) {
        return (n < 10) ? ("0" + n) : ("" + n);
    }

    /**
     * 初始化头部控件
     */
    private void initHeader() {
        // Clicking anywhere on the header opens TakeAddressActivity under request code 10. The
        // chosen address fills these three views in onActivityResult.
        header = View.inflate(this, R.layout.buy_header, null);
        name = (TextView) header.findViewById(R.id.buy_header_name);
        phone = (TextView) header.findViewById(R.id.buy_header_phone);
        address = (TextView) header.findViewById(R.id.buy_header_address);
        header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BuyActivity.this,
                        TakeAddressActivity.class);
                intent.putExtra("type", Constant.BUY_TO_TAKE_ADDRESS);
                startActivityForResult(intent, 10);

            }
        });

    }

    /**
     * 初始化尾部控件
     */
    private void initFooter() {
        footer = View.inflate(this, R.layout.buy_footer, null);
        chooseTakeOrSend = (LinearLayout) footer
                .findViewById(R.id.buy_footer_choose_take_or_send);
        takeOrSend = (TextView) footer
                .findViewById(R.id.buy_footer_take_or_send);
        chooseTime = (LinearLayout) footer
                .findViewById(R.id.buy_footer_choose_time);
        time = (TextView) footer.findViewById(R.id.buy_footer_time);
        coupon = (LinearLayout) footer.findViewById(R.id.buy_footer_coupon);
        note = (EditText) footer.findViewById(R.id.buy_footer_note);
        allPriceTv = (TextView) footer.findViewById(R.id.buy_footer_all_price);
        toPay = (LinearLayout) footer.findViewById(R.id.buy_footer_to_pay);
        choosePayType = (LinearLayout) footer
                .findViewById(R.id.buy_footer_choose_pay_type);
        payTypeTv = (TextView) footer.findViewById(R.id.buy_footer_pay_type);
        couponNameTv = (TextView) footer.findViewById(R.id.buy_footer_coupon_name);
        freightPriceTv = (TextView) footer.findViewById(R.id.buy_footer_freight_price);
        // allPrice is rounded once here, after onCreate has summed it, and shown without coupon or
        // freight.
        allPrice = Float.parseFloat(Tools.baoliuliangwei(allPrice));
        allPriceTv.setText(allPrice + "");
        toPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Checks run in order: address, mode, payment, time. The first one that fails
                // shows a toast and stops, so only one message appears per tap.
                if (addressId == null || addressId.length() == 0) {
                    Toast.makeText(BuyActivity.this, "请添加收货地址", Toast.LENGTH_LONG).show();
                    return;
                } else if (takeType == -1) {
                    Toast.makeText(BuyActivity.this, "请选择送餐方式", Toast.LENGTH_SHORT)
                            .show();
                    return;
                } else if (payType == -1) {
                    Toast.makeText(BuyActivity.this, "请选择支付方式", Toast.LENGTH_SHORT)
                            .show();
                    return;

                } else if (time.getText().equals("请选择")) {
                    Toast.makeText(BuyActivity.this, "请选择送餐/取餐时间", Toast.LENGTH_SHORT).show();
                    return;
                }
                float price;
                // The amount charged is clamped at zero. For example, 8.5 with a 10 coupon gives
                // 0, and 12 with a 3 coupon gives 9.
                if (allPrice <= couponPrice) {
                    price = 0;

                } else {
                    price = allPrice - couponPrice;

                }
                // PayDialog gets the day flag and slot text separately. It also gets storeId and
                // couponId from the coupon result, or null and "0" when no coupon was picked.
                PayDialog payDialog = new PayDialog(BuyActivity.this, price,
                        ordermodels, isToday, time.getText().toString(),
                        addressId, takeType, payType, storeId, couponId,
                        note.getText().toString());
                payDialog.setCanceledOnTouchOutside(true);
                Window w = payDialog.getWindow();
                WindowManager.LayoutParams lp = w.getAttributes();
                w.setGravity(Gravity.BOTTOM);

                // 设置宽度
                final Rect rect = new Rect();
                final View view = w.getDecorView();
                view.getWindowVisibleDisplayFrame(rect);
                // The dialog spans the full width, is 300dp tall after Tools.dip2px converts it to
                // pixels, and sits at the bottom of the screen.
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = Tools.dip2px(BuyActivity.this, 300);
                w.setWindowAnimations(R.style.footer_bar_anim);
                w.setBackgroundDrawableResource(android.R.color.transparent);
                // The edited layout params only take effect once they are written back to the
                // window here.
                w.setAttributes(lp);
                payDialog.show();

            }
        });

        chooseTakeOrSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The two labels are reused as a two-choice dialog; each handler copies its label
                // into takeOrSend and closes the dialog.
                final CustomDialog dialog = new CustomDialog(BuyActivity.this,
                        R.style.dialog);
                View content = View.inflate(BuyActivity.this,
                        R.layout.buy_choose_dialog, null);
                final TextView tv1 = (TextView) content
                        .findViewById(R.id.buy_choose_dialog_1);
                final TextView tv2 = (TextView) content
                        .findViewById(R.id.buy_choose_dialog_2);

                tv1.setText("预约取餐");
                tv2.setText("送餐上门");

                tv1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        takeOrSend.setText(tv1.getText().toString());
                        dialog.cancel();
                        takeType = 1;
                        isSend = false;
                        // Switching to pickup removes any freight already added. Example: allPrice
                        // 22.0 with freight 2 and coupon 5 becomes 20.0, and the label shows 15.0.
                        if (freightPrice != 0) {
                            allPrice = allPrice - freightPrice;
                            allPrice = Float.parseFloat(Tools.baoliuliangwei(allPrice));
                            allPriceTv.setText(Float.parseFloat(Tools.baoliuliangwei(allPrice - couponPrice)) + "");
                        }
                        freightPrice = 0;
                        freightPriceTv.setText("0.00");

                    }
                });
                tv2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        takeOrSend.setText(tv2.getText().toString());
                        dialog.cancel();
                        takeType = 0;
                        isSend = true;
                        // Delivery forces the first payment option, because the payment dialog
                        // hides the second one while isSend is true.
                        payTypeTv.setText("在线支付");
                        payType = 1;
                        // Freight is one unit per distinct store, so two stores give 2.
                        allPrice = allPrice - freightPrice;
                        freightPrice = storeNameAmdId.size();
                        allPrice = allPrice + freightPrice;
                        allPrice = Float.parseFloat(Tools.baoliuliangwei(allPrice));
                        freightPriceTv.setText(freightPrice + "");
                        allPriceTv.setText(Float.parseFloat(Tools.baoliuliangwei(allPrice - couponPrice)) + "");

                    }
                });
                dialog.setContentView(content);
                dialog.show();
            }
        });

        // Passes the per-store list so the coupon screen can match coupons to stores. The result
        // comes back under request code 18.
        coupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BuyActivity.this,
                        MyCouponActivity.class);
                intent.putExtra("type", Constant.BUY_TO_COUPON);
                intent.putExtra("stores", (Serializable) storeNameAmdId);
                startActivityForResult(intent, 18);

            }

        });

        choosePayType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Built the same way as the mode dialog, but with the two payment options.
                final CustomDialog dialog = new CustomDialog(BuyActivity.this,
                        R.style.dialog);
                View content = View.inflate(BuyActivity.this,
                        R.layout.buy_choose_dialog, null);
                final TextView tv1 = (TextView) content
                        .findViewById(R.id.buy_choose_dialog_1);
                final TextView tv2 = (TextView) content
                        .findViewById(R.id.buy_choose_dialog_2);

                tv1.setText("在线支付");
                tv2.setText("货到付款");
                tv1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        payTypeTv.setText(tv1.getText().toString());
                        dialog.cancel();
                        payType = 1;

                    }
                });
                tv2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        payTypeTv.setText(tv2.getText().toString());
                        dialog.cancel();
                        payType = 0;

                    }
                });
                // Once delivery is chosen, only the first payment option stays selectable.
                if (isSend) {
                    tv2.setVisibility(View.GONE);
                }
                dialog.setContentView(content);
                dialog.show();

            }
        });

        chooseTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Slots run from 06:00 to 19:00 in 15-minute steps. The inner loop breaks after
                // 19:00, so there are 13×4+1 = 53 slots.
                int startTime = 6;
                int endTime = 19;

                final List<String> times = new ArrayList<>();
                for (int i = startTime; i <= endTime; i++) {
                    for (int j = 0; j < 60; j = j + 15) {
                        times.add(twoDigits(i) + ":" + twoDigits(j));
                        if (i == endTime) {
                            break;
                        }
                    }
                }
                final List<String> todayTimes = new ArrayList<>();
                try {
                    Date now = new Date();
                    // now is cut to HH:mm and parsed back with the same pattern as the slots, so
                    // the comparison ignores the date.
                    SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                    String datetime = sdf.format(now);
                    now = Tools.stringToDate(datetime, "HH:mm");
                    boolean isFrist = true;
                    for (int i = 0; i < times.size(); i++) {
                        Date slotTime = Tools.stringToDate(times.get(i),
                                "HH:mm");
                        // The first slot at or after now, plus the next one, is skipped by jumping
                        // two places. Example: at 10:07 the first match is 10:15 at index 17, so
                        // 10:45 (index 19) is the first slot added, followed by 11:00.
                        if (slotTime.getTime() >= now.getTime()) {
                            if (isFrist) {
                                i = i + 2;
                                isFrist = false;
                            }
                            todayTimes.add(times.get(i));
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                final CustomDialog dialog = new CustomDialog(BuyActivity.this,
                        R.style.dialog);
                View content = View.inflate(BuyActivity.this,
                        R.layout.buy_choose_time, null);
                final TextView today = (TextView) content
                        .findViewById(R.id.buy_choose_time_today);
                final TextView tomorrow = (TextView) content
                        .findViewById(R.id.buy_choose_time_tomorrow);
                ListView timeListView = (ListView) content
                        .findViewById(R.id.buy_choose_time_listview);
                // Once no slot is left today, only tomorrow's full list is shown.
                if (todayTimes.size() == 0) {
                    // The today tab is hidden and gets no listener, so the list cannot switch and
                    // every pick counts as tomorrow.
                    today.setVisibility(View.GONE);
                    final BuyChooseTimeAdapter timeAdapter = new BuyChooseTimeAdapter(
                            BuyActivity.this, times);
                    timeListView.setAdapter(timeAdapter);
                    tomorrow.setBackgroundResource(R.color.text_color_red);
                    isTodayShown = false;

                } else {
                    today.setVisibility(View.VISIBLE);
                    final BuyChooseTimeAdapter timeAdapter = new BuyChooseTimeAdapter(
                            BuyActivity.this, todayTimes);
                    timeListView.setAdapter(timeAdapter);
                    // the list starts with today's times
                    isTodayShown = true;
                    // Each tab only acts when it is not already showing. It swaps the adapter's
                    // data and colours the active tab red.
                    today.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!isTodayShown) {
                                today.setBackgroundResource(R.color.text_color_red);
                                tomorrow.setBackgroundResource(R.color.line_gray);
                                timeAdapter.setData(todayTimes);
                                timeAdapter.notifyDataSetChanged();
                                isTodayShown = true;
                            }
                        }
                    });
                    tomorrow.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (isTodayShown) {
                                tomorrow.setBackgroundResource(R.color.text_color_red);
                                today.setBackgroundResource(R.color.line_gray);
                                timeAdapter.setData(times);
                                timeAdapter.notifyDataSetChanged();
                                isTodayShown = false;
                            }
                        }
                    });
                }

                timeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        // position indexes whichever list is showing; the chosen slot's day is the
                        // one PayDialog receives.
                        isToday = isTodayShown;
                        // The day flag decides which list position is read from, so the same index
                        // gives the right slot text.
                        if (isToday) {
                            time.setText((todayTimes.get(position)));
                            dialog.cancel();

                        } else {
                            time.setText((times.get(position)));
                            dialog.cancel();

                        }
                    }
                });

                dialog.setContentView(content);
                dialog.show();
            }
        });
    }

    // 获取地址列表
    private void requestGetAddress() {
        // The loading dialog is dismissed on both the error and the response path.
        final LoadingDialog dialog = new LoadingDialog(this);
        dialog.show();
        OkHttpClientManager.ResultCallback<MyResponse<ShippingAddressModel>> resultCallback = new OkHttpClientManager.ResultCallback<MyResponse<ShippingAddressModel>>() {

            @Override
            public void onError(Request request, Exception e) {
                Toast.makeText(BuyActivity.this, R.string.request_error,
                        Toast.LENGTH_LONG).show();
                dialog.dismiss();
            }

            @Override
            public void onResponse(MyResponse<ShippingAddressModel> response) {
                if (response.isState()) {
                    addresses = response.getDatalist();
                    // Only the first saved address is shown. An empty list leaves addressId null,
                    // so the pay button asks for an address.
                    if (addresses.size() != 0) {
                        name.setText(addresses.get(0).getName());
                        phone.setText(addresses.get(0).getPhonenumber());
                        address.setText(addresses.get(0).getAddress());
                        addressId = addresses.get(0).getId();
                    }

                } else {
                    Toast.makeText(BuyActivity.this, response.getMessage(),
                            Toast.LENGTH_SHORT).show();

                }
                dialog.dismiss();
            }
        };
        // The request is sent with the user's Uid, read from shared preferences.
        OkHttpClientManager.postAsyn("http://203.0.113.10/api/ShippingAddress/GetShippingAddressList", resultCallback,
                new OkHttpClientManager.Param("Uid", SharedPreferencesUtil
                        .getinstance(this).getString("Uid")));

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that are not RESULT_OK are ignored, so earlier choices stay as they were.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 10:
                    // Fills the header from the extras returned by TakeAddressActivity and
                    // replaces the address id sent to PayDialog.
                    name.setText(data.getStringExtra("name"));
                    phone.setText(data.getStringExtra("phone"));
                    address.setText(data.getStringExtra("detail"));
                    addressId = data.getStringExtra("id");
                    break;

                case 18:
                    // With a single store, the coupon's store id comes from the local list. With
                    // several stores, it comes from the "storeId" result extra.
                    if (storeNameAmdId.size() == 1) {
                        storeId = storeNameAmdId.get(0).getStoreid();
                    } else {
                        storeId = data.getStringExtra("storeId");
                    }
                    couponId = data.getStringExtra("couponId");
                    couponName = data.getStringExtra("couponName");
                    couponNameTv.setText(couponName);
                    // Falls back to 0 when the extra is absent, which leaves the total unchanged.
                    couponPrice = data.getFloatExtra("couponPrice", 0);
                    // Shows the coupon-adjusted total without changing allPrice. A later freight
                    // change redraws allPriceTv the same way; payment subtracts the coupon again.
                    allPriceTv.setText(Float.parseFloat(Tools.baoliuliangwei(allPrice - couponPrice)) + "");
                    Log.i("paofan", "couponId,buyactivity==" + couponId);
                    break;

                default:
                    break;
            }

        }

    }

}
