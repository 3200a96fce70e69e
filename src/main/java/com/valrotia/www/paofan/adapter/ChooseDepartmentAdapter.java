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
 * 院系列表（选择楼栋地址时也用它显示楼栋），点击由Activity处理
 */
public class ChooseDepartmentAdapter extends BaseAdapter {

    Context context;
    List<School> departments;

    public ChooseDepartmentAdapter(Context context, List<School> departments) {
        this.context = context;
        this.departments = departments;
    }

    @Override
    public int getCount() {
        return departments.size();
    }

    @Override
    public Object getItem(int i) {
        return departments.get(i);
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
            view = View.inflate(context, R.layout.choose_department_listview_item, null);
            holder = new ViewHolder();
            holder.name = (TextView) view.findViewById(R.id.choose_department_listview_item_name);
            view.setTag(holder);
        }
        holder.name.setText(departments.get(i).getName());
        return view;
    }

    private class ViewHolder {
        TextView name;
    }
}
