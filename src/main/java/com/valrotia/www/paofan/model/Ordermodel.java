/*
 * Write-only request record with setters and no getters; Gson writes the three strings under their
 * field names, and an unset field stays null.
 */
package com.valrotia.www.paofan.model;

/**
 * 下单时的一条商品记录，SumCount是购买数量（字符串）
 */
public class Ordermodel {
    String Shopid;
    String Storeid;
    String SumCount;

    public void setShopid(String shopid) {
        Shopid = shopid;
    }

    public void setStoreid(String storeid) {
        Storeid = storeid;
    }

    public void setSumCount(String sumCount) {
        SumCount = sumCount;
    }
}
