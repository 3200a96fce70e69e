/*
 * Holds the Alipay order parameters as one field per parameter, with getters and no setters. Its
 * fields are package-private and never assigned inside this class, so they are filled from outside
 * it.
 */
package com.valrotia.www.paofan.alipay;

/**
 * OrderInfoAdd和Signatures返回的支付宝订单参数；除Orderid外都用支付宝的参数名
 */
public class AliPayModel {
    String Orderid;
    String partner;
    String seller_id;
    String out_trade_no;
    String subject;
    String body;
    /**
     * total_fee is a float, unlike the String fields around it, so it is read as a number.
     */
    float total_fee;
    String notify_url;
    String service;
    String payment_type;
    String _input_charset;
    String show_url;
    /**
     * sign and sign_type are carried as received; nothing here computes or checks them.
     */
    String sign;
    String sign_type;

    public String getOrderid() {
        return Orderid;
    }

    public String getPartner() {
        return partner;
    }

    public String getSeller_id() {
        return seller_id;
    }

    public String getOut_trade_no() {
        return out_trade_no;
    }

    public String getSubject() {
        return subject;
    }

    public String getBody() {
        return body;
    }

    public float getTotal_fee() {
        return total_fee;
    }

    public String getNotify_url() {
        return notify_url;
    }

    public String getService() {
        return service;
    }

    public String getPayment_type() {
        return payment_type;
    }

    public String get_input_charset() {
        return _input_charset;
    }

    public String getShow_url() {
        return show_url;
    }

    public String getSign() {
        return sign;
    }

    public String getSign_type() {
        return sign_type;
    }
}
