/*
 * Read-only merchant summary filled by Gson from same-named keys; the numeric fields stay 0 when
 * their key is absent.
 */
package com.valrotia.www.paofan.model;

/**
 * 校园美食里的一个商家
 */
public class SchoolFoodMall {
    String Id;
    String Name;
    String Imgurl;
    String Introduce;
    int Monthlysales;//月销量
    /**
     * A float, so a figure such as 12.5 is kept approximately and is usually rounded before
     * display.
     */
    float Consumptionperperson;//人均消费
    int Level;//星级

    public String getId() {
        return Id;
    }

    public String getName() {
        return Name;
    }

    public String getImgurl() {
        return Imgurl;
    }

    public String getIntroduce() {
        return Introduce;
    }

    public int getMonthlysales() {
        return Monthlysales;
    }

    public float getConsumptionperperson() {
        return Consumptionperperson;
    }

    public int getLevel() {
        return Level;
    }
}
