package com.valrotia.www.paofan.model;

/**
 * 提交的一条商品评价。Content starts as "" so an unrated, untyped row can be checked with equals.
 */
public class FoodEvaluate {
    String Name;//商品名
    String Uid;
    String Shopid;
    String Content="";
    /**
     * Level stays 0 until setLevel is called, and 0 is outside 1-5. Together with an empty
     * Content, that marks a row the user has not touched.
     */
    int Level;//星级1-5

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public void setUid(String uid) {
        Uid = uid;
    }

    public void setShopid(String shopid) {
        Shopid = shopid;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }

    public void setLevel(int level) {
        Level = level;
    }
}
