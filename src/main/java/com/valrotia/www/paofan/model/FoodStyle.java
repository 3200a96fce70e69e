/*
 * Record of one dish in the vote list. Only SumCount has a setter, so the vote count can be
 * changed on the client while the other fields stay as received.
 */
package com.valrotia.www.paofan.model;

/**
 * 喜欢的菜品
 */
public class FoodStyle {
    int Id;
    String Name;
    String Imgurl;
    String Value;//菜系
    int SumCount;//票数

    public int getId() {
        return Id;
    }

    public String getName() {
        return Name;
    }

    public String getImgurl() {
        return Imgurl;
    }

    public String getValue() {
        return Value;
    }

    public int getSumCount() {
        return SumCount;
    }

    public void setSumCount(int sumCount) {
        SumCount = sumCount;
    }
}
