/*
 * Carries one food item from a category listing. Its ids link it to a category, store, school and
 * coupon, and it also holds a name, image, introduction, price and sales figures. All fields are
 * plain values behind getters and setters. Monthlysales and Level are ints and Price is a float,
 * while SumCount and Value are kept as strings.
 */
package com.valrotia.www.paofan.model;

public class ClassifyFood {
    String Id;
    /**
     * The int fields default to 0 and the String fields to null when a value is never set.
     */
    int Monthlysales;//月售量
    float Price;//价格
    int Level;//优质评价数
    String Name;
    String Img;
    String Categorieid;
    String Storeid;
    String Introduction;
    /**
     * Stored as text, so any arithmetic on it needs a parse first.
     */
    String SumCount;
    /**
     * Also text; this class gives it no format of its own.
     */
    String Value;
    String Schoolid;
    String Couponid;

    public String getCouponid() {
        return Couponid;
    }

    public void setCouponid(String couponid) {
        Couponid = couponid;
    }

    public String getStoreid() {
        return Storeid;
    }

    public void setStoreid(String storeid) {
        Storeid = storeid;
    }

    public String getIntroduction() {
        return Introduction;
    }

    public void setIntroduction(String introduction) {
        Introduction = introduction;
    }

    public String getSumCount() {
        return SumCount;
    }

    public void setSumCount(String sumCount) {
        SumCount = sumCount;
    }

    public String getValue() {
        return Value;
    }

    public void setValue(String value) {
        Value = value;
    }

    public String getSchoolid() {
        return Schoolid;
    }

    public void setSchoolid(String schooliD) {
        Schoolid = schooliD;
    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public int getMonthlysales() {
        return Monthlysales;
    }

    public void setMonthlysales(int monthlysales) {
        Monthlysales = monthlysales;
    }

    public float getPrice() {
        return Price;
    }

    public void setPrice(float price) {
        Price = price;
    }

    public int getLevel() {
        return Level;
    }

    public void setLevel(int level) {
        Level = level;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getImg() {
        return Img;
    }

    public void setImg(String img) {
        Img = img;
    }

    public String getCategorieid() {
        return Categorieid;
    }

    public void setCategorieid(String categorieid) {
        Categorieid = categorieid;
    }
}
