/*
 * Holds one review of a store: the reviewer's avatar url and name, the date, the review text and
 * the store id. All are strings with plain accessors.
 */
package com.valrotia.www.paofan.model;

//食物商家的评价项
public class FoodStoreEvaluateItem {
    String UserImgurl;//头像url
    String Name;//用户名
    String Createdate;//评价时间
    String Content;//评价内容

    /**
     * Ties the review to its store, while the other fields describe the reviewer and the review
     * itself.
     */
    String Shopid;

    public String getShopid() {
        return Shopid;
    }

    public void setShopid(String shopid) {
        Shopid = shopid;
    }

    public String getUserImgurl() {
        return UserImgurl;
    }

    public void setUserImgurl(String icon) {
        this.UserImgurl = icon;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        this.Name = name;
    }

    public String getCreatedate() {
        return Createdate;
    }

    public void setCreatedate(String date) {
        this.Createdate = date;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        this.Content = content;
    }
}
