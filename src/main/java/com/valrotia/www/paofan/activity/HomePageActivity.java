/*
 * Runs the app's home screen: it binds the header, the shortcut tiles, an image carousel, a
 * rotating notice banner and a row of four featured shops, and only lets logged-in users into
 * several entries. On each onResume, a logged-in user sets off three chained async POSTs, each
 * sending the stored schoolId as Schoolid: gallery, then notices, then featured shops. Each step
 * starts the next from both its error and success callbacks, so the one LoadingDialog is dismissed
 * by the last step. Carousel pacing goes through HomePageImageHandler messages; a Timer drives the
 * notice rotation. Pressing back twice within two seconds ends the process.
 */
package com.valrotia.www.paofan.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valrotia.www.paofan.R;
import com.valrotia.www.paofan.adapter.ImageAdapter;
import com.valrotia.www.paofan.model.GalleryModel;
import com.valrotia.www.paofan.model.MyResponse;
import com.valrotia.www.paofan.model.TodayMall;
import com.valrotia.www.paofan.model.TodayMallAll;
import com.valrotia.www.paofan.tools.HomePageImageHandler;
import com.valrotia.www.paofan.tools.OkHttpClientManager;
import com.valrotia.www.paofan.tools.SharedPreferencesUtil;
import com.valrotia.www.paofan.tools.Tools;
import com.valrotia.www.paofan.view.BaseActivity;
import com.valrotia.www.paofan.view.LoadingDialog;
import com.squareup.okhttp.Request;
import com.squareup.picasso.Picasso;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Description: 首页
 */
public class HomePageActivity extends BaseActivity {

    /**
     * Flipped only by the pop-menu listener, in the same step that swaps the menu icon and shows
     * or hides the more-menu, so the flag, the icon and the menu visibility change together.
     */
    private boolean isHomePageMenuPoped = false;//首页的更多按钮是否被弹出

    private RelativeLayout topViewpagerRl;
    public ViewPager homePageViewPager;
    private ImageAdapter imageAdapter;
    /**
     * Receives the carousel messages (auto-advance, keep silent, page changed) from the page
     * listener and from the gallery response; it is handed the activity wrapped in a
     * WeakReference.
     */
    public HomePageImageHandler topViewPagerHandler = new HomePageImageHandler(new WeakReference<HomePageActivity>(this));
    private LinearLayout homePageViewPagerIndicator;// 轮播图的indicator
    /**
     * Rebuilt on each successful gallery response, one ImageView per urlList entry in list order,
     * then handed to a new ImageAdapter.
     */
    private List<ImageView> views;//轮播图的ImageView集
    /**
     * Latest gallery list from the server; null until the first successful gallery response. Its
     * size is the modulus that maps the pager's raw page number onto a dot index.
     */
    private List<GalleryModel> urlList;

    private ImageView chooseSchool;
    private ImageView noticeIcon;
    private TextView noticeText;
    private LinearLayout postBar, schoolFood, schoolGuide, shoppingMall, lifeService, calendar;
    private ImageView interestingNews, schoolThings;
    private ImageView notLoginTopIcon; // 未登录时的顶部显示的图片
    /**
     * Notice entries from the last successful notice response; the handler reads them by index
     * modulo their count.
     */
    private List<GalleryModel> noticeUrlList;
    /**
     * Cancelled before each replacement in setNoticeData, so this activity has at most one notice
     * timer running at a time.
     */
    private Timer timer;
    private TimerTask timerTask;

    private ImageView todayIcon1, todayIcon2, todayIcon3, todayIcon4;
    private TextView todayName1, todayName2, todayName3, todayName4;
    private TextView todayPrice1, todayPrice2, todayPrice3, todayPrice4;

    private TextView search;

    /**
     * Screen width in pixels, read once in onCreate; Picasso uses it as the target width when it
     * resizes gallery and notice images.
     */
    int width; // 屏幕的宽度

    /**
     * Running count of notice ticks. It starts at -1 because the handler increments before
     * reading, so the first tick shows entry 0. It is not reset when a new notice list arrives;
     * the next tick just takes the running count modulo the new size.
     */
    private int index = -1;

