/*
 * Session and profile record with a getter and setter for each field. Tools.getUserLoginInfo
 * rebuilds one from preferences by setting only Uid, Key, Phonenumber, Serialnumber, Brands and
 * Model, each read as "" when unsaved. The other fields stay null and Sex stays 0, and because
 * Gson by default drops null fields when serializing, those six are what carry the identity in
 * later requests.
 */
package com.valrotia.www.paofan.model;

/**
 * Returned by the login call and sent back as "userLoginInfo" with later requests; the setters
 * let it be rebuilt from the saved preferences.
 */
public class UserLoginInfo {
    String Uid;
    String ImgUrl;//头像
    /**
     * When the server's copy of Key changes, requests carrying the old value are refused as an
     * expired login, as AccountTest shows.
     */
    String Key;
    String Brands;
    String Model;
    String Serialnumber;
    String Nickname;
    String Phonenumber;
    /**
     * Isstate is text here, unlike the int state on Order.
     */
    String Isstate;
    String Signature;
    String UserType;
    String School;
    String Department;
    /**
     * An int, so it reads 0 when the JSON has no Sex; a missing value and a saved 0 cannot be told
     * apart.
     */
    int Sex;//0:男，1:女
    String Schoolid;
    String Departmentid;
    String Birthplaceid;
    /**
     * Kept as text. Tools.stringToDate with the pattern in the comment turns it into a Date and
     * throws ParseException on any other shape.
     */
    String Enrollmentdata;//入学时间 yyyy-MM-dd HH:mm:ss

    public String getUid() {
        return Uid;
    }

    public void setUid(String uid) {
        Uid = uid;
    }

    public String getImgUrl() {
        return ImgUrl;
    }

    public void setImgUrl(String imgUrl) {
        ImgUrl = imgUrl;
    }

    public String getKey() {
        return Key;
    }

    public void setKey(String key) {
        Key = key;
    }

    public String getBrands() {
        return Brands;
    }

    public void setBrands(String brands) {
        Brands = brands;
    }

    public String getModel() {
        return Model;
    }

    public void setModel(String model) {
        Model = model;
    }

    public String getSerialnumber() {
        return Serialnumber;
    }

    public void setSerialnumber(String serialnumber) {
        Serialnumber = serialnumber;
    }

    public String getNickname() {
        return Nickname;
    }

    public void setNickname(String nickname) {
        Nickname = nickname;
    }

    public String getPhonenumber() {
        return Phonenumber;
    }

    public void setPhonenumber(String phonenumber) {
        Phonenumber = phonenumber;
    }

    public String getIsstate() {
        return Isstate;
    }

    public void setIsstate(String isstate) {
        Isstate = isstate;
    }

    public String getSignature() {
        return Signature;
    }

    public void setSignature(String signature) {
        Signature = signature;
    }

    public String getUserType() {
        return UserType;
    }

    public void setUserType(String userType) {
        UserType = userType;
    }

    public String getSchool() {
        return School;
    }

    public void setSchool(String school) {
        School = school;
    }

    public String getDepartment() {
        return Department;
    }

    public void setDepartment(String department) {
        Department = department;
    }

    public int getSex() {
        return Sex;
    }

    public void setSex(int sex) {
        Sex = sex;
    }

    public String getSchoolid() {
        return Schoolid;
    }

    public void setSchoolid(String schoolid) {
        Schoolid = schoolid;
    }

    public String getDepartmentid() {
        return Departmentid;
    }

    public void setDepartmentid(String departmentid) {
        Departmentid = departmentid;
    }

    public String getBirthplaceid() {
        return Birthplaceid;
    }

    public void setBirthplaceid(String birthplaceid) {
        Birthplaceid = birthplaceid;
    }

    public String getEnrollmentdata() {
        return Enrollmentdata;
    }

    public void setEnrollmentdata(String enrollmentdata) {
        Enrollmentdata = enrollmentdata;
    }
}
