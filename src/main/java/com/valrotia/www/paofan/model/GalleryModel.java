/*
 * Read-only entry with an image address and a title; Gson fills both fields from JSON keys of the
 * same name.
 */
package com.valrotia.www.paofan.model;

/**
 * 轮播图或通知
 */
public class GalleryModel {
    String Imgurl;
    String Title;

    public String getImgurl() {
        return Imgurl;
    }

    public String getTitle() {
        return Title;
    }
}
