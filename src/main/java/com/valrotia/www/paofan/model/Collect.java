/*
 * Getter-only record of one favourite. It keeps both the goods' or store's id and the favourite
 * record's own id, along with a float price.
 */
package com.valrotia.www.paofan.model;

/**
 * 收藏的商品或商家
 */
public class Collect {
    String Id;//商品或商家id
    String Collectionid;//收藏记录id
    String Name;
    String Imgurl;
    String Introduction;
    float Price;

    public String getId() {
        return Id;
    }

    public String getCollectionid() {
        return Collectionid;
    }

    public String getName() {
        return Name;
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
}
