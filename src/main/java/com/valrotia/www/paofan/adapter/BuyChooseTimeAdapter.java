/*
 * Reuses the parent's one-line rows for delivery times; setData swaps the list that the parent
 * reads in getCount and getView.
 */
package com.valrotia.www.paofan.adapter;

import android.content.Context;

import java.util.List;

/**
 * 下单时选择送达时间的列表，与入学时间列表一样一行一个时间；切换今天/明天时用setData换成另一份时间
 */
public class BuyChooseTimeAdapter extends ChooseAdmissionAdapter {

    public BuyChooseTimeAdapter(Context context, List<String> times) {
        super(context, times);
    }

    /**
     * This does not notify the list, so call notifyDataSetChanged afterwards or the ListView is
     * not told to redraw.
     */
    public void setData(List<String> times) {
        this.admissions = times;
    }
}
