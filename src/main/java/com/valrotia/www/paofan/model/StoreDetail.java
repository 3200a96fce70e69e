/*
 * Read-only store contact record; OperatingTime is the server's free text and is not parsed into
 * times.
 */
package com.valrotia.www.paofan.model;

/**
 * 商家信息
 */
public class StoreDetail {
    String Phone;
    String Address;
    String OperatingTime;//营业时间

    public String getPhone() {
        return Phone;
    }

    public String getAddress() {
        return Address;
    }

    public String getOperatingTime() {
        return OperatingTime;
    }
}
