/*
 * Getter-only record of one review: the reviewer's nickname, the text, the creation date as a
 * string and an integer star level.
 */
package com.valrotia.www.paofan.model;

/**
 * 商品的一条评价
 */
public class Evaluate {
    String Nickname;
    String Content;
    String Createdate;
    int Level;//星级

    public String getNickname() {
        return Nickname;
    }

    public String getContent() {
        return Content;
    }

    public String getCreatedate() {
        return Createdate;
    }

    public int getLevel() {
        return Level;
    }
}