    /**
     * Created with the activity on the main thread, so messages posted from the Timer's background
     * thread are handled on the UI thread, where the notice views can be changed. Each message,
     * whatever its what value, moves to the next entry: with three notices the ticks show entries
     * 0, 1, 2, 0, 1 and so on.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            index++;
            // 通过Picasso加载网络图片
            Picasso.with(HomePageActivity.this).load(noticeUrlList.get(index % noticeUrlList.size()).getImgurl())
                    .error(R.mipmap.mall_placeholder_square)
                    .resize(width, Tools.dip2px(HomePageActivity.this, 100))
                    .centerCrop().into(noticeIcon);
            // The title comes from the same index % size entry as the image above, so picture and
            // text stay paired.
            noticeText.setText(noticeUrlList.get(index % noticeUrlList.size()).getTitle());
            Log.i("paofan", "imgurl==" + noticeUrlList.get(index % noticeUrlList.size()).getImgurl());
            Log.i("paofan", "title==" + noticeUrlList.get(index % noticeUrlList.size()).getTitle());
        }
    };

    /**
     * Inflates the layout, looks up every view and wires all click listeners, then sets up the
     * carousel listener; no server data is requested here, because onResume does that.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_page);

        // The system_bar image is made visible only when SDK_INT is KITKAT (API 19) or later; on
        // older releases it keeps the visibility set in the layout.
        ImageView systembar = (ImageView) findViewById(R.id.system_bar);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            systembar.setVisibility(View.VISIBLE);

        // Captured here, before any request is sent, so the image callbacks that resize to this
        // width always find it set.
        WindowManager wm = this.getWindowManager();
        width = wm.getDefaultDisplay().getWidth();

        notLoginTopIcon = (ImageView) findViewById(R.id.home_page_not_login_top_icon); // 顶部未登录时显示的图片
        topViewpagerRl = (RelativeLayout) findViewById(R.id.home_page_gallery_content);
        noticeIcon = (ImageView) findViewById(R.id.home_page_notice_icon);
        noticeText = (TextView) findViewById(R.id.home_page_notice_text);
        schoolFood = (LinearLayout) findViewById(R.id.home_page_school_food);
        shoppingMall = (LinearLayout) findViewById(R.id.home_page_shopping_mall);
        schoolGuide = (LinearLayout) findViewById(R.id.home_page_school_guide);
        lifeService = (LinearLayout) findViewById(R.id.home_page_life_service);
        calendar = (LinearLayout) findViewById(R.id.home_page_timetables);
        postBar = (LinearLayout) findViewById(R.id.home_page_post_bar);

        todayIcon1 = (ImageView) findViewById(R.id.home_page_today_1_icon);
        todayIcon2 = (ImageView) findViewById(R.id.home_page_today_2_icon);
        todayIcon3 = (ImageView) findViewById(R.id.home_page_today_3_icon);
        todayIcon4 = (ImageView) findViewById(R.id.home_page_today_4_icon);
        todayName1 = (TextView) findViewById(R.id.home_page_today_1_name);
        todayName2 = (TextView) findViewById(R.id.home_page_today_2_name);
        todayName3 = (TextView) findViewById(R.id.home_page_today_3_name);
        todayName4 = (TextView) findViewById(R.id.home_page_today_4_name);

        todayPrice1 = (TextView) findViewById(R.id.home_page_today_1_price);
        todayPrice2 = (TextView) findViewById(R.id.home_page_today_2_price);
        todayPrice3 = (TextView) findViewById(R.id.home_page_today_3_price);
        todayPrice4 = (TextView) findViewById(R.id.home_page_today_4_price);

        chooseSchool = (ImageView) findViewById(R.id.home_page_choose_school);
        chooseSchool.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // Search opens Html5Activity directly, with no login check.
        search = (TextView) findViewById(R.id.home_page_search);
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(HomePageActivity.this, Html5Activity.class));
            }
        });
        interestingNews = (ImageView) findViewById(R.id.home_page_interesting_news);
        schoolThings = (ImageView) findViewById(R.id.home_page_school_things);

        // The post bar tile, like the calendar, mall, life service and guide tiles below, only
        // shows a toast saying the feature is not open yet.
        postBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(HomePageActivity.this, "该功能尚未开放，敬请期待", Toast.LENGTH_SHORT).show();
            }
        });
        // Opens the screen only when Tools.isLogin returns true; otherwise this listener starts
        // nothing. School things and school food use the same check.
        interestingNews.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                   if (Tools.isLogin(HomePageActivity.this )) {
                startActivity(new Intent(HomePageActivity.this, InterestingNewsActivity.class));
                }
            }
        });
        schoolThings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Tools.isLogin(HomePageActivity.this )) {
                startActivity(new Intent(HomePageActivity.this, SchoolThingsActivity.class));
                }
            }
        });
        calendar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(HomePageActivity.this, "该功能尚未开放，敬请期待", Toast.LENGTH_SHORT).show();
            }
        });
        shoppingMall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(HomePageActivity.this, "该功能尚未开放，敬请期待", Toast.LENGTH_SHORT).show();
            }
        });
        lifeService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(HomePageActivity.this, "该功能尚未开放，敬请期待", Toast.LENGTH_SHORT).show();
            }
        });

        schoolFood.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean isLogin = Tools.isLogin(HomePageActivity.this);
                if(isLogin){
                Intent intent = new Intent(HomePageActivity.this, SchoolFoodActivity.class);
                startActivity(intent);
                    }
            }
        });

        schoolGuide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(HomePageActivity.this, "该功能尚未开放，敬请期待", Toast.LENGTH_SHORT).show();
            }
        });


        // Reads the stored "Login" flag directly, defaulting to false when it is absent, and sends
        // the user to user settings if it is set or to the login screen if not.
        final ImageView login = (ImageView) findViewById(R.id.login_login);
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // 已登录进入用户设置，未登录进入登录界面
                boolean isLogin = SharedPreferencesUtil.getinstance(HomePageActivity.this).getBoolean("Login", false);
                if (isLogin) {
                    Intent intent = new Intent(HomePageActivity.this, UserSettingActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(HomePageActivity.this, LoginActivity.class);
                    startActivity(intent);

                }

            }
        });


        //点击更多显示更多item
        final ImageView homePagePopMenu = (ImageView) findViewById(R.id.home_page_pop_menu);
        final LinearLayout homePageMoreMenu = (LinearLayout) findViewById(R.id.home_page_more_menu);
        // Clicks do anything only for logged-in users; each one then flips between the collapsed
        // icon with the menu hidden and the popped icon with the menu shown.
        homePagePopMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Tools.isLogin(HomePageActivity.this)) {

                    if (isHomePageMenuPoped) {
                        homePagePopMenu.setBackgroundResource(R.mipmap.home_page_pop_menu);
                        homePageMoreMenu.setVisibility(View.GONE);
                        isHomePageMenuPoped = false;
                    } else {//第一次弹出
                        homePagePopMenu.setBackgroundResource(R.mipmap.home_page_menu_poped);
                        homePageMoreMenu.setVisibility(View.VISIBLE);
                        isHomePageMenuPoped = true;
                    }
                }
            }
        });

        // Only the page listener and start page are set up here; the images arrive later, when
        // onResume calls setTopViewPagerData.
        initHomePageTopViewPager();

    }

    /**
     * Runs on every return to this screen, so all three requests are sent again and re-read the
     * stored login state and schoolId each time.
     */
    @Override
    protected void onResume() {
        super.onResume();
        setTopViewPagerData();

    }


