/*
 * Read-only id and name pair, filled by Gson from same-named JSON keys.
 */
package com.valrotia.www.paofan.model;

/**
 * 学校、院系和楼栋地址共用这个类
 */
public class School {
    String Id;
    String Name;

    public String getId() {
        return Id;
    }

    public String getName() {
        return Name;
    }
}
