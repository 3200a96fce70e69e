/*
 * Describes one product line in a purchase, with name, image, unit price and quantity behind plain
 * getters and setters.
 */
package com.valrotia.www.paofan.model;

public class BuyMall {
    String mallName=null;//商品名
    String mallIcon=null;//商品图片
    /**
     * Price and quantity start at zero, and the two strings start null until they are set.
     */
    float mallPrice=0;//商品价格
    int mallNum=0;//商品的购买数量

    public String getMallName() {
        return mallName;
    }

    public void setMallName(String mallName) {
        this.mallName = mallName;
    }

    public String getMallIcon() {
        return mallIcon;
    }

    public void setMallIcon(String mallIcon) {
        this.mallIcon = mallIcon;
    }

    public int getMallNum() {
        return mallNum;
    }

    public void setMallNum(int mallNum) {
        this.mallNum = mallNum;
    }

    public float getMallPrice() {
        return mallPrice;
    }

    public void setMallPrice(float mallPrice) {
        this.mallPrice = mallPrice;
    }
}
