/*
 * Shows one food item's details and reviews, and lets the user choose a quantity, add the item to
 * the cart, buy it at once, collect it or share it. onCreate binds the views, sizes the header
 * image to a square as wide as the screen, and calls getFoodDetail. That request stores the result
 * in foodDetail and then chains into getEvaluate, which fills the header, attaches the list
 * adapter and closes the same loading dialog. The cart and buy actions return early while
 * foodDetail is null, and the collect and share actions are only attached once the header is
 * filled. The number shown in num is the quantity used by both the cart request and the buy
 * intent.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.valrotia.www.paofan.PaoFanApplication;
import com.valrotia.www.paofan.R;
import com.valrotia.www.paofan.adapter.FoodDetailAdapter;
import com.valrotia.www.paofan.model.Evaluate;
import com.valrotia.www.paofan.model.FoodDetail;
import com.valrotia.www.paofan.model.MyResponse;
import com.valrotia.www.paofan.tools.Constant;
import com.valrotia.www.paofan.tools.OkHttpClientManager;
import com.valrotia.www.paofan.tools.SharedPreferencesUtil;
import com.valrotia.www.paofan.tools.Tools;
import com.valrotia.www.paofan.view.CustomDialog;
import com.valrotia.www.paofan.view.LoadingDialog;
import com.squareup.okhttp.Request;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * 外卖详情页面
 */

public class FoodDetailActivity extends AppCompatActivity {