    /**
     * 初始化轮播图
     */
    private void initHomePageTopViewPager() {
        // The indicator holds one small dot per gallery image; the dots are added in the gallery
        // response and redrawn on each page change.
        homePageViewPagerIndicator = (LinearLayout) findViewById(R.id.home_page_gallery_indicator); // viewpager的indicator
        homePageViewPager = (ViewPager) findViewById(R.id.home_page_viewpager);
        homePageViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            // Forwards the raw page number to the handler as arg1 of MSG_PAGE_CHANGED, then
            // reduces it to a list index and redraws every dot.
            @Override
            public void onPageSelected(int position) {
                // 通知handler页面已切换，并重建indicator的选中状态
                topViewPagerHandler.sendMessage(Message.obtain(topViewPagerHandler,
                        HomePageImageHandler.MSG_PAGE_CHANGED, position, 0));
                // Example: with three images on page 1073741825, 1073741825 % 3 = 2, so the third
                // dot is switched on and the other two off.
                position = position % urlList.size();
                for (int i = 0; i < urlList.size(); i++) {
                    // Each dot is replaced in place: the child at i is removed and a fresh 5 dp
                    // dot is added back at i. The indicator must therefore already hold at least
                    // urlList.size() children, which the gallery response provides.
                    homePageViewPagerIndicator.removeViewAt(i);
                    ImageView indicatorImage = new ImageView(HomePageActivity.this);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                            Tools.dip2px(HomePageActivity.this, 5),
                            Tools.dip2px(HomePageActivity.this, 5)
                    );
                    layoutParams.setMargins(0, 0,
                            Tools.dip2px(HomePageActivity.this, 3),
                            Tools.dip2px(HomePageActivity.this, 5));
                    indicatorImage.setLayoutParams(layoutParams);

                    // Only the dot whose index equals the reduced position gets the "on" shape;
                    // all the others get "off".
                    if (i != position) {
                        indicatorImage.setImageResource(R.drawable.shape_indicator_off);
                    } else {
                        indicatorImage.setImageResource(R.drawable.shape_indicator_on);
                    }
                    homePageViewPagerIndicator.addView(indicatorImage, i);
                    imageAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // The handler gets a pause message as soon as the user starts dragging, and a
                // fresh delayed advance once the pager settles into idle.
                switch (state) {
                    case ViewPager.SCROLL_STATE_IDLE:// viewpager空闲状态，5s后图片自动滚动
                        // Each return to idle queues one more delayed MSG_UPDATE_IMAGE, which is
                        // how automatic advance resumes after the user lets go.
                        topViewPagerHandler.sendEmptyMessageDelayed(HomePageImageHandler.MSG_UPDATE_IMAGE, HomePageImageHandler.MSG_DELAY);
                        break;
                    case ViewPager.SCROLL_STATE_DRAGGING: // viewpager拖动状态，停止图片滚动
                        // Sent at once, with no delay, when a drag starts.
                        topViewPagerHandler.sendEmptyMessage(HomePageImageHandler.MSG_KEEP_SILENT);
                        break;
                    case ViewPager.SCROLL_STATE_SETTLING: //viewpager滚动过程，空指令
                    default:
                        break;
                }
            }
        });

        // 默认选择中间，使用户看不到边界
        int position = Integer.MAX_VALUE / 2;

        // Integer.MAX_VALUE / 2 is 1073741823, which leaves about a billion pages in each
        // direction. Through the modulo in onPageSelected it maps to a list index: with three
        // images 1073741823 % 3 = 0, the first image.
        homePageViewPager.setCurrentItem(position);
    }

    /**
     * 设置轮播图的图片和indicator的数量和选择状态
     */
    private void setTopViewPagerData() {

        // When logged out, the gallery is hidden, a bundled top image is shown, and the notice
        // falls back to a bundled icon with empty text. No request is sent and no dialog is shown.
        if (!Tools.isLogin(this)) {
            topViewpagerRl.setVisibility(View.GONE);
            notLoginTopIcon.setVisibility(View.VISIBLE);
            noticeIcon.setImageResource(R.mipmap.paofan_notice_icon);
            noticeText.setText("");
        } else {
            topViewpagerRl.setVisibility(View.VISIBLE);
            notLoginTopIcon.setVisibility(View.GONE);
            // One dialog is created here and passed down the chain of three requests; only
            // getTodayMalls dismisses it.
            final LoadingDialog dialog = new LoadingDialog(this);
            dialog.show();

            OkHttpClientManager.ResultCallback<MyResponse<List<GalleryModel>>> resultCallback = new OkHttpClientManager.ResultCallback<MyResponse<List<GalleryModel>>>() {
                @Override
                public void onError(Request request, Exception e) {
                    Toast.makeText(HomePageActivity.this, R.string.request_error, Toast.LENGTH_LONG).show();
                    // A failed gallery request still moves on to the notice request, so the dialog
                    // reaches the step that dismisses it.
                    setNoticeData(dialog); // 即使轮播图加载失败，后续数据也要加载出来
                }

                @Override
                public void onResponse(MyResponse<List<GalleryModel>> response) {
                    // The notice request is sent before this response is parsed, so the gallery
                    // views below are built while the next request is in flight.
                    setNoticeData(dialog); // 请求返回后继续获取后续数据
                    if (response.isState()) { //reponse为true的时候
                        Log.i("paofan", "true");

                        // Replaced before the views and dots are built, so later onPageSelected
                        // calls take the modulo over this new list.
                        urlList = response.getDataInfo();

                        views = new ArrayList<>();
                        // For each gallery entry, one page ImageView is loaded through Picasso at
                        // screen width and 140 dp height, and one indicator dot is added if
                        // needed.
                        for (int i = 0; i < urlList.size(); i++) {
                            ImageView imageView = new ImageView(HomePageActivity.this);
                            // 通过Picasso加载网络图片
                            Picasso.with(HomePageActivity.this).load(urlList.get(i).getImgurl())
                                    .error(R.mipmap.mall_placeholder_square)
                                    .resize(width, Tools.dip2px(HomePageActivity.this, 140))
                                    .centerCrop().into(imageView);
                            imageView.setScaleType(ImageView.ScaleType.FIT_XY);

                            ImageView indicatorImage = new ImageView(HomePageActivity.this);
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                                    Tools.dip2px(HomePageActivity.this, 5),
                                    Tools.dip2px(HomePageActivity.this, 5)
                            );
                            layoutParams.setMargins(0, 0,
                                    Tools.dip2px(HomePageActivity.this, 3),
                                    Tools.dip2px(HomePageActivity.this, 5));

                            // Dots are only added while there are fewer than the entries, and they
                            // are never removed here. With a first list of three, dots 0 to 2 are
                            // added with the first one on; a later reload of three finds three
                            // children and adds none.
                            if (homePageViewPagerIndicator.getChildCount() < urlList.size()) {
                                indicatorImage.setLayoutParams(layoutParams);
                                // 设置轮播图indicator，刚开始默认选中第一个
                                if (i == 0) {
                                    indicatorImage.setBackgroundResource(R.drawable.shape_indicator_on);
                                } else {
                                    indicatorImage.setBackgroundResource(R.drawable.shape_indicator_off);
                                }
                                homePageViewPagerIndicator.addView(indicatorImage);
                            }

                            views.add(imageView);
                        }

                        // A new adapter built from views replaces the previous one on every
                        // successful load.
                        imageAdapter = new ImageAdapter(views);
                        homePageViewPager.setAdapter(imageAdapter);
                        // With exactly one image, no auto-advance message is queued, though its
                        // single dot is still added.
                        if (urlList.size() > 1) { // 超过一张图片才进行自动轮播
                            topViewPagerHandler.sendEmptyMessageDelayed(HomePageImageHandler.MSG_UPDATE_IMAGE, HomePageImageHandler.MSG_DELAY);
                        }

                    } else { // 错误情况
                        Log.i("paofan", "false");
                        // When the server reports failure, its message is shown and urlList, the
                        // dots and the pager keep their previous content.
                        Toast.makeText(HomePageActivity.this, response.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                    Log.i("paofan", "end");
                }
            };

            // 请求获取图片的url
            OkHttpClientManager.postAsyn("http://203.0.113.10/api/ImgInfo/HomePageShow", resultCallback,
                    new OkHttpClientManager.Param("Schoolid", SharedPreferencesUtil.getinstance(this).getString("schoolId")));
        }

    }

    /**
     * 设置通知栏的图片和文字
     */
    private void setNoticeData(final LoadingDialog dialog) {

        // Second step of the chain: requests the notices for the stored school and, whatever the
        // outcome, hands the same dialog on to getTodayMalls.
        OkHttpClientManager.ResultCallback<MyResponse<List<GalleryModel>>> resultCallback =
                new OkHttpClientManager.ResultCallback<MyResponse<List<GalleryModel>>>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        Toast.makeText(HomePageActivity.this, R.string.request_error, Toast.LENGTH_LONG).show();
                        getTodayMalls(dialog); // 即使加载失败，后续数据也要加载出来
                    }

                    @Override
                    public void onResponse(MyResponse<List<GalleryModel>> response) {
                        // The shop request is sent before this response is parsed, just as the
                        // gallery step does.
                        getTodayMalls(dialog); // 请求返回后继续获取后续数据
                        if (response.isState()) {
                            Log.i("paofan", "true");

                            noticeUrlList = response.getDataInfo();

                            // The task only posts a message; every change to the views happens on
                            // the main thread in handler.
                            timerTask = new TimerTask() {
                                @Override
                                public void run() {
                                    handler.sendEmptyMessage(0x111);
                                }
                            };
                            // onResume runs this step again on each return, so the earlier timer
                            // is cancelled before a new one takes its place.
                            if (timer != null) { // 每次回到首页都会重新请求，先停掉上次的定时器
                                timer.cancel();
                            }
                            timer = new Timer();
                            // With more than one notice, the timer runs at once (delay 0) and then
                            // every 5000 ms. A single notice is shown directly with no timer. An
                            // empty list shows nothing new, and the new Timer is never scheduled.
                            if (noticeUrlList.size() > 1) {
                                timer.schedule(timerTask, 0, 5000);
                            } else if (noticeUrlList.size() == 1) {
                                Picasso.with(HomePageActivity.this).load(noticeUrlList.get(0).getImgurl())
                                        .error(R.mipmap.mall_placeholder_square)
                                        .resize(width, Tools.dip2px(HomePageActivity.this, 100))
                                        .centerCrop().into(noticeIcon);
                                noticeText.setText(noticeUrlList.get(0).getTitle());

                            }
                        } else { // 错误情况
                            Log.i("paofan", "false");
                            // On a server failure, its message is shown; noticeUrlList and any
                            // running timer stay as they were.
                            Toast.makeText(HomePageActivity.this, response.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                        Log.i("paofan", "end");
                    }
                };

        // 请求获取图片的url
        OkHttpClientManager.postAsyn("http://203.0.113.10/api/ImgInfo/NoticeShow", resultCallback,
                new OkHttpClientManager.Param("Schoolid", SharedPreferencesUtil.getinstance(this).getString("schoolId")));

    }

    /**
     * 获取每日特价或者广告商家
     */
    private void getTodayMalls(final LoadingDialog dialog) {

        // Last step of the chain: fills up to four featured slots from the shop list, and
        // dismisses the shared dialog on both error and success.
        OkHttpClientManager.ResultCallback<MyResponse<TodayMallAll>> resultCallback =
                new OkHttpClientManager.ResultCallback<MyResponse<TodayMallAll>>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        Toast.makeText(HomePageActivity.this, R.string.request_error, Toast.LENGTH_LONG).show();
                        dialog.dismiss();
                    }

                    @Override
                    public void onResponse(final MyResponse<TodayMallAll> response) {
                        if (response.isState()) {

                            // Needs non-null data and a non-empty shop list; otherwise every slot
                            // keeps what it showed before.
                            if (response.getDataInfo() != null && !(response.getDataInfo().getShopmodel().size() == 0)) {
                                // Slot i is filled only when the list has more than i entries;
                                // slot 0 just needs the non-empty check above. With two shops,
                                // slots 1 and 2 are filled, and slots 3 and 4 keep their earlier
                                // text and click listeners.
                                for (int i = 0; i < 4; i++) {
                                    // Copies i into a final local so the anonymous listeners can
                                    // capture it; inside this loop it hides the notice index
                                    // field.
                                    final int index = i;
                                    String pricePrefix;

                                    // The prefix depends on the section title. For a title of
                                    // "每日特价" and a price of 9.9, the slot shows "特价：9.9"; any
                                    // other title gives "单价：9.9".
                                    if (response.getDataInfo().getTitle().equals("每日特价"))
                                        pricePrefix = "特价：";
                                    else
                                        pricePrefix = "单价：";

                                    switch (i) {
                                        case 0:
                                            todayIcon1.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    Intent intent = new Intent(HomePageActivity.this, FoodDetailActivity.class);
                                                    // The shop id is read when the user clicks, from the
                                                    // captured response at the captured index; couponId
                                                    // is always sent as "0".
                                                    intent.putExtra("mallId", response.getDataInfo().getShopmodel().get(
                                                            index).getShopid());
                                                    intent.putExtra("couponId", "0");
                                                    startActivity(intent);
                                                }
                                            });
                                            todayName1.setText(response.getDataInfo().getShopmodel().get(i).getName());
                                            todayPrice1.setText(pricePrefix + response.getDataInfo().getShopmodel().get(i).getPrice());
                                            break;
                                        case 1:
                                            if (response.getDataInfo().getShopmodel().size() >= 2) {
                                                todayIcon2.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        Intent intent = new Intent(HomePageActivity.this, FoodDetailActivity.class);
                                                        intent.putExtra("mallId", response.getDataInfo().getShopmodel().get(
                                                                index).getShopid());
                                                        intent.putExtra("couponId", "0");
                                                        startActivity(intent);
                                                    }
                                                });
                                                todayName2.setText(response.getDataInfo().getShopmodel().get(i).getName());
                                                todayPrice2.setText(pricePrefix + response.getDataInfo().getShopmodel().get(i).getPrice());

                                            }
                                            break;
                                        case 2:
                                            if (response.getDataInfo().getShopmodel().size() >= 3) {
                                                todayIcon3.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        Intent intent = new Intent(HomePageActivity.this, FoodDetailActivity.class);
                                                        intent.putExtra("mallId", response.getDataInfo().getShopmodel().get(
                                                                index).getShopid());
                                                        intent.putExtra("couponId", "0");
                                                        startActivity(intent);
                                                    }
                                                });
                                                todayName3.setText(response.getDataInfo().getShopmodel().get(i).getName());
                                                todayPrice3.setText(pricePrefix + response.getDataInfo().getShopmodel().get(i).getPrice());
                                            }
                                            break;
                                        case 3:
                                            if (response.getDataInfo().getShopmodel().size() >= 4) {
                                                todayIcon4.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        Intent intent = new Intent(HomePageActivity.this, FoodDetailActivity.class);
                                                        intent.putExtra("mallId", response.getDataInfo().getShopmodel().get(
                                                                index).getShopid());
                                                        intent.putExtra("couponId", "0");
                                                        startActivity(intent);
                                                    }
                                                });
                                                todayName4.setText(response.getDataInfo().getShopmodel().get(i).getName());
                                                todayPrice4.setText(pricePrefix + response.getDataInfo().getShopmodel().get(i).getPrice());
                                            }
                                            break;
                                        default:
                                            break;
                                    }

                                }
                            }
                            Log.i("paofan", "true");

                        } else {
                            Log.i("paofan", "false");
                            Toast.makeText(HomePageActivity.this, response.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                        Log.i("paofan", "end");
                        // Reached after both the success and the failure branch, so the loading
                        // dialog from setTopViewPagerData closes here whenever the shop request
                        // returns a response.
                        dialog.dismiss();
                    }
                };

        // 请求获取商家列表
        OkHttpClientManager.postAsyn("http://203.0.113.10/api/Shop/GetAdvertisementShopListShow", resultCallback,
                new OkHttpClientManager.Param("Schoolid", SharedPreferencesUtil.getinstance(this).getString("schoolId")));

    }

    /**
     * Stops the notice rotation. timerTask and timer are assigned together in a successful notice
     * response, so a non-null timerTask means timer was assigned as well.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timerTask != null) {
            timerTask.cancel();
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Static, so it is shared across instances of this activity and outlives any one of them; only
     * mHandler clears it, two seconds after it is set.
     */
    private static boolean isExit = false;

    /**
     * For the back key, super.onKeyDown is not called; exit() decides what happens, and the method
     * returns false. Every other key goes to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            handled = false;
        } else
            handled = super.onKeyDown(keyCode, event);

        return handled;
    }

    /**
     * First press sets the flag, shows a hint and queues a reset after 2000 ms; a second press
     * while the flag is still set finishes the activity and then ends the process with
     * System.exit(0). Example: presses at 0 s and 1.5 s exit; presses at 0 s and 2.5 s just set
     * the flag again.
     */
    private void exit() {
        if (!isExit) {
            isExit = true;
            //如果isExit为false，将其变为true，表示待会儿在2秒内再次点击返回键就退出
            Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
            mHandler.sendEmptyMessageDelayed(0, 2000);//发送2秒延时消息

        } else {
            //退出当前应用
            this.finish();
            System.exit(0);
        }
    }

    /**
     * Ignores what the message holds; any message it receives clears isExit and closes the
     * double-press window.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            isExit = false;
        }
    };
}
