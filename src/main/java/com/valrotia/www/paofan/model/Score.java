/*
 * Gson fills the single float from the JSON key Integral.
 */
package com.valrotia.www.paofan.model;

/**
 * 用户积分
 */
public class Score {
    float Integral;

    public float getIntegral() {
        return Integral;
    }
}
