/*
 * One cart line filled by Gson and serialized with its Store. Id is the cart record's id and
 * Shopid is the product's, so the two cannot be swapped.
 */
package com.valrotia.www.paofan.model;

import java.io.Serializable;

/**
 * 购物车中的一件商品。isSelected只在客户端使用。
 */
public class StoreMall implements Serializable {
    String Id;//购物车记录id
    String Shopid;//商品id
    String ShopName;//商品名
    String Storeid;
    String Storename;
    String Img;
    float Price;
    int Number;
    boolean isSelected=false;//是否选中

    public String getId() {
        return Id;
    }

    public String getShopid() {
        return Shopid;
    }

    public String getShopName() {
        return ShopName;
    }

    public String getStoreid() {
        return Storeid;
    }

    public String getStorename() {
        return Storename;
    }

    public String getImg() {
        return Img;
    }

    public float getPrice() {
        return Price;
    }

    public int getNumber() {
        return Number;
    }

    /**
     * The only server field with a setter, so a quantity change is made in place without
     * rebuilding the item.
     */
    public void setNumber(int number) {
        Number = number;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
