/*
 * Record of one cuisine with an id, a key, a name and a vote count. Value and SumCount have
 * setters, while Id and Key are read-only.
 */
package com.valrotia.www.paofan.model;

/**
 * 菜系
 */
public class FoodStyleHeader {
    int Id;
    String Key;
    String Value;//菜系名
    int SumCount;//票数

    public int getId() {
        return Id;
    }

    public String getKey() {
        return Key;
    }

    public String getValue() {
        return Value;
    }

    public void setValue(String value) {
        Value = value;
    }

    public int getSumCount() {
        return SumCount;
    }

    public void setSumCount(int sumCount) {
        SumCount = sumCount;
    }
}