    private ImageView toCart;
    private ImageView addCart;
    private ImageView buyNow;
    private ListView listView;
    private View header;
    private ImageView icon;
    private TextView mallName;
    private TextView price;
    private TextView collect;
    private TextView share;
    private TextView buyInMonth;
    private TextView evaluateNum;
    private FoodDetailAdapter adapter;
    /**
     * Null until the detail request succeeds; the buy and cart handlers check it before reading
     * it.
     */
    private FoodDetail foodDetail;
    /**
     * Shared with FoodDetailAdapter; reviews are appended here before the adapter is created.
     */
    private List<Evaluate> evaluates = new ArrayList<>();
    /**
     * Screen width in pixels, used both for the header image's layout size and for the Picasso
     * resize, so the cover is a width by width square.
     */
    private int width;
    /**
     * Item id from the intent, sent as Id to the detail request and as Shopid in the review and
     * cart requests.
     */
    private String mallId;
    private ImageView add;
    private ImageView sub;
    private TextView num;
    private TextView titleName;
    /**
     * Taken from the intent and sent as Couponid in the cart request; getStringExtra gives null
     * when the extra is absent.
     */
    private String couponId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_food_detail);
        mallId = getIntent().getStringExtra("mallId");
        couponId = getIntent().getStringExtra("couponId");
        ImageView back = (ImageView) findViewById(R.id.food_detail_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        ImageView systemBar = (ImageView) findViewById(R.id.system_bar);
        // The system bar image is made visible only on API 19 and later; on older versions it
        // keeps the visibility set in the layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            systemBar.setVisibility(View.VISIBLE);
        }
        titleName = (TextView) findViewById(R.id.food_detail_title_name);
        add = (ImageView) findViewById(R.id.food_detail_add);
        sub = (ImageView) findViewById(R.id.food_detail_sub);
        num = (TextView) findViewById(R.id.food_detail_mall_num);
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The count is parsed from the displayed text on each tap, for example "3" becomes
                // "4"; there is no upper bound.
                num.setText((Integer.parseInt(num.getText().toString()) + 1) + "");
            }
        });
        sub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Comparing the text with "1" keeps the count at 1 or more: "2" becomes "1", and
                // further taps do nothing.
                if (!num.getText().toString().equals("1")) {
                    num.setText((Integer.parseInt(num.getText().toString()) - 1) + "");
                }
            }
        });
        toCart = (ImageView) findViewById(R.id.food_detail_to_cart);
        toCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((PaoFanApplication) getApplication()).setLogoutType("foodcart");
                Intent intent = new Intent(FoodDetailActivity.this, MainActivity.class);
                startActivity(intent);
            }
        });
        addCart = (ImageView) findViewById(R.id.food_detail_add_cart);
        addCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addCart();
            }
        });
        buyNow = (ImageView) findViewById(R.id.food_detail_buy_now);
        listView = (ListView) findViewById(R.id.food_detail_listview);
        // Inflated without a parent; it is only added to the list once the review request
        // finishes.
        header = View.inflate(this, R.layout.food_detail_header, null);
        WindowManager windowManager = getWindowManager();
        width = windowManager.getDefaultDisplay().getWidth();
        // Both dimensions are the screen width, giving the cover a square box.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                width, width);
        icon = (ImageView) header.findViewById(R.id.food_detail_icon);
        icon.setLayoutParams(params);
        mallName = (TextView) header.findViewById(R.id.food_detail_name);
        price = (TextView) header.findViewById(R.id.food_detail_price);
        collect = (TextView) header.findViewById(R.id.food_detail_collect);
        share = (TextView) header.findViewById(R.id.food_detail_share);
        buyInMonth
                = (TextView) header.findViewById(R.id.food_detail_buy_num_of_month);
        evaluateNum
                = (TextView) header.findViewById(R.id.food_detail_evaluate_num);
        //请求数据
        getFoodDetail();
        buyNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 商品详情还没有请求到时不能购买
                if (foodDetail == null) {
                    return;
                }
                // The chosen quantity is written into foodDetail before it goes into the intent,
                // so BuyActivity receives the count together with the item.
                foodDetail.setNumber(Integer.parseInt(num.getText().toString()));
                Intent intent = new Intent(FoodDetailActivity.this, BuyActivity.class);
                intent.putExtra("type", Constant.DETAIL_TO_PAY);
                intent.putExtra("foods", foodDetail);
                startActivity(intent);
            }
        });
    }

    /**
     * Posts the selected item and quantity to the cart, showing a loading dialog that is dismissed
     * on both error and response.
     */
    private void addCart() {
        // 商品详情还没有请求到时不能加入购物车
        if (foodDetail == null) {
            return;
        }
        final LoadingDialog dialog = new LoadingDialog(this);
        dialog.show();
        OkHttpClientManager.ResultCallback<MyResponse<String>> callback
                = new OkHttpClientManager.ResultCallback<MyResponse<String>>() {
            @Override
            public void onError(Request request, Exception e) {
                Toast.makeText(FoodDetailActivity.this, R.string.request_error, Toast.LENGTH_LONG).show();
                dialog.dismiss();
            }

            @Override
            public void onResponse(MyResponse<String> response) {
                // The state is only logged; the server's message is shown as a toast in either
                // case.
                if (response.isState()) {
                    Log.i("paofan", "true");
                } else {
                    Log.i("paofan", "false");
                }
                Toast.makeText(FoodDetailActivity.this, response.getMessage(), Toast.LENGTH_SHORT).show();
                Log.i("paofan", "end");
                dialog.dismiss();
            }
        };

        // CartRequest builds its Shoppingcartmodel in its constructor, whose field initializers
        // read foodDetail, num and the stored Uid at that moment, so the null check above must
        // come first; Gson turns the field names into JSON keys.
        OkHttpClientManager.postAsyn("http://203.0.113.10/api/ShoppingCart/ShoppingCartAdd",
                callback, new OkHttpClientManager.Param(new Gson().toJson(new CartRequest())));
    }

    //请求数据
    private void getFoodDetail() {
        // The dialog is not dismissed on success here; it is handed to getEvaluate, which
        // dismisses it after the header is filled.
        final LoadingDialog dialog = new LoadingDialog(this);
        dialog.show();
        OkHttpClientManager.ResultCallback<MyResponse<FoodDetail>> callback
                = new OkHttpClientManager.ResultCallback<MyResponse<FoodDetail>>() {
            @Override
            public void onError(Request request, Exception e) {
                Toast.makeText(FoodDetailActivity.this, R.string.request_error, Toast.LENGTH_LONG).show();
                dialog.dismiss();
            }

            @Override
            public void onResponse(MyResponse<FoodDetail> response) {
                if (response.isState()) {
                    // The title shows the name at once, before the reviews arrive.
                    foodDetail = response.getDataInfo();
                    titleName.setText(foodDetail.getName());
                    getEvaluate(dialog);
                } else {
                    Toast.makeText(FoodDetailActivity.this, response.getMessage(), Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                }
            }
        };
        // Sends mallId as a key and value pair named Id, while the other requests in this class
        // send a single JSON string.
        OkHttpClientManager.postAsyn("http://203.0.113.10/api/Shop/GetShopInfoByID", callback,
                new OkHttpClientManager.Param("Id", mallId));
    }

    //获取评价
    private void getEvaluate(final LoadingDialog dialog) {
        // Loads the first page of reviews and then fills the header and list, so the page content
        // only appears after both requests have finished.
        OkHttpClientManager.ResultCallback<MyResponse<Evaluate>> callback
                = new OkHttpClientManager.ResultCallback<MyResponse<Evaluate>>() {
            @Override
            public void onError(Request request, Exception e) {
                // Errors are routed into onResponse with null, so the item details are still shown
                // without reviews.
                onResponse(null);
            }

            // 评价请求失败（response为null）或返回失败时也显示商品详情，只是没有评价
            @Override
            public void onResponse(MyResponse<Evaluate> response) {
                if (response == null) {
                    Toast.makeText(FoodDetailActivity.this, R.string.request_error, Toast.LENGTH_LONG).show();
                } else if (response.isState()) {
                    // Reviews are added to the shared list before the adapter is built below.
                    evaluates.addAll(response.getDatalist());
                } else {
                    Toast.makeText(FoodDetailActivity.this, response.getMessage(), Toast.LENGTH_LONG).show();
                }
                //请求封面
                if (foodDetail.getImg() != null && !foodDetail.getImg().equals("")) {
                    Picasso.with(FoodDetailActivity.this).load(foodDetail.getImg())
                            .placeholder(R.mipmap.mall_placeholder_square)
                            .resize(width, width)
                            .centerCrop()//设置布局比例，从中心剪切
                            .error(R.mipmap.mall_placeholder_square)
                            .into(icon);
                }
                evaluateNum.setText("好评率：" + foodDetail.getLevenrate());
                mallName.setText(foodDetail.getName());
                price.setText(foodDetail.getPrice());
                // Collect and share listeners are attached only here, so those buttons do nothing
                // until the details have loaded.
                collect.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        collectMall(foodDetail.getId());
                    }
                });
                share.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A new bottom dialog is built on every tap of share.
                        final CustomDialog shareDialog = new CustomDialog(FoodDetailActivity.this, R.style.dialog);
                        shareDialog.setContentView(R.layout.share_dialog);
                        shareDialog.setCanceledOnTouchOutside(true);
                        Window window = shareDialog.getWindow();
                        WindowManager.LayoutParams lp = window.getAttributes();
                        window.setGravity(Gravity.BOTTOM);
                        LinearLayout wechatShare = (LinearLayout) window.findViewById(R.id.share_dialog_wechat);
                        wechatShare.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Both share actions pass the item's name, introduction and image,
                                // with the same link and two null arguments.
                                Tools.startWechatShare(FoodDetailActivity.this, foodDetail.getName()
                                        , foodDetail.getIntroduction(), foodDetail.getImg()
                                        , null, null, "www.baidu.com");
                            }
                        });
                        LinearLayout cofShare = (LinearLayout) window.findViewById(R.id.share_dialog_cof);
                        cofShare.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Tools.startCOFShare(FoodDetailActivity.this, foodDetail.getName(), foodDetail.getIntroduction(), foodDetail.getImg()
                                        , null, null, "www.baidu.com");
                            }
                        });
                        // 获取屏幕尺寸
                        Rect rect = new Rect();
                        View view = window.getDecorView();
                        view.getWindowVisibleDisplayFrame(rect);
                        // The dialog spans the full width and is 95 dp tall, converted to pixels
                        // by Tools.dip2px.
                        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                        lp.height = Tools.dip2px(FoodDetailActivity.this, 95);
                        //设置当前弹出窗体的动画
                        window.setWindowAnimations(R.style.footer_bar_anim);
                        window.setBackgroundDrawableResource(android.R.color.transparent);//设置弹窗的背景颜色
                        // The edited attributes only take effect once they are set back on the
                        // window.
                        window.setAttributes(lp);
                        shareDialog.show();
                    }
                });
                buyInMonth.setText("月售：" + foodDetail.getMonthlysales());

                // The header is added before setAdapter, which ListView requires on older Android
                // versions.
                listView.addHeaderView(header);
                adapter = new FoodDetailAdapter(FoodDetailActivity.this, evaluates);
                listView.setAdapter(adapter);
                // Closes the dialog opened in getFoodDetail, ending the chained loading.
                dialog.dismiss();
            }
        };

        // The body is EvaluateListRequest as JSON: page 1, 10 items, for this mallId.
        OkHttpClientManager.postAsyn("http://203.0.113.10/api/Evaluation/EvaluationShopSel",
                callback, new OkHttpClientManager.Param(new Gson().toJson(new EvaluateListRequest())));
        Log.i("paofan", "json==" + new Gson().toJson(new EvaluateListRequest()));
    }

    /**
     * Posts the stored Uid and the item id to the collection list, with a loading dialog dismissed
     * on both error and response.
     */
    private void collectMall(String shopId) {
        final LoadingDialog dialog = new LoadingDialog(this);
        dialog.show();
        OkHttpClientManager.ResultCallback<MyResponse<String>> callback
                = new OkHttpClientManager.ResultCallback<MyResponse<String>>() {
            @Override
            public void onError(Request request, Exception e) {
                Toast.makeText(FoodDetailActivity.this, R.string.request_error, Toast.LENGTH_LONG).show();
                dialog.dismiss();
            }

            @Override
            public void onResponse(MyResponse<String> response) {
                if (response.isState()) {
                    Toast.makeText(FoodDetailActivity.this, "收藏成功！", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(FoodDetailActivity.this, response.getMessage(), Toast.LENGTH_SHORT).show();
                }
                dialog.dismiss();
            }
        };

        // Gson produces a nested body shaped as modelCollection containing Uid and Shopid.
        OkHttpClientManager.postAsyn("http://203.0.113.10/api/Collection/InsertShop",
                callback, new OkHttpClientManager.Param(new Gson()
                        .toJson(new CollectionRequest(SharedPreferencesUtil.getinstance(this)
                                .getString("Uid"), shopId))));
    }

    /**
     * Wraps an id under the JSON key Id.
     */
    private class ShopIdRequest {
        String Id;

        public ShopIdRequest(String id) {
            this.Id = id;
        }
    }

    private class ModelCollection {
        String Uid;
        String Shopid;

        public ModelCollection(String uid, String shopid) {
            Uid = uid;
            Shopid = shopid;
        }
    }

    /**
     * Nests ModelCollection so the JSON body has a modelCollection wrapper object.
     */
    private class CollectionRequest {
        ModelCollection modelCollection;

        public CollectionRequest(String uid, String shopid) {
            this.modelCollection = new ModelCollection(uid, shopid);
        }
    }

    /**
     * Field initializers run on construction, so Shopid takes the current mallId; the page values
     * are strings, not numbers.
     */
    private class EvaluateListRequest {
        String PageIndex = "1";
        String Pagecount = "10";
        String Shopid = mallId;
    }

    /**
     * The nested model is built in the constructor, so its values are read when the request is
     * created.
     */
    private class CartRequest {
        Shoppingcartmodel shoppingcartmodel;

        public CartRequest() {
            this.shoppingcartmodel = new Shoppingcartmodel();
        }
    }

    /**
     * Every field is read at construction time; Storeid dereferences foodDetail, which addCart
     * checks for null first.
     */
    private class Shoppingcartmodel {
        String Uid = SharedPreferencesUtil.getinstance(FoodDetailActivity.this)
                .getString("Uid");
        String Storeid = foodDetail.getStoreid();
        String Shopid = mallId;
        String Couponid = couponId;
        String Number = num.getText().toString();
    }

}
