/*
 * Shows one store's page with three tabs (choose food, evaluations, store info), each shown by
 * swapping its pre-inflated view into a single container. The store id, name, notice and icon come
 * from the launching intent. A tab click clears the container and posts a request behind a loading
 * dialog. The tab's view is added back only when the response state is true. The food tab flattens
 * the server's classify list into one food list so a left category list and a right food list move
 * together through the shared fields currentTab, classifies, foods and each classify's selected
 * flag.
 */
package com.valrotia.www.paofan.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.valrotia.www.paofan.R;
import com.valrotia.www.paofan.adapter.FoodStoreChooseFoodLeftListViewAdapter;
import com.valrotia.www.paofan.adapter.FoodStoreChooseFoodRightListViewAdapter;
import com.valrotia.www.paofan.adapter.FoodStoreEvaluateAdapter;
import com.valrotia.www.paofan.model.FoodStoreClassify;
import com.valrotia.www.paofan.model.FoodStoreEvaluate;
import com.valrotia.www.paofan.model.FoodStoreFood;
import com.valrotia.www.paofan.model.MyResponse;
import com.valrotia.www.paofan.model.StoreDetail;
import com.valrotia.www.paofan.tools.OkHttpClientManager;
import com.valrotia.www.paofan.tools.SharedPreferencesUtil;
import com.valrotia.www.paofan.tools.Tools;
import com.valrotia.www.paofan.view.CircleImageView;
import com.valrotia.www.paofan.view.LittleCartDialog;
import com.valrotia.www.paofan.view.LoadingDialog;
import com.squareup.okhttp.Request;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * Tab numbers held in currentTab are 1 for choose food, 2 for evaluations and 3 for store info,
 * and 0 until onCreate starts the first load.
 */
public class FoodStoreActivity extends AppCompatActivity {

    /**
     * Each tab click empties this container before its request, and the tab's view is added back
     * only in a successful response callback.
     */
    private LinearLayout viewContainer;

    private CircleImageView icon;
    private TextView name;
    private TextView notify;
    private LinearLayout collect;

    private TextView chooseFood;
    private TextView evaluate;
    private TextView store;

    /**
     * Underlines under the three tabs; setLines keeps exactly one visible for tabs 1 to 3.
     */
    private ImageView line1;
    private ImageView line2;
    private ImageView line3;

    // 店铺Id
    private String storeId;

    // 当前页面
    private int currentTab = 0;

    /**
     * 选餐部分
     */
    private ListView chooseFoodLeftListView;
    /**
     * Shows foods, so its adapter positions are indexes into foods.
     */
    private ListView chooseFoodRightListView;
    /**
     * Server categories, each owning its foods through getShopInfos; the left list shows them in
     * this order.
     */
    private List<FoodStoreClassify> classifies;
    /**
     * Every classify's foods concatenated in classify order, so a category's first food sits at
     * the sum of the sizes of all earlier categories.
     */
    private List<FoodStoreFood> foods;
    private FoodStoreChooseFoodLeftListViewAdapter leftAdapter;
    public FoodStoreChooseFoodRightListViewAdapter rightAdapter;
    private View chooseFoodView;
    /**
     * The cart button opens the cart dialog only when this list is non-empty.
     */
    public List<FoodStoreFood> selectedFoods = new ArrayList<>();
    private RelativeLayout openCart;
    public TextView cartNum;
    /**
     * Set in onScroll to the classify index of the first visible food.
     */
    private int currentClassifyIndex;

    // 滑动右边listview时header的文字
    public TextView rightHeaderTv;

    /**
     * 评价部分
     */
    private LinearLayout evaluateMallScoreStar;
    private LinearLayout evaluateStoreScoreStar;
    private ListView evaluateListView;
    private FoodStoreEvaluateAdapter evaluateAdapter;
    private View evaluateView;
    /**
     * Last evaluation payload, replaced on every successful evaluation request.
     */
    private FoodStoreEvaluate foodStoreEvaluate;

    /**
     * 店铺部分
     */
    private View storeView;
    private TextView phone;
    private TextView address;
    private TextView takeTime;
    private LinearLayout report;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The content view must be set before any findViewById below, or every lookup returns
        // null.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_food_store);



