/*
 * Draws the category column on the food-choosing page, one row per FoodStoreClassify with its
 * category name. The highlight is read from each item's isSelected flag on every getView, and the
 * adapter keeps no selection index of its own. To change the selected category, update those flags
 * in the list and call notifyDataSetChanged. Rows are recycled through a ViewHolder tag.
 */
package com.valrotia.www.paofan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valrotia.www.paofan.R;
import com.valrotia.www.paofan.model.FoodStoreClassify;

import java.util.List;

/**
 * 选餐页面左边的分类列表，选中的分类（isSelected）白底红字，其余灰底黑字
 */
public class FoodStoreChooseFoodLeftListViewAdapter extends BaseAdapter {

    Context context;
    List<FoodStoreClassify> classifies;

    public FoodStoreChooseFoodLeftListViewAdapter(Context context, List<FoodStoreClassify> classifies) {
        this.context = context;
        this.classifies = classifies;
    }

    @Override
    public int getCount() {
        return classifies.size();
    }

    @Override
    public Object getItem(int position) {
        return classifies.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView != null) {
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            convertView = View.inflate(context, R.layout.food_store_choose_food_left_listview_item, null);
            viewHolder = new ViewHolder();
            viewHolder.name = (TextView) convertView.findViewById(R.id.food_store_choose_food_left_listview_item_name);
            convertView.setTag(viewHolder);
        }
        viewHolder.name.setText(classifies.get(position).getCategorieName());
        // 选中状态由FoodStoreActivity设置（点击左边或右边滑动到新分类时）
        if (classifies.get(position).isSelected()) {
            // Both branches set the background and the text colour, because a recycled row keeps
            // the colours of its last category; without the else it would show a stale highlight.
            viewHolder.name.setBackgroundResource(R.color.white);
            // getColor(int) turns the colour resource into a colour value, while
            // setBackgroundResource takes the resource id directly.
            viewHolder.name.setTextColor(context.getResources().getColor(R.color.text_color_red));
        } else {
            viewHolder.name.setBackgroundResource(R.color.background);
            viewHolder.name.setTextColor(context.getResources().getColor(R.color.text_black));
        }
        return convertView;
    }

    private class ViewHolder {
        TextView name;
    }
}
