/*
 * Address record used in both directions: Gson fills it from the server's JSON, and a form can set
 * each field before the object is written back with the field names as keys. PCD holds the region
 * text, and Provinceid, Cityid and Districtid hold the ids behind it, so a change of region should
 * set all four together. Uid has a setter but no getter.
 */
package com.valrotia.www.paofan.model;

/**
 * 收货地址。id按服务器的写法小写；isDefault只在客户端使用
 */
public class ShippingAddressModel {
    String id;
    String Uid;
    String Name;//收货人
    String Phonenumber;
    String Provinceid;
    String Cityid;
    String Districtid;
    String PCD;//省市区
    String Address;//详细地址
    String Addressid;//楼栋地址id
    /**
     * Not transient, so Gson reads and writes it under the key isDefault. The false initializer
     * runs because the class has a no-argument constructor for Gson to call.
     */
    boolean isDefault=false;//是否默认地址

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setUid(String uid) {
        Uid = uid;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getPhonenumber() {
        return Phonenumber;
    }

    public void setPhonenumber(String phonenumber) {
        Phonenumber = phonenumber;
    }

    public String getProvinceid() {
        return Provinceid;
    }

    public void setProvinceid(String provinceid) {
        Provinceid = provinceid;
    }

    public String getCityid() {
        return Cityid;
    }

    public void setCityid(String cityid) {
        Cityid = cityid;
    }

    public String getDistrictid() {
        return Districtid;
    }

    public void setDistrictid(String districtid) {
        Districtid = districtid;
    }

    public String getPCD() {
        return PCD;
    }

    public void setPCD(String pcd) {
        PCD = pcd;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public String getAddressid() {
        return Addressid;
    }

    public void setAddressid(String addressid) {
        Addressid = addressid;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public void setDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }
}
