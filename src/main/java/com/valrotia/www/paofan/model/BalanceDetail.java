/*
 * Holds one balance record as plain fields behind getters and setters. The accessors for
 * Createdate are named getCreateDate and setCreateDate, with a capital D that the field itself
 * lacks.
 */
package com.valrotia.www.paofan.model;

public class BalanceDetail {
    String Uid;
    String Content;
    String Createdate;
    /**
     * Kept as a raw int; this class puts no range or meaning on its values.
     */
    int Isstate;
    float Recharge;//金额
    String Alipay;//支付宝

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }

    public String getUid() {
        return Uid;
    }

    public void setUid(String uid) {
        Uid = uid;
    }

    public String getCreateDate() {
        return Createdate;
    }

    public void setCreateDate(String createDate) {
        this.Createdate = createDate;
    }

    public int getIsstate() {
        return Isstate;
    }

    public void setIsstate(int isstate) {
        this.Isstate = isstate;
    }

    public float getRecharge() {
        return Recharge;
    }

    public void setRecharge(float recharge) {
        this.Recharge = recharge;
    }

    public String getAlipay() {
        return Alipay;
    }

    public void setAlipay(String alipay) {
        this.Alipay = alipay;
    }
}
