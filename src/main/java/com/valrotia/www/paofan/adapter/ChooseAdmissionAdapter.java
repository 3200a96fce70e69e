/*
 * Shows a list of plain strings, one per row, in the shared single-TextView row layout. getView
 * reuses the passed-in view through its ViewHolder tag and inflates only when none is given, then
 * sets the row's text from the list. The list field is package-visible, so BuyChooseTimeAdapter
 * can replace it.
 */
package com.valrotia.www.paofan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valrotia.www.paofan.R;

import java.util.List;

/**
 * 入学时间列表，点击由ChooseAdmissionActivity处理
 */
public class ChooseAdmissionAdapter extends BaseAdapter {

    Context context;
    /**
     * This list is read afresh on every getCount and getView call, so replacing it changes the
     * rows after the next refresh.
     */
    List<String> admissions;

    public ChooseAdmissionAdapter(Context context, List<String> admissions) {
        this.context = context;
        this.admissions = admissions;
    }

    @Override
    public int getCount() {
        return admissions.size();
    }

    @Override
    public Object getItem(int i) {
        return admissions.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if (view != null) {
            holder = (ViewHolder) view.getTag();
        } else {
            view = View.inflate(context, R.layout.choose_regionalism_item, null);
            holder = new ViewHolder();
            holder.date = (TextView) view.findViewById(R.id.choose_regionalism_tv);
            view.setTag(holder);
        }
        holder.date.setText(admissions.get(i));
        return view;
    }

    private class ViewHolder {
        TextView date;
    }
}
