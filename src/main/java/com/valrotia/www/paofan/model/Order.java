/*
 * Gson fills every field from a JSON key spelled exactly like the field, so a renamed field
 * quietly stays at its default of 0, 0.0 or null. Only getters exist, so an order is read and
 * shown but never changed on the client.
 */
package com.valrotia.www.paofan.model;

import java.io.Serializable;
import java.util.List;

/**
 * 订单。Intent里以Serializable传递（"order"），所以ShopModels里的OrderMall也要能序列化。
 * Phoneumber (sic) is the server's JSON key.
 */
public class Order implements Serializable {
    int Isstate;//订单状态 4:等待商家确认 5:已完成
    int Ordercount;//商品件数
    /**
     * Both amounts are floats and hold values only approximately; Tools.baoliuliangwei gives
     * two-decimal text, e.g. 2.675 becomes "2.67".
     */
    float SumPrice;//总价
    float Couponprice;//优惠券金额
    /**
     * Gson builds a List field as an ArrayList, which is Serializable, so the whole order, items
     * included, can go through an Intent.
     */
    List<OrderMall> ShopModels;
    String Storeorderid;//订单号
    int Paymenttype;//0:货到付款 1:在线支付
    int Takemealtype;//0:送货上门 1:预约取餐
    String Eatdate;
    String Createdate;//下单时间
    String Memo;//备注
    String Businessphone;//商家电话
    String Username;
    String Phoneumber;//收货人电话
    String Address;

    public int getIsstate() {
        return Isstate;
    }

    public int getOrdercount() {
        return Ordercount;
    }

    public float getSumPrice() {
        return SumPrice;
    }

    public float getCouponprice() {
        return Couponprice;
    }

    public List<OrderMall> getShopModels() {
        return ShopModels;
    }

    public String getStoreorderid() {
        return Storeorderid;
    }

    public int getPaymenttype() {
        return Paymenttype;
    }

    public int getTakemealtype() {
        return Takemealtype;
    }

    public String getEatdate() {
        return Eatdate;
    }

    public String getCreatedate() {
        return Createdate;
    }

    public String getMemo() {
        return Memo;
    }

    public String getBusinessphone() {
        return Businessphone;
    }

    public String getUsername() {
        return Username;
    }

    public String getPhoneumber() {
        return Phoneumber;
    }

    public String getAddress() {
        return Address;
    }
}
