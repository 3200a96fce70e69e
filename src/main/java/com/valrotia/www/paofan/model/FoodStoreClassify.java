/*
 * Groups a store's foods under one category, holding the category's id and name and a selection
 * flag. getShopInfos returns the held list itself, so changes made through it show in this object.
 */
package com.valrotia.www.paofan.model;

import java.util.List;

public class FoodStoreClassify {
    List<FoodStoreFood> ShopInfos;
    String Categorieid;
    String CategorieName;
    /**
     * Starts false and changes only through setSelected.
     */
    boolean isSelected=false;

    public String getCategorieid() {
        return Categorieid;
    }

    public void setCategorieid(String categorieid) {
        Categorieid = categorieid;
    }

    public List<FoodStoreFood> getShopInfos() {
        return ShopInfos;
    }

    public void setShopInfos(List<FoodStoreFood> shopInfos) {
        ShopInfos = shopInfos;
    }

    public String getCategorieName() {
        return CategorieName;
    }

    public void setCategorieName(String name) {
        CategorieName = name;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
