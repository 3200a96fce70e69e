/*
 * One item line of an Order, filled by Gson from same-named keys and serialized along with the
 * order that holds it.
 */
package com.valrotia.www.paofan.model;

import java.io.Serializable;

/**
 * 订单里的一件商品
 */
public class OrderMall implements Serializable {
    String Shopid;//商品id
    String Shopname;//商品名
    String Storeid;
    String Storename;
    String Storeorderid;//订单号
    String Imgurl;
    String Introduction;
    /**
     * No line total is stored, so a caller multiplies Price by Number, e.g. 12.5 × 2 = 25.0.
     */
    float Price;//单价
    int Number;//数量
    /**
     * Stays 0 when the JSON has no Level key.
     */
    int Level;//评价星级

    public String getShopid() {
        return Shopid;
    }

    public String getShopname() {
        return Shopname;
    }

    public String getStoreid() {
        return Storeid;
    }

    public String getStorename() {
        return Storename;
    }

    public String getStoreorderid() {
        return Storeorderid;
    }

    public String getImgurl() {
        return Imgurl;
    }

    public String getIntroduction() {
        return Introduction;
    }

    public float getPrice() {
        return Price;
    }

    public int getNumber() {
        return Number;
    }

    public int getLevel() {
        return Level;
    }
}
