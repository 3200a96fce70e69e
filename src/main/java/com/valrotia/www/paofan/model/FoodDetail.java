/*
 * Describes a single food item by its ids, name, price, image, state, introduction, rating and
 * monthly sales, all held as strings, plus an int Number. It implements Serializable, so an
 * instance can be written whole with Java serialization, for example into an Intent extra. Every
 * field it holds must stay serializable for that to keep working.
 */
package com.valrotia.www.paofan.model;

import java.io.Serializable;

public class FoodDetail implements Serializable{
    String Id;//食物id
    String Name;//食物名称
    String Storeid;//商家

    /**
     * The only int field, so it defaults to 0 where the string fields default to null.
     */
    int Number;

    public int getNumber() {
        return Number;
    }

    public void setNumber(int number) {
        Number = number;
    }

    public String getSchoolid() {
        return Schoolid;
    }

    public void setSchoolid(String schoolid) {
        Schoolid = schoolid;
    }

    public String getValue() {
        return Value;
    }

    public void setValue(String value) {
        Value = value;
    }

    public String getMonthlysales() {
        return Monthlysales;
    }

    public void setMonthlysales(String monthlysales) {
        Monthlysales = monthlysales;
    }

    /**
     * Declared after the accessors that use them, which Java allows because fields are in scope
     * across the whole class.
     */
    String Monthlysales;//食物月销量
    String Levenrate;//食物好评率
    String Schoolid;
    String Value;
    /**
     * Text here, unlike the float Price in ClassifyFood, so it needs parsing before any
     * arithmetic.
     */
    String Price;//食物金额
    String Img;
    String Isstate;
    String Introduction;//介绍

    public String getLevenrate() {
        return Levenrate;
    }

    public void setLevenrate(String levenrate) {
        Levenrate = levenrate;
    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getStoreid() {
        return Storeid;
    }

    public void setStoreid(String storeid) {
        Storeid = storeid;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getPrice() {
        return Price;
    }

    public void setPrice(String price) {
        Price = price;
    }

    public String getImg() {
        return Img;
    }

    public void setImg(String img) {
        Img = img;
    }

    public String getIsstate() {
        return Isstate;
    }

    public void setIsstate(String isstate) {
        Isstate = isstate;
    }

    public String getIntroduction() {
        return Introduction;
    }

    public void setIntroduction(String introduction) {
        Introduction = introduction;
    }
}
