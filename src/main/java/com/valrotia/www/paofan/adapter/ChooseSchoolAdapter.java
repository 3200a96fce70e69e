/*
 * Backs a ListView of schools, one row per School showing its name, and is the base that
 * ChooseDepartmentAdapter extends. getView inflates the shared single-text row only when no
 * recycled view arrives and keeps its TextView in a ViewHolder tag. It rewrites the text on every
 * call, because a recycled row still holds an earlier school's name.
 */
package com.valrotia.www.paofan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valrotia.www.paofan.R;
import com.valrotia.www.paofan.model.School;

import java.util.List;

/**
 * 学校列表，点击由ChooseSchoolActivity处理
 */
public class ChooseSchoolAdapter extends BaseAdapter {

    Context context;
    /**
     * The list is held by reference, so changes the caller makes to it appear after
     * notifyDataSetChanged.
     */
    List<School> schools;

    public ChooseSchoolAdapter(Context context, List<School> schools) {
        this.context = context;
        this.schools = schools;
    }

    @Override
    public int getCount() {
        return schools.size();
    }

    @Override
    public Object getItem(int i) {
        return schools.get(i);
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
            holder.name = (TextView) view.findViewById(R.id.choose_regionalism_tv);
            view.setTag(holder);
        }
        holder.name.setText(schools.get(i).getName());
        return view;
    }

    private class ViewHolder {
        TextView name;
    }
}
