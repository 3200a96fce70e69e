/*
 * Cart group for one store, filled by Gson and passed whole between screens through Serializable.
 * allPrice and isSelected are ordinary fields, so Gson and serialization both carry them as well.
 */
package com.valrotia.www.paofan.model;

import java.io.Serializable;
import java.util.List;

/**
 * 购物车中的一个商家。allPrice和isSelected只在客户端使用。
 */
public class Store implements Serializable {
    List<StoreMall> ShopModels;
    String Storeid;
    String Storename;
    /**
     * Stays 0 until setAllPrice is called.
     */
    float allPrice;//该店的金额，用于判断优惠券
    boolean isSelected=false;//是否选中

    /**
     * Returns the list itself, so a change to one of its items, such as toggling selection, shows
     * in this store.
     */
    public List<StoreMall> getShopModels() {
        return ShopModels;
    }

    public String getStoreid() {
        return Storeid;
    }

    public void setStoreid(String storeid) {
        Storeid = storeid;
    }

    public String getStorename() {
        return Storename;
    }

    public void setStorename(String storename) {
        Storename = storename;
    }

    public float getAllPrice() {
        return allPrice;
    }

    public void setAllPrice(float allPrice) {
        this.allPrice = allPrice;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
