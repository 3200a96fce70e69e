/*
 * Shows the signed-in user's shopping cart as store groups with item children in an
 * ExpandableListView, with a select-all box, running totals and a confirm button that passes the
 * selected items to BuyActivity. Each onResume resets the screen and fetches the cart from the
 * server asynchronously; on success the returned list replaces stores and
 * setListViewDataAndAllCheckListener builds a new CartAdapter over it and wires select-all. The
 * activity and the CartAdapter share the selection state: the selected flags on each Store and its
 * shop models, plus the adapter's allNum, allPrice and selected-item list, which select-all, the
 * confirm button and clearing all read or reset. Clearing asks for confirmation and then empties
 * the cart on the server, and leaving by the back key takes two presses within two seconds.
 */
package com.valrotia.www.paofan.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.valrotia.www.paofan.R;
import com.valrotia.www.paofan.adapter.CartAdapter;
import com.valrotia.www.paofan.model.MyResponse;
import com.valrotia.www.paofan.model.Store;
import com.valrotia.www.paofan.model.StoreMall;
import com.valrotia.www.paofan.tools.Constant;
import com.valrotia.www.paofan.tools.OkHttpClientManager;
import com.valrotia.www.paofan.tools.SharedPreferencesUtil;
import com.valrotia.www.paofan.tools.Tools;
import com.valrotia.www.paofan.view.BaseActivity;
import com.valrotia.www.paofan.view.LoadingDialog;
import com.squareup.okhttp.Request;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CartActivity extends BaseActivity {
    /**
     * Created only when a cart response arrives and replaced on every successful load, so it stays
     * null until the first one.
     */
    private CartAdapter exAdapter;
    /**
     * Cleared on resume and then replaced by reference with the server's list, which the adapter
     * is built over.
     */
    private List<Store> stores = new ArrayList<>();
    public ExpandableListView expandableListView;
    public CheckBox allCheck;
    /**
     * Select-all toggles on this flag rather than on the checkbox's own state, so both must be
     * kept in step whenever the selection is reset.
     */
    public boolean isAllChecked = false;
    public TextView allPrice, ok, allNum;
    private TextView clean;
    public LinearLayout nullBg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cart);

        final ImageView systemBar = (ImageView) findViewById(R.id.system_bar);

        // The status-bar placeholder view is shown only on KitKat and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            systemBar.setVisibility(View.VISIBLE);
        }

        // initView must run before setListener because the listeners attach to the views it looks
        // up.
        initView();
        initData();
        setListener();
    }

    /**
     * Enables or disables the confirm button and swaps its background and text colors to match, so
     * its look always follows its clickability.
     */
    public void setOkClickable(boolean isClick) {
        if (isClick) {
            ok.setClickable(true);
            ok.setBackgroundColor(0xffff7171);
            ok.setTextColor(0xffffffff);
        } else {
            ok.setClickable(false);
            ok.setBackgroundColor(0xffd8d8d8);
            ok.setTextColor(0xff666666);
        }
    }

    /**
     * Shows the empty-cart background when there are no stores; otherwise it builds a new adapter,
     * expands the groups and attaches the select-all listener, which is only attached in this
     * branch.
     */
    private void setListViewDataAndAllCheckListener() {
        expandableListView = (ExpandableListView) findViewById(R.id.cart_expanablelistview);
        if (stores.size() == 0) {
            expandableListView.setVisibility(View.GONE);
            nullBg.setVisibility(View.VISIBLE);
            // With an empty cart the select-all box is made unclickable, so it cannot toggle
            // anything.
            this.allCheck.setClickable(false);
        } else {
            nullBg.setVisibility(View.GONE);
            expandableListView.setVisibility(View.VISIBLE);
            exAdapter = new CartAdapter(this, stores);
            expandableListView.setAdapter(exAdapter);
            exAdapter.setListView();
            // The row count is read once before the loop, and each of those positions is expanded
            // so every item shows without a tap.
            final int groupCount = expandableListView.getCount();
            for (int i = 0; i < groupCount; i++) {
                expandableListView.expandGroup(i);
            }
            allCheck.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Guards against a cart emptied after the listener was attached, forcing the
                    // box and flag back to unchecked.
                    if (stores == null || stores.size() == 0) {
                        allCheck.setChecked(false);
                        isAllChecked = false;
                        return;
                    }
                    // Select branch: only stores not yet selected are walked, and within them only
                    // unselected items are added, so items already counted are not added to the
                    // totals twice.
                    if (!isAllChecked) {
                        isAllChecked = true;
                        allCheck.setChecked(true);
                        for (int i = 0; i < stores.size(); i++) {
                            if (!stores.get(i).isSelected()) {
                                stores.get(i).setSelected(true);
                                int childCount = exAdapter.getChildrenCount
                                        (i);
                                for (int j = 0; j < childCount; j++) {
                                    if (!stores.get(i).getShopModels().get(j)
                                            .isSelected()) {
                                        stores.get(i).getShopModels().get(j)
                                                .setSelected(true);
                                        // Each newly selected item adds its quantity to the count
                                        // and price times quantity to the total; for example price
                                        // 2.5 with number 3 adds 3 to allNum and 7.5 to allPrice.
                                        exAdapter.allNum += stores.get(i).getShopModels().get(j)
                                                .getNumber();
                                        exAdapter.allPrice += stores.get(i)
                                                .getShopModels().get(j).getPrice()
                                                * stores.get(i).getShopModels()
                                                .get(j).getNumber();
                                        exAdapter.getSelectedMalls().add(stores.get(i)
                                                .getShopModels().get(j));
                                    }
                                }
                            }
                            // Every group is refreshed, including those whose store was already
                            // selected.
                            exAdapter.refreshChild(i);
                        }
                        exAdapter.notifyDataSetChanged();
                        allNum.setText("购物车(" + exAdapter.allNum + ")");
                        // The total is passed through Tools.baoliuliangwei and parsed back to a
                        // float, so the stored value matches the text shown next.
                        exAdapter.allPrice = Float.parseFloat(Tools.baoliuliangwei(exAdapter.allPrice));
                        allPrice.setText("" + exAdapter.allPrice);
                        exAdapter.setOk();

                    } else {
                        // Deselect branch: the adapter's selected list and totals are reset first,
                        // then every store and item flag is cleared and each group refreshed.
                        exAdapter.getSelectedMalls().clear();
                        isAllChecked = false;
                        allCheck.setChecked(false);
                        exAdapter.allNum = 0;
                        exAdapter.allPrice = 0;
                        allNum.setText("购物车");
                        allPrice.setText("0.0");
                        for (int i = 0; i < stores.size(); i++) {
                            stores.get(i).setSelected(false);
                            int childCount = exAdapter.getChildrenCount(i);
                            for (int j = 0; j < childCount; j++) {
                                stores.get(i).getShopModels().get(j)
                                        .setSelected(false);
                            }
                            exAdapter.refreshChild(i);
                        }
                        exAdapter.notifyDataSetChanged();
                        exAdapter.setOk();
                    }
                }
            });
        }
    }

    @Override
    protected void initView() {
        // Looks up the views used by the other methods; select-all starts unchecked.
        allCheck = (CheckBox) findViewById(R.id.cart_check_all);
        allCheck.setChecked(false);
        allNum = (TextView) findViewById(R.id.cart_title_num);
        clean = (TextView) findViewById(R.id.cart_clean);
        allPrice = (TextView) findViewById(R.id.cart_all_price);
        nullBg = (LinearLayout) findViewById(R.id.cart_null_bg);
        ok = (TextView) findViewById(R.id.cart_ok);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onResume() {
        // Runs on every return to this screen, such as coming back from BuyActivity, so the
        // selection, totals and confirm button are reset before the cart is fetched again.
        super.onResume();
        //  重新加载本页面的时候，清空之前stores刷新购物车界面
        stores.clear();
        allCheck.setChecked(false);
        isAllChecked = false;
        setOkClickable(false);
        allPrice.setText("0.0");

        //    从服务器获取、设置购物车数据
        setCartsData();
    }

    private void setCartsData() {
        // When not logged in, only select-all is disabled and no request is made.
        if (!Tools.isLogin(this)) {//  未登录，全选框不可点击
            allCheck.setClickable(false);
        } else {//    已登录，请求购物车数据
            // The loading dialog is dismissed on both the error and the response path.
            final LoadingDialog dialog = new LoadingDialog(this);
            dialog.show();
            OkHttpClientManager.ResultCallback<MyResponse<List<Store>>> resultCallback = new OkHttpClientManager.ResultCallback<MyResponse<List<Store>>>() {

                @Override
                public void onError(Request request, Exception e) {
                    Toast.makeText(CartActivity.this, R.string.request_error, Toast.LENGTH_LONG).show();
                    dialog.dismiss();
                }

                @Override
                public void onResponse(MyResponse<List<Store>> storeResponse) {
                    if (storeResponse.isState()) {
                        // The list reference is replaced, so the adapter built next works on the
                        // server's list rather than the one cleared in onResume.
                        stores = storeResponse.getDataInfo();
                        setListViewDataAndAllCheckListener();
                        Log.i("paofan", "true");
                    } else {
                        Log.i("paofan", "false");
                        Toast.makeText(CartActivity.this, storeResponse.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    Log.i("paofan", "end");
                    dialog.dismiss();
                }
            };

            // The request body is a CartRequest serialized to JSON by Gson and passed as a single
            // Param.
            OkHttpClientManager.postAsyn("http://203.0.113.10/api/ShoppingCart/GetShoppingCartList", resultCallback, new OkHttpClientManager.Param(new Gson().toJson(new CartRequest())));
        }
    }

    @Override
    protected void setListener() {
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing happens when no items are selected; this reads exAdapter, which is set
                // only after a successful load.
                if (exAdapter.getSelectedMalls().size() != 0) {
                    List<StoreMall> selectedMalls = exAdapter.getSelectedMalls();
                    // The title is reset to its plain text before leaving, since the count no
                    // longer applies once the items go to payment.
                    allNum.setText("购物车");
                    Intent intent = new Intent(CartActivity.this, BuyActivity.class);
                    // The selected list is passed as a Serializable extra, and the type extra
                    // tells BuyActivity the items come from the cart.
                    intent.putExtra("foods", (Serializable) selectedMalls);
                    intent.putExtra("type", Constant.CART_TO_PAY);
                    startActivity(intent);
                }
            }
        });

        clean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirmation is offered only when the cart has stores; the null negative
                // listener just closes the dialog.
                if (stores != null && stores.size() != 0) {
                    //    弹出询问框
                    new AlertDialog.Builder(CartActivity.this).setTitle("清空购物车").setMessage("确定清空吗？").
                            setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    //    清空服务器上的购物车数据
                                    clearCart();
                                }
                            }).setNegativeButton("取消", null).show();
                }
            }
        });
    }

    /**
     * Posts the user's Uid as a form parameter to empty the cart on the server, showing a loading
     * dialog until either callback runs.
     */
    private void clearCart() {
        final LoadingDialog dialog = new LoadingDialog(this);
        dialog.show();
        OkHttpClientManager.ResultCallback<MyResponse<String>> resultCallback = new OkHttpClientManager.ResultCallback<MyResponse<String>>() {

            @Override
            public void onError(Request request, Exception e) {
                Toast.makeText(CartActivity.this, R.string.request_error, Toast.LENGTH_LONG).show();
                dialog.dismiss();
            }

            @Override
            public void onResponse(MyResponse<String> response) {
                // On success the local screen is reset by hand instead of fetching the cart again:
                // the selection is dropped, the list is hidden and the empty background and zero
                // totals are shown.
                if (response.isState()) {
                    stores.clear();
                    exAdapter.getSelectedMalls().clear();
                    setOkClickable(false);
                    expandableListView.setVisibility(View.GONE);
                    allCheck.setChecked(false);
                    nullBg.setVisibility(View.VISIBLE);
                    allPrice.setText("0");
                    allNum.setText("购物车");
                }
                // The server's message is shown whether or not the clear succeeded.
                Toast.makeText(CartActivity.this, response.getMessage(), Toast.LENGTH_SHORT).show();
                Log.i("paofan", "end");
                dialog.dismiss();
            }
        };
        OkHttpClientManager.postAsyn("http://203.0.113.10/api/ShoppingCart/ShoppingCartEmpty", resultCallback, new OkHttpClientManager.Param("Uid", SharedPreferencesUtil.getinstance(this).getString("Uid")));
    }

    /**
     * Static, so the pending-exit flag is shared by every instance of this activity.
     */
    private static boolean isExit = false;
    /**
     * Receives the delayed message posted by exit and ends the two-second window for a second back
     * press.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            isExit = false;
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 如果点击返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            // Returning without calling super keeps the default back handling, which would finish
            // the activity, from running.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The first press sets the flag, shows a hint and schedules its reset after 2000 ms; a second
     * press before the reset finishes the activity and ends the whole process with System.exit(0).
     */
    private void exit() {
        if (!isExit) {
            isExit = true;
            Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
            mHandler.sendEmptyMessageDelayed(0, 2000);
        } else {
            finish();
            System.exit(0);
        }
    }


    /**
     * Gson serializes these three fields by name as the request's JSON keys; uid is read from
     * shared preferences when the instance is created, so it reflects the user logged in at
     * request time.
     */
    private class CartRequest {
        String pageindex = "1";
        String pagecount = "10000";
        String uid = SharedPreferencesUtil.getinstance(CartActivity.this).getString("Uid");
    }
}
