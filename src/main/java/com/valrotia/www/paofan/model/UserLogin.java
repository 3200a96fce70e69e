/*
 * Write-only login request: each of the six strings is set on its own, there are no getters, and
 * Gson serializes the object by field name.
 */
package com.valrotia.www.paofan.model;

/**
 * 登录请求里的用户信息，Gson按字段名生成JSON
 */
public class UserLogin {
    String Serialnumber;//设备唯一标识
    String Brands;//手机品牌
    String Model;//手机型号
    String Password;
    String Phonenumber;
    /**
     * A field that is never set stays null, and Gson by default leaves null fields out of the
     * JSON.
     */
    String Registrationid;//推送id

    public void setSerialnumber(String serialnumber) {
        Serialnumber = serialnumber;
    }

    public void setBrands(String brands) {
        Brands = brands;
    }

    public void setModel(String model) {
        Model = model;
    }

    public void setPassword(String password) {
        Password = password;
    }

    public void setPhonenumber(String phonenumber) {
        Phonenumber = phonenumber;
    }

    public void setRegistrationid(String registrationid) {
        Registrationid = registrationid;
    }
}
