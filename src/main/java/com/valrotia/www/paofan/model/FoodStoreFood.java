/*
 * Mutable record of one dish on a store page, Serializable so it can be passed whole, for example
 * in an Intent. The server fields have getters only, apart from Storeid, while the client-side
 * fields have setters too.
 */
package com.valrotia.www.paofan.model;

import java.io.Serializable;

/**
 * 商家页面的一件食物。num、classifyName、classify和isSelected只在客户端使用。
 */
public class FoodStoreFood implements Serializable {
    String Id;
    String Name;
    String Imgurl;
    float Price;
    String Storeid;
    int num;//选购数量
    String classifyName;//每类第一个食物的分类名
    int classify;
    /**
     * Starts false, which is Java's default anyway. None of the client fields is transient, so
     * this flag and num are written out whenever the object is serialized.
     */
    boolean isSelected=false;

    public String getId() {
        return Id;
    }

    public String getName() {
        return Name;
    }

    public String getImgurl() {
        return Imgurl;
    }

    public float getPrice() {
        return Price;
    }

    public String getStoreid() {
        return Storeid;
    }

    public void setStoreid(String storeid) {
        Storeid = storeid;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getClassifyName() {
        return classifyName;
    }

    public void setClassifyName(String classifyName) {
        this.classifyName = classifyName;
    }

    public int getClassify() {
        return classify;
    }

    public void setClassify(int classify) {
        this.classify = classify;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
