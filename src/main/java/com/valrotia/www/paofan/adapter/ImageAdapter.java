/*
 * Pages through a fixed list of ImageViews in a ViewPager, wrapping the page index around the list
 * so the pager can keep moving forward. Each page reuses one of the same ImageView objects rather
 * than a copy. So instantiateItem detaches a view from wherever it sits before adding it to the
 * container.
 */
package com.valrotia.www.paofan.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

import java.util.List;

/**
 * 轮播图适配器（主页、食堂），第position页显示第position % size张图片
 */
public class ImageAdapter extends PagerAdapter {

    List<ImageView> views;

    public ImageAdapter(List<ImageView> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        // 超过一张图片时数量设为最大值，handler里一直增大的currentItem才能无限轮播
        if (views.size() > 1) {
            return Integer.MAX_VALUE;
        }
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // For example, with 3 images, page 7 uses 7 % 3 = 1, the second image.
        ImageView view = views.get(position % views.size());
        // 同一个ImageView会在不同的页出现，先从原来的父布局中移除
        ViewParent parent = view.getParent();
        if (parent != null) {
            ((ViewGroup) parent).removeView(view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // 不在这里移除：图片只有两三张时，被销毁的页和正在显示的页可能是同一个ImageView，
        // 由instantiateItem移动它
    }
}
