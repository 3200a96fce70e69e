/*
 * Read-only coupon record filled by Gson from same-named keys; Id and Couponid are separate
 * strings, and Expiredate stays the server's text and is not parsed.
 */
package com.valrotia.www.paofan.model;

/**
 * 可用积分兑换的优惠券，也是"我的优惠券"的一项
 */
public class ScoreExchangeCoupon {
    String Id;
    String Couponid;
    String Content;
    String Expiredate;
    /**
     * An int here, while Score.getIntegral is a float, so comparing the two widens this value to
     * float.
     */
    int Integral;//所需积分
    float Price;//抵用金额

    public String getId() {
        return Id;
    }

    public String getCouponid() {
        return Couponid;
    }

    public String getContent() {
        return Content;
    }

    public String getExpiredate() {
        return Expiredate;
    }

    public int getIntegral() {
        return Integral;
    }

    public float getPrice() {
        return Price;
    }
}
