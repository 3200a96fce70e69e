/*
 * One score record: an amount, a creation time as text and a description, all filled by Gson from
 * same-named keys.
 */
package com.valrotia.www.paofan.model;

/**
 * 积分明细
 */
public class ScoreDetail {
    float Integral;
    String Createdate;
    String Content;

    public float getIntegral() {
        return Integral;
    }

    public String getCreatedate() {
        return Createdate;
    }

    public String getContent() {
        return Content;
    }
}
