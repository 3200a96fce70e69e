package com.valrotia.www.paofan.activity;

import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.valrotia.www.paofan.R;
import com.valrotia.www.paofan.adapter.ImageAdapter;
import com.valrotia.www.paofan.model.GalleryModel;
import com.valrotia.www.paofan.model.MyResponse;
import com.valrotia.www.paofan.tools.MallImageHandler;
import com.valrotia.www.paofan.tools.OkHttpClientManager;
import com.valrotia.www.paofan.tools.SharedPreferencesUtil;
import com.valrotia.www.paofan.tools.Tools;
import com.valrotia.www.paofan.view.LoadingDialog;
import com.squareup.okhttp.Request;
import com.squareup.picasso.Picasso;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 商城：顶部轮播图，由MallImageHandler自动翻页
 */
public class MallActivity extends AppCompatActivity {
    public ViewPager mallViewpager;
    public MallImageHandler topViewPagerHandler = new MallImageHandler(new WeakReference<>(MallActivity.this));
    private int width;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mall);
        ImageView systemBar = (ImageView) findViewById(R.id.system_bar);
        if (Build.VERSION.SDK_INT >= 19) {
            systemBar.setVisibility(View.VISIBLE);
        }
        ImageView back = (ImageView) findViewById(R.id.mall_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        width = getWindowManager().getDefaultDisplay().getWidth();
        mallViewpager = (ViewPager) findViewById(R.id.mall_viewpager);
        mallViewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                topViewPagerHandler.sendMessage(Message.obtain(topViewPagerHandler, MallImageHandler.MSG_PAGE_CHANGED, position, 0));
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                switch (state) {
                    case ViewPager.SCROLL_STATE_IDLE:
                        topViewPagerHandler.sendEmptyMessageDelayed(MallImageHandler.MSG_UPDATE_IMAGE, MallImageHandler.MSG_DELAY);
                        break;
                    case ViewPager.SCROLL_STATE_DRAGGING:
                        topViewPagerHandler.sendEmptyMessage(MallImageHandler.MSG_KEEP_SILENT);
                        break;
                    default:
                        break;
                }
            }
        });
        setTopViewPagerData();
    }

    private void setTopViewPagerData() {
        final LoadingDialog dialog = new LoadingDialog(this);
        dialog.show();
        OkHttpClientManager.ResultCallback<MyResponse<List<GalleryModel>>> callback = new OkHttpClientManager.ResultCallback<MyResponse<List<GalleryModel>>>() {
            @Override
            public void onError(Request request, Exception e) {
                Toast.makeText(MallActivity.this, R.string.request_error, Toast.LENGTH_LONG).show();
                dialog.dismiss();
            }

            @Override
            public void onResponse(MyResponse<List<GalleryModel>> response) {
                if (response.isState()) {
                    List<ImageView> views = new ArrayList<>();
                    for (GalleryModel picture : response.getDataInfo()) {
                        ImageView view = new ImageView(MallActivity.this);
                        Picasso.with(MallActivity.this).load(picture.getImgurl())
                                .error(R.mipmap.mall_placeholder_square)
                                .resize(width, Tools.dip2px(MallActivity.this, 150))
                                .centerCrop()
                                .into(view);
                        views.add(view);
                    }
                    mallViewpager.setAdapter(new ImageAdapter(views));
                    // 超过一张图片才自动轮播
                    if (views.size() > 1) {
                        topViewPagerHandler.sendEmptyMessageDelayed(MallImageHandler.MSG_UPDATE_IMAGE, MallImageHandler.MSG_DELAY);
                    }
                } else {
                    Toast.makeText(MallActivity.this, response.getMessage(), Toast.LENGTH_SHORT).show();
                }
                dialog.dismiss();
            }
        };
        OkHttpClientManager.postAsyn("http://203.0.113.10/api/ImgInfo/MallShow", callback,
                new OkHttpClientManager.Param("Schoolid", SharedPreferencesUtil.getinstance(this).getString("schoolId")));
    }
}