        // Back arrow closes this screen.
        ImageView back = (ImageView) findViewById(R.id.food_store_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FoodStoreActivity.this.finish();
            }
        });

        // The system bar view is made visible only on API 19 and above; on older versions it keeps
        // the visibility from the layout.
        ImageView systemBar = (ImageView) findViewById(R.id.system_bar);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            systemBar.setVisibility(View.VISIBLE);


        // Sent with every request on this screen; if the extra is missing it stays null.
        storeId = getIntent().getStringExtra("storeId");


        // initView binds the header views that the next lines fill, and the three init calls
        // inflate each tab's view once so later tab visits reuse the same view objects.
        initView();
        initChooseFood();
        initEvaluate();
        initStore();

        name.setText(getIntent().getStringExtra("storeName"));
        notify.setText(getIntent().getStringExtra("storeDetail"));
        String url = getIntent().getStringExtra("storeIcon");
        // The icon loads only when a URL was passed; Picasso resizes it to 100 by 100 pixels and
        // center-crops it.
        if (url != null)
            Picasso.with(this)
                    .load(url)
                    .resize(100, 100)
                    .centerCrop()
                    .into(icon);


        chooseFood.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking the tab already shown does nothing; otherwise the food data is fetched
                // again and both adapters are rebuilt.
                if (currentTab != 1) {
                    viewContainer.removeAllViews();
                    currentTab = 1;
                    pageIndex = 1;
                    setChooseFoodData();
                    setLines();
                }
            }
        });
        evaluate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentTab != 2) {
                    viewContainer.removeAllViews();
                    currentTab = 2;
                    setEvaluateData();
                    setLines();
                }
            }
        });
        // Unlike the other two tabs, the underline moves here before the request is made.
        store.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentTab != 3) {
                    viewContainer.removeAllViews();
                    currentTab = 3;
                    setLines();

                    setStore();
                }
            }
        });
        // First load of the food tab. currentTab becomes 1 at once, so a click on that tab before
        // the response arrives is ignored, and setLines is not called, so the underlines keep
        // their layout state until a tab is clicked.
        pageIndex = 1;
        setChooseFoodData();
        currentTab = 1;

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 设置选则商铺页面
     */
    private void initStore() {
        // Inflated once and reused; setStore only fills the three text views and adds the view on
        // success.
        storeView = View.inflate(this, R.layout.food_store_store, null);
        phone = (TextView) storeView.findViewById(R.id.food_store_store_phone);
        address = (TextView) storeView.findViewById(R.id.food_store_store_address);
        takeTime = (TextView) storeView.findViewById(R.id.food_store_store_take_time);
        report = (LinearLayout) storeView.findViewById(R.id.food_store_store_report);
        // Opens the service screen with type 1 and this store's id.
        report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FoodStoreActivity.this, ServiceActivity.class);
                intent.putExtra("type", 1);
                intent.putExtra("storeId", storeId);
                startActivity(intent);
            }
        });
    }

    private void setStore() {
        // The dialog stays up until one of the two callbacks dismisses it.
        final LoadingDialog dialog = new LoadingDialog(this);
        dialog.show();
        OkHttpClientManager.ResultCallback<MyResponse<StoreDetail>> resultCallback =
                new OkHttpClientManager.ResultCallback<MyResponse<StoreDetail>>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        Toast.makeText(FoodStoreActivity.this, R.string.request_error, Toast.LENGTH_LONG).show();
                        dialog.dismiss();
                    }

                    @Override
                    public void onResponse(MyResponse<StoreDetail> response) {
                        // On a false state only the server message is shown, and the container
                        // stays empty.
                        if (response.isState()) {
                            Log.i("paofan", "true");
                            // 设置店铺信息
                            phone.setText(response.getDataInfo().getPhone());
                            address.setText(response.getDataInfo().getAddress());
                            takeTime.setText(response.getDataInfo().getOperatingTime());
                            viewContainer.addView(storeView);
                        } else {
                            Log.i("paofan", "false");
                            Toast.makeText(FoodStoreActivity.this, response.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                        Log.i("paofan", "end");
                        dialog.dismiss();
                    }
                };
        // Sends the store id under the parameter name Storeid.
        OkHttpClientManager.postAsyn("http://203.0.113.10/api/Store/StoreInfoShow", resultCallback,
                new OkHttpClientManager.Param("Storeid", storeId));
        Log.i("paofan", "storeId==" + storeId);
    }

    /**
     * 设置评价页面
     */
    private void initEvaluate() {
        // Inflated once; the star rows are read from its header, and the list gets a new adapter
        // on each load.
        evaluateView = View.inflate(this, R.layout.food_store_evaluate, null);
        evaluateListView = (ListView) evaluateView.findViewById(R.id.food_store_evaluate_listview);
        evaluateMallScoreStar = (LinearLayout) evaluateView.findViewById(R.id.food_store_evaluate_header_mall_score_star);
        evaluateStoreScoreStar = (LinearLayout) evaluateView.findViewById(R.id.food_store_evaluate_header_store_score_star);
    }

    private void setEvaluateData() {
        final LoadingDialog dialog = new LoadingDialog(this);
        dialog.show();
        // 联网获取商铺的评价信息
        OkHttpClientManager.ResultCallback<MyResponse<FoodStoreEvaluate>> resultCallback =
                new OkHttpClientManager.ResultCallback<MyResponse<FoodStoreEvaluate>>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        Toast.makeText(FoodStoreActivity.this, R.string.request_error, Toast.LENGTH_LONG).show();
                        dialog.dismiss();
                    }

                    @Override
                    public void onResponse(MyResponse<FoodStoreEvaluate> response) {
                        if (response.isState()) {
                            Log.i("paofan", "true");
                            // Kept in a field, and its evaluation list feeds a new adapter each
                            // time the tab is opened.
                            foodStoreEvaluate = response.getDataInfo();
                            // 设置listview
                            evaluateAdapter = new FoodStoreEvaluateAdapter(
                                    FoodStoreActivity.this, foodStoreEvaluate.getShopEvaluationList());
                            evaluateListView.setAdapter(evaluateAdapter);

                            // 设置评价页面的商城评分
                            int i;
                            // Child i of the star row is yellow while i is below
                            // getShopEvaluationSum and gray otherwise; for example, a sum of 3
                            // across five star children gives three yellow then two gray.
                            for (i = 0; i < evaluateMallScoreStar.getChildCount(); i++) {
                                if (i >= foodStoreEvaluate.getShopEvaluationSum())
                                    ((ImageView) evaluateMallScoreStar.getChildAt(i)).setImageResource(R.mipmap.star_gray);
                                else
                                    ((ImageView) evaluateMallScoreStar.getChildAt(i)).setImageResource(R.mipmap.star_yellow);
                            }
                            // 设置评价页面的店铺评分
                            for (i = 0; i < evaluateStoreScoreStar.getChildCount(); i++) {
                                // The store star row uses the same yellow-then-gray fill.
                                if (i >= foodStoreEvaluate.getShopEvaluationSum())
                                    ((ImageView) evaluateStoreScoreStar.getChildAt(i)).setImageResource(R.mipmap.star_gray);
                                else
                                    ((ImageView) evaluateStoreScoreStar.getChildAt(i)).setImageResource(R.mipmap.star_yellow);
                            }

                            viewContainer.addView(evaluateView);
                        } else {
                            Log.i("paofan", "false");
                            Toast.makeText(FoodStoreActivity.this, response.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                        Log.i("paofan", "end");
                        dialog.dismiss();
                    }
                };
        // The body is the JSON of a PageRequest built at this moment, so it carries the current
        // pageIndex and storeId.
        OkHttpClientManager.postAsyn("http://203.0.113.10/api/Evaluation/StoreEvaluationShow", resultCallback,
                new OkHttpClientManager.Param(new Gson().toJson(new PageRequest())));
    }

    /**
     * 设置下方的线
     */
    private void setLines() {
        // 设置线
        switch (currentTab) {
            // Values other than 1, 2 or 3, such as the initial 0, leave all three underlines
            // unchanged.
            case 1:
                line1.setVisibility(View.VISIBLE);
                line2.setVisibility(View.INVISIBLE);
                line3.setVisibility(View.INVISIBLE);
                break;
            case 2:
                line1.setVisibility(View.INVISIBLE);
                line2.setVisibility(View.VISIBLE);
                line3.setVisibility(View.INVISIBLE);
                break;
            case 3:
                line1.setVisibility(View.INVISIBLE);
                line2.setVisibility(View.INVISIBLE);
                line3.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * 设置选择餐品页面
     */
    private void initChooseFood() {
        // Inflated once. The cart views and list listeners are bound here, before any data exists,
        // so the listeners must cope with null classifies and foods.
        chooseFoodView = View.inflate(this, R.layout.food_store_choose_food, null);
        chooseFoodLeftListView = (ListView) chooseFoodView.findViewById(R.id.food_store_choose_food_left_listview);
        chooseFoodRightListView = (ListView) chooseFoodView.findViewById(R.id.food_store_choose_food_right_listview);
        rightHeaderTv = (TextView) chooseFoodView.findViewById(R.id.food_store_choose_food_right_listview_header_tv);
        // 设置购物车相关
        cartNum = (TextView) chooseFoodView.findViewById(R.id.food_store_choose_food_cart_num);
        openCart = (RelativeLayout) chooseFoodView.findViewById(R.id.food_store_choose_food_open_cart);
        openCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty cart does nothing; the dialog is created only when at least one food is
                // selected.
                if (selectedFoods.size() != 0) {
                    LittleCartDialog dialog = new LittleCartDialog(FoodStoreActivity.this);
                    Window window = dialog.getWindow();
                    // Window attributes are taken before show so the dialog opens at the bottom,
                    // full width and 250dp tall (converted to pixels by Tools.dip2px), with a
                    // transparent background and the footer animation.
                    WindowManager.LayoutParams lp = window.getAttributes();
                    window.setGravity(Gravity.BOTTOM);
                    Rect rect = new Rect();
                    View decorView = window.getDecorView();
                    decorView.getWindowVisibleDisplayFrame(rect);
                    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                    lp.height = Tools.dip2px(FoodStoreActivity.this, 250);
                    window.setWindowAnimations(R.style.footer_bar_anim);
                    window.setBackgroundDrawableResource(android.R.color.transparent);
                    window.setAttributes(lp);
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // Redraws the food rows after the cart dialog closes, so they pick up
                            // any change made in the dialog.
                            rightAdapter.notifyDataSetChanged();
                        }
                    });
                    dialog.show();
                }
            }
        });
        /**
         * 左右listview相关代码
         * 右边的滑动监听，右边滑动到新的分类时改变header和左边选中的分类
         */
        chooseFoodRightListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The empty statement makes this branch do nothing while either list is null or
                // empty, which covers scroll callbacks that arrive before the first food response.
                if (classifies == null || foods == null || classifies.size() == 0 || foods.size() == 0) ;
                else {
                    // Depends on foods matching the right adapter's positions; the classify index
                    // was stamped on each food in setChooseFoodData.
                    int classifyIndex = foods.get(firstVisibleItem).getClassify();
                    // 右边滑动时改变左边选择栏
                    if (foods.get(chooseFoodRightListView.getFirstVisiblePosition()).getClassifyName() != null &&
                            !foods.get(chooseFoodRightListView.getFirstVisiblePosition()).getClassifyName().equals(rightHeaderTv.getText().toString())) {
                        rightHeaderTv.setText(foods.get(chooseFoodRightListView.getFirstVisiblePosition()).getClassifyName());
                        for (int i = 0; i < classifies.size(); i++) {
                            // Selection is matched by name, so every classify whose name equals
                            // the top food's classify name is marked selected and all others are
                            // cleared.
                            if (classifies.get(i).getCategorieName().equals(foods.get(chooseFoodRightListView.getFirstVisiblePosition()).getClassifyName())) {
                                classifies.get(i).setSelected(true);
                            } else
                                classifies.get(i).setSelected(false);
                        }
                    }
                    //  判断当前滑动到的位置在左边应该选中的item
                    currentClassifyIndex = classifyIndex;
                    // Both adapters are refreshed on every scroll callback, whether or not the
                    // header changed.
                    leftAdapter.notifyDataSetChanged();
                    rightAdapter.notifyDataSetChanged();
                }
            }
        });

        chooseFoodLeftListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 实现左右联动，点击左边的item后右边向对应滚动
                int num = 0;
                // Marks only the clicked classify selected and adds up the food counts of the
                // classifies before it. For example, with sizes 3, 5 and 2, a click on position 2
                // gives 3 + 5 = 8, the index in foods of that classify's first food.
                for (int i = 0; i < classifies.size(); i++) {
                    classifies.get(i).setSelected(i == position);
                    if (i < position)
                        num += classifies.get(i).getShopInfos().size();
                }
                final int finalNum = num;
                Log.i("paofan", "finalNum==" + finalNum);
                // The scroll runs as a Runnable posted to the right list, not directly inside the
                // click callback.
                chooseFoodRightListView.post(new Runnable() {
                    @Override
                    public void run() {
                        // The list takes touch focus before setSelection jumps to the classify's
                        // first food.
                        chooseFoodRightListView.requestFocusFromTouch();
                        chooseFoodRightListView.setSelection(finalNum);
                        // When the list is not at its very first item, it is also scrolled by
                        // 40dp.
                        if (chooseFoodRightListView.getFirstVisiblePosition() != 0)
                            chooseFoodRightListView.setScrollY(Tools.dip2px(FoodStoreActivity.this, 40));
                    }
                });
                rightAdapter.notifyDataSetChanged();
                leftAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 初始化view
     */
    private void initView() {
        // Binds the header and tab views from the activity layout; onCreate uses them right after
        // this returns.
        viewContainer = (LinearLayout) findViewById(R.id.food_store_view_container);

        icon = (CircleImageView) findViewById(R.id.food_store_icon);
        name = (TextView) findViewById(R.id.food_store_name);
        notify = (TextView) findViewById(R.id.food_store_notify);
        collect = (LinearLayout) findViewById(R.id.food_store_collect);

        chooseFood = (TextView) findViewById(R.id.food_store_choose_food);
        evaluate = (TextView) findViewById(R.id.food_store_evaluate);
        store = (TextView) findViewById(R.id.food_store_store);

        line1 = (ImageView) findViewById(R.id.food_store_line1);
        line2 = (ImageView) findViewById(R.id.food_store_line2);
        line3 = (ImageView) findViewById(R.id.food_store_line3);

        // Each tap sends a separate collect request.
        collect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                collectStore();
            }
        });
    }

    /**
     * 收藏该商铺
     */
    private void collectStore() {
        // Posts a favourite request for this store and shows the result as a toast.
        final LoadingDialog dialog = new LoadingDialog(this);
        dialog.show();
        OkHttpClientManager.ResultCallback<MyResponse<String>> resultCallback =
                new OkHttpClientManager.ResultCallback<MyResponse<String>>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        Toast.makeText(FoodStoreActivity.this, R.string.request_error, Toast.LENGTH_LONG).show();
                        dialog.dismiss();
                    }

                    @Override
                    public void onResponse(MyResponse<String> response) {
                        if (response.isState()) {
                            Log.i("paofan", "true");
                            // Success text is fixed; a failure shows the server's message instead.
                            Toast.makeText(FoodStoreActivity.this, "收藏成功！", Toast.LENGTH_SHORT).show();
                        } else {
                            Log.i("paofan", "false");
                            Toast.makeText(FoodStoreActivity.this, response.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                        Log.i("paofan", "end");
                        dialog.dismiss();
                    }
                };
        // The modelCollection parameter holds the JSON of a ModelCollection, which carries the
        // saved Uid and this store id.
        OkHttpClientManager.postAsyn("http://203.0.113.10/api/Collection/InsertStore", resultCallback,
                new OkHttpClientManager.Param("modelCollection", new Gson().toJson(new ModelCollection())));

    }

    /**
     * Gson writes the field names as they stand, so the JSON keys are Uid and Storeid.
     */
    private class ModelCollection {
        String Uid;
        String Storeid;

        public ModelCollection() {
            // The user id is read from shared preferences at construction, so each request uses
            // the value saved at that moment.
            this.Uid = SharedPreferencesUtil.getinstance(FoodStoreActivity.this).getString("Uid");
            this.Storeid = storeId;
        }
    }

    /**
     * Assigned only the value 1 in this class, so every PageRequest asks for page 1.
     */
    private int pageIndex = 1;

    /**
     * The field initializers run at construction, so pageindex and storeid capture the activity's
     * current values; Gson writes the keys pagecount, pageindex and storeid.
     */
    private class PageRequest {
        int pagecount = 10000;
        int pageindex = pageIndex;
        String storeid = storeId;
    }


    int scrollItemNum = 0;

    /**
     * For each message, selects position msg.what in the food list and refreshes both adapters.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            chooseFoodRightListView.requestFocusFromTouch();
            chooseFoodRightListView.setSelection(msg.what);
            rightAdapter.notifyDataSetChanged();
            leftAdapter.notifyDataSetChanged();
        }

    };


    /**
     * 请求网络填充选餐页面listview
     */
    private void setChooseFoodData() {

        // Fetches the categories with their foods, flattens them and rebuilds both lists and
        // adapters.
        final LoadingDialog dialog = new LoadingDialog(this);
        dialog.show();

        // 联网获取商铺分类并对应的商品信息
        OkHttpClientManager.ResultCallback<MyResponse<List<FoodStoreClassify>>> resultCallback =
                new OkHttpClientManager.ResultCallback<MyResponse<List<FoodStoreClassify>>>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        Toast.makeText(FoodStoreActivity.this, R.string.request_error, Toast.LENGTH_LONG).show();
                        dialog.dismiss();
                    }

                    @Override
                    public void onResponse(MyResponse<List<FoodStoreClassify>> response) {
                        if (response.isState()) {
                            Log.i("paofan", "true");
                            // The category list from the response replaces the previous one, so
                            // the listeners read the new data from here on.
                            classifies = response.getDataInfo();

                            // 添加id
                            for (int i = 0; i < classifies.size(); i++)
                                for (int j = 0; j < classifies.get(i).getShopInfos().size(); j++)
                                    classifies.get(i).getShopInfos().get(j).setStoreid(storeId);

                            // 生成对应的foods
                            foods = new ArrayList<FoodStoreFood>();
                            // Each food gets its classify index, and only the first food of a
                            // classify gets the classify name, before the foods are appended. For
                            // example, A with two foods and B with one give foods [A0 named A,
                            // classify 0; A1, classify 0; B0 named B, classify 1].
                            for (int i = 0; i < classifies.size(); i++) {
                                // 将每个类的第一个的ClassifyName赋值为当前类
                                for (int j = 0; j < classifies.get(i).getShopInfos().size(); j++) {
                                    if (j == 0)
                                        classifies.get(i).getShopInfos().get(j).setClassifyName(
                                                classifies.get(i).getCategorieName());
                                    classifies.get(i).getShopInfos().get(j).setClassify(i);
                                }
                                foods.addAll(classifies.get(i).getShopInfos());
                            }

                            // New adapters replace any from an earlier load; the scroll, click and
                            // cart-dismiss listeners use these fields.
                            rightAdapter= new FoodStoreChooseFoodRightListViewAdapter(FoodStoreActivity.this, foods);
                            leftAdapter = new FoodStoreChooseFoodLeftListViewAdapter(
                                    FoodStoreActivity.this, classifies);

                            // 设置listview
                            chooseFoodLeftListView.setAdapter(leftAdapter);
                            chooseFoodRightListView.setAdapter(rightAdapter);

                            // Added only here, after both adapters are set, so a failed response
                            // leaves the food tab empty.
                            viewContainer.addView(chooseFoodView);
                            currentTab = 1;
                            // With no categories, the header stays blank and nothing is selected;
                            // onScroll's guard also skips empty lists.
                            if (classifies.size() != 0) {
                                // 设置header
                                rightHeaderTv.setText(classifies.get(0).getCategorieName());
                                // 默认选中第一个
                                classifies.get(0).setSelected(true);
                            }
                        } else {
                            Log.i("paofan", "false");
                            Toast.makeText(FoodStoreActivity.this, response.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                        Log.i("paofan", "end");
                        dialog.dismiss();
                    }
                };
        // Posts the same page request JSON used by the evaluation tab.
        OkHttpClientManager.postAsyn("http://203.0.113.10/api/Shop/StoreShopType", resultCallback,
                new OkHttpClientManager.Param(new Gson().toJson(new PageRequest())));
        Log.i("paofan", "storeId==" + storeId);

    }


}
