/*
 * Read-only record of a name, a like count and a description, filled by Gson from same-named JSON
 * keys.
 */
package com.valrotia.www.paofan.model;

public class Haircut {
    String Name;
    int LikeNum;
    String About;

    public String getName() {
        return Name;
    }

    public int getLikeNum() {
        return LikeNum;
    }

    public String getAbout() {
        return About;
    }
}
