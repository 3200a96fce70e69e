/*
 * Shows a list of food stores for one category, with a header of four category buttons and an
 * auto-rotating image banner above it. onCreate records the screen width, then calls initView,
 * setListener and initData in that order, since the listeners attach to views that initView finds.
 * initData adds the header, binds the adapter, loads category 11 and starts the banner. Each
 * header button sets Categoriesid and reloads the list. Tapping a store opens FoodStoreActivity
 * with its id, name, icon and introduction. Banner page changes and scroll states are sent as
 * messages to SchoolFoodImageHandler, which receives this activity wrapped in a WeakReference.
 */
package com.valrotia.www.paofan.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.valrotia.www.paofan.R;
import com.valrotia.www.paofan.adapter.ImageAdapter;
import com.valrotia.www.paofan.adapter.SchoolFoodAdapter;
import com.valrotia.www.paofan.model.GalleryModel;
import com.valrotia.www.paofan.model.MyResponse;
import com.valrotia.www.paofan.model.SchoolFoodMall;
import com.valrotia.www.paofan.tools.OkHttpClientManager;
import com.valrotia.www.paofan.tools.SchoolFoodImageHandler;
import com.valrotia.www.paofan.tools.Tools;
import com.valrotia.www.paofan.view.BaseActivity;
import com.valrotia.www.paofan.view.LoadingDialog;
import com.squareup.okhttp.Request;
import com.squareup.picasso.Picasso;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class SchoolFoodActivity extends BaseActivity{

    private ImageView back;
    private ListView listView;
    private SchoolFoodAdapter adapter;
    private List<SchoolFoodMall> malls;
    private ImageView headerBg;
    private View header;
    private LinearLayout foodStyle, fruit, snack, drink;

    public ViewPager schoolFoodViewPager;
    //TopViewPager指示器的布局
    private LinearLayout schoolFoodViewPagerIndicator;
    /**
     * Display width in pixels, used as the target width when Picasso resizes banner images.
     */
    private int width;
    //ViewPager的图片资源
    private List<GalleryModel> picList;
    private List<ImageView> views;
    //ImageAdapter加载图片
    private ImageAdapter imageAdapter;
    /**
     * Category sent with the store-list request: 11 at start and from the food-style button, 12
     * fruit, 13 drink, 14 snack.
     */
    private int Categoriesid;
    private ViewGroup schoolFoodPagerIndicator;

    /**
     * Created with the field initializer, so it exists before onCreate; the activity is handed
     * over only through a WeakReference.
     */
    public SchoolFoodImageHandler topViewPagerHandler = new SchoolFoodImageHandler(new WeakReference<>(SchoolFoodActivity.this));

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school_food);
        ImageView systemBar= (ImageView) findViewById(R.id.system_bar);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            systemBar.setVisibility(View.VISIBLE);
        }
        WindowManager wm = getWindowManager();
        width = wm.getDefaultDisplay().getWidth();
        // setListener must run after initView because it registers listeners on the back button,
        // the list and the header buttons found there.
        initView();
        setListener();
        initData();
    }

    @Override
    protected void initView() {
        back = (ImageView) findViewById(R.id.school_food_back);

        listView = (ListView) findViewById(R.id.school_food_listview);
        header = View.inflate(SchoolFoodActivity.this, R.layout.school_food_header, null);
        foodStyle = (LinearLayout) header.findViewById(R.id.school_food_header_food_style);
        fruit = (LinearLayout) header.findViewById(R.id.school_food_header_fruit);
        drink = (LinearLayout) header.findViewById(R.id.school_food_header_drink);
        snack = (LinearLayout) header.findViewById(R.id.school_food_header_snack);
    }

    @Override
    protected void initData() {
        adapter = new SchoolFoodAdapter(SchoolFoodActivity.this);
        // The header is added before setAdapter and marked not selectable. Item positions still
        // count it, which is why the click handler subtracts getHeaderViewsCount.
        listView.addHeaderView(header, null, false);
        malls = new ArrayList<>();
        // At first the adapter and malls share the same empty list instance.
        adapter.setData(malls);
        listView.setAdapter(adapter);

        Categoriesid = 11;
        getFoodStyleData();

        initTopViewPager();
    }

    @Override
    protected void setListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent=new Intent(SchoolFoodActivity.this,FoodStoreActivity.class);
                // With one header, row position 1 maps to malls index 0. All four extras are read
                // from the same store, and the id is turned into a String.
                intent.putExtra("storeId", malls.get(position - listView.getHeaderViewsCount()).getId() + "");
                intent.putExtra("storeName", malls.get(position - listView.getHeaderViewsCount()).getName());
                intent.putExtra("storeIcon", malls.get(position - listView.getHeaderViewsCount()).getImgurl());
                intent.putExtra("storeDetail", malls.get(position - listView.getHeaderViewsCount()).getIntroduce());
                startActivity(intent);
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        foodStyle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each button only changes Categoriesid and refetches, so the list always shows
                // whichever request answered last.
                Categoriesid = 11;
                getFoodStyleData();
            }
        });
        fruit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Categoriesid = 12;
                getFoodStyleData();
            }
        });
        drink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Categoriesid = 13;
                getFoodStyleData();
            }
        });
        snack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Categoriesid = 14;
                getFoodStyleData();
            }
        });
    }

    private void getFoodStyleData() {
        // Clears the list the adapter currently holds before fetching. After a successful
        // response, malls points to the server's list, so that list is the one cleared next time.
        malls.clear();
        final LoadingDialog dialog = new LoadingDialog(SchoolFoodActivity.this);
        dialog.show();
        OkHttpClientManager.ResultCallback<MyResponse<List<SchoolFoodMall>>> callback = new OkHttpClientManager.ResultCallback<MyResponse<List<SchoolFoodMall>>>() {
            @Override
            public void onError(Request request, Exception e) {
                Toast.makeText(SchoolFoodActivity.this, R.string.request_error, Toast.LENGTH_LONG).show();
                dialog.dismiss();
            }

            @Override
            public void onResponse(MyResponse<List<SchoolFoodMall>> response) {
                if(response.isState()) {
                    // The server list replaces the reference, and is then handed to the adapter so
                    // both share it again.
                    malls = response.getDataInfo();
                    adapter.setData(malls);
                    adapter.notifyDataSetChanged();

                }else{
                    Toast.makeText(SchoolFoodActivity.this, response.getMessage(), Toast.LENGTH_SHORT).show();
                }
                dialog.dismiss();
            }
        };
        // Always asks for page 1 with 10 stores, with empty ordering fields, so only the first 10
        // stores of a category appear.
        OkHttpClientManager.postAsyn("http://203.0.113.10/api/Store/GetStoreList", callback,
                new OkHttpClientManager.Param("pageindex", "1")
                , new OkHttpClientManager.Param("pagecount", "10")
                , new OkHttpClientManager.Param("Categoriesid", Categoriesid + "")
                , new OkHttpClientManager.Param("Orderbyfield", "")
                , new OkHttpClientManager.Param("Orderby", "")
        );
    }

    /**
     * 获得topViewPager数据并初始化 topViewPager
     */
    private void initTopViewPager() {
        schoolFoodViewPagerIndicator = (LinearLayout) findViewById(R.id.school_food_gallery_indicator);
        schoolFoodViewPager = (ViewPager) findViewById(R.id.school_food_viewpager);
        schoolFoodViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                // The new position is passed in arg1 so the handler can track the page now
                // showing.
                topViewPagerHandler.sendMessage(Message.obtain(topViewPagerHandler, SchoolFoodImageHandler.MSG_PAGE_CHANGED, position, 0));

                // Maps the pager position onto an image index. For example, position 1073741823
                // with 3 images gives 1073741823 % 3 = 0, so the first dot is highlighted.
                int select = position % picList.size();
                for (int i = 0; i < picList.size(); i++) {
                    // Each dot is removed and a fresh one inserted at the same index. This
                    // rebuilds every dot so that only the selected one uses the "on" drawable, and
                    // the child order stays aligned with image order.
                    schoolFoodViewPagerIndicator.removeViewAt(i);
                    ImageView view = new ImageView(SchoolFoodActivity.this);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Tools.dip2px(SchoolFoodActivity.this, 5), Tools.dip2px(SchoolFoodActivity.this, 5));
                    params.setMargins(0, 0, Tools.dip2px(SchoolFoodActivity.this, 3), Tools.dip2px(SchoolFoodActivity.this, 5));
                    view.setLayoutParams(params);
                    if (i != select) {
                        view.setImageResource(R.drawable.shape_indicator_off);
                    } else {
                        view.setImageResource(R.drawable.shape_indicator_on);
                    }
                    schoolFoodViewPagerIndicator.addView(view, i);
                    imageAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Idle schedules the next auto-advance after MSG_DELAY. Dragging sends
                // MSG_KEEP_SILENT to the handler. Settling sends nothing.
                switch (state) {
                    case ViewPager.SCROLL_STATE_IDLE:
                        topViewPagerHandler.sendEmptyMessageDelayed(SchoolFoodImageHandler.MSG_UPDATE_IMAGE, SchoolFoodImageHandler.MSG_DELAY);
                        break;
                    case ViewPager.SCROLL_STATE_DRAGGING:
                        topViewPagerHandler.sendEmptyMessage(SchoolFoodImageHandler.MSG_KEEP_SILENT);
                        break;
                }
            }
        });
        // Integer.MAX_VALUE / 2 is 1073741823; because onPageSelected reduces positions modulo the
        // image count, any such large position still selects a valid dot.
        schoolFoodViewPager.setCurrentItem(Integer.MAX_VALUE / 2);
        setTopViewPagerData();
    }
    /**
     * Fetches the banner images for school id 1 and builds the pages and dots from the response.
     */
    private void setTopViewPagerData() {
        final LoadingDialog dialog = new LoadingDialog(SchoolFoodActivity.this);
        dialog.show();
        OkHttpClientManager.ResultCallback<MyResponse<List<GalleryModel>>> callback = new OkHttpClientManager.ResultCallback<MyResponse<List<GalleryModel>>>() {
            @Override
            public void onError(Request request, Exception e) {
                Toast.makeText(SchoolFoodActivity.this, R.string.request_error, Toast.LENGTH_LONG).show();
                dialog.dismiss();
            }

            @Override
            public void onResponse(MyResponse<List<GalleryModel>> response) {
                if (response.isState()) {
                    Log.i("paofan", "true");

                    picList = response.getDataInfo();
                    views = new ArrayList<ImageView>();
                    // For each image, a page view is loaded by Picasso at screen width by 140dp,
                    // center-cropped, with a placeholder on error. A matching 5dp dot is built
                    // with a 3dp right margin and a 5dp bottom margin.
                    for (int i = 0; i < picList.size(); i++) {
                        ImageView view = new ImageView(SchoolFoodActivity.this);
                        Picasso.with(SchoolFoodActivity.this).load(picList.get(i).getImgurl())
                                .error(R.mipmap.mall_placeholder_square)
                                .resize(width, Tools.dip2px(SchoolFoodActivity.this, 140))
                                .centerCrop()
                                .into(view);
                        ImageView indicator = new ImageView(SchoolFoodActivity.this);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Tools.dip2px(SchoolFoodActivity.this, 5), Tools.dip2px(SchoolFoodActivity.this, 5));
                        params.setMargins(0, 0, Tools.dip2px(SchoolFoodActivity.this, 3), Tools.dip2px(SchoolFoodActivity.this, 5));
                        // Dots are added only while there are fewer children than images, so a
                        // repeated load does not duplicate them. The first dot starts highlighted.
                        if (schoolFoodViewPagerIndicator.getChildCount() < picList.size()) {
                            indicator.setLayoutParams(params);
                            if (i == 0) {
                                indicator.setBackgroundResource(R.drawable.shape_indicator_on);
                            } else {
                                indicator.setBackgroundResource(R.drawable.shape_indicator_off);
                            }
                            schoolFoodViewPagerIndicator.addView(indicator);
                        }
                        views.add(view);

                    }

                    // A new adapter is built on each successful load, over the freshly created
                    // page views.
                    imageAdapter = new ImageAdapter(views);
                    schoolFoodViewPager.setAdapter(imageAdapter);
                    // Auto-rotation starts only when there are at least two images; a single image
                    // stays still.
                    if (picList.size() > 1)
                        topViewPagerHandler.sendEmptyMessageDelayed(SchoolFoodImageHandler.MSG_UPDATE_IMAGE, SchoolFoodImageHandler.MSG_DELAY);

                } else {
                    Log.i("paofan", "false");
                    Toast.makeText(SchoolFoodActivity.this, response.getMessage(), Toast.LENGTH_SHORT).show();
                }
                Log.i("paofan", "end");
                // Runs after both branches, so the dialog closes on success and on a
                // server-reported failure.
                dialog.dismiss();
            }
        };
        OkHttpClientManager.postAsyn("http://203.0.113.10/api/ImgInfo/CanteenShow", callback, new OkHttpClientManager.Param(
                "Schoolid", "1"
        ));
    }
}
