/*
 * Titled group of TodayMall entries filled by Gson; Shopmodel is null when the JSON leaves it out.
 */
package com.valrotia.www.paofan.model;

import java.util.List;

/**
 * 首页今日商品，Title为"每日特价"时显示特价
 */
public class TodayMallAll {
    String Title;
    List<TodayMall> Shopmodel;

    public String getTitle() {
        return Title;
    }

    public List<TodayMall> getShopmodel() {
        return Shopmodel;
    }
}
