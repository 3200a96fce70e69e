/*
 * Holds the mall's top carousel ViewPager and a MallImageHandler built with a weak reference to
 * this activity. Both fields are public.
 */
package com.valrotia.www.paofan.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.valrotia.www.paofan.R;
import com.valrotia.www.paofan.tools.MallImageHandler;

import java.lang.ref.WeakReference;

/**
 * 商城：顶部轮播图，由MallImageHandler翻页
 */
public class MallActivity extends AppCompatActivity {
    public ViewPager mallViewpager;
    /**
     * The weak reference means the handler does not keep this activity from being
     * garbage-collected.
     */
    public MallImageHandler topViewPagerHandler = new MallImageHandler(new WeakReference<>(MallActivity.this));

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mall);
        mallViewpager = (ViewPager) findViewById(R.id.mall_viewpager);
    }
}
