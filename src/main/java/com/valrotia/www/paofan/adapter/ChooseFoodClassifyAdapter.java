/*
 * Fills the cuisine picker dialog with one row per cuisine, showing each FoodStyleHeader's value
 * in the single-text row layout. Rows are recycled through a ViewHolder kept in the view's tag.
 * The position is used as the item id, and getItem returns the FoodStyleHeader itself, so a caller
 * can read the entry at a clicked position.
 */
package com.valrotia.www.paofan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valrotia.www.paofan.R;
import com.valrotia.www.paofan.model.FoodStyleHeader;

import java.util.List;

/**
 * 选择菜系的对话框里的菜系列表
 */
public class ChooseFoodClassifyAdapter extends BaseAdapter {

    Context context;
    List<FoodStyleHeader> styles;

    public ChooseFoodClassifyAdapter(Context context, List<FoodStyleHeader> styles) {
        this.context = context;
        this.styles = styles;
    }

    @Override
    public int getCount() {
        return styles.size();
    }

    @Override
    public Object getItem(int i) {
        return styles.get(i);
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
        // The row shows Value, the cuisine name, not Key.
        holder.name.setText(styles.get(i).getValue());
        return view;
    }

    private class ViewHolder {
        TextView name;
    }
}
