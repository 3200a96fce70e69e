/*
 * Holds a store's review summary: an int ShopEvaluationSum and the list of individual reviews. The
 * two fields are declared after their accessors.
 */
package com.valrotia.www.paofan.model;

import java.util.List;

public class FoodStoreEvaluate {
    public int getShopEvaluationSum() {
        return ShopEvaluationSum;
    }

    public void setShopEvaluationSum(int storeScore) {
        this.ShopEvaluationSum = storeScore;
    }

    public List<FoodStoreEvaluateItem> getShopEvaluationList() {
        return ShopEvaluationList;
    }

    public void setShopEvaluationList(List<FoodStoreEvaluateItem> evaluateItems) {
        this.ShopEvaluationList = evaluateItems;
    }

    int ShopEvaluationSum;
    List<FoodStoreEvaluateItem> ShopEvaluationList;
}
