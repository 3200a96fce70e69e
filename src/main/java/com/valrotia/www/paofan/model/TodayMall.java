/*
 * Read-only product entry with an id, a name and a float price, filled by Gson from same-named
 * keys.
 */
package com.valrotia.www.paofan.model;

/**
 * 首页今日商品
 */
public class TodayMall {
    String Shopid;
    String Name;
    float Price;

    public String getShopid() {
        return Shopid;
    }

    public String getName() {
        return Name;
    }

    public float getPrice() {
        return Price;
    }
}
