/*
 * Holds a category's selection flag together with two int image values, one for the normal look
 * and one for the selected look.
 */
package com.valrotia.www.paofan.model;

public class Classify {
    /**
     * Starts false and changes only through setSelected.
     */
    boolean isSelected=false;//是否选中大分类
    int normalPicture;//正常的图片
    int selectedPicture;//选中的图片

    public int getNormalPicture() {
        return normalPicture;
    }

    public void setNormalPicture(int normalPicture) {
        this.normalPicture = normalPicture;
    }

    public int getSelectedPicture() {
        return selectedPicture;
    }

    public void setSelectedPicture(int selectedPicture) {
        this.selectedPicture = selectedPicture;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
