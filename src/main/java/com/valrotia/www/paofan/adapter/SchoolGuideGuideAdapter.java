/*
 * Supplies a fixed grid of five guide entries, each an icon paired with the title at the same
 * index of two parallel arrays.
 */
package com.valrotia.www.paofan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrotia.www.paofan.R;

public class SchoolGuideGuideAdapter extends BaseAdapter{

    Context context;

    /**
     * icons and titles are matched by index and the count comes from icons alone, so adding an
     * entry means extending both arrays together.
     */
    int[] icons ={R.mipmap.school_guide_about_school, R.mipmap.school_guide_faculty,
            R.mipmap.school_guide_corporation, R.mipmap.school_guide_traffic, R.mipmap.school_guide_new_student};
    String[] titles = {"关于本校", "院系介绍", "社团风采", "交通指南", "新生锦囊"};

    public SchoolGuideGuideAdapter(Context context){
        this.context = context;
    }

    @Override
    public int getCount() {
        return icons.length;
    }

    @Override
    public Object getItem(int position) {
        // The item is the icon's drawable resource id, boxed as an Integer.
        return icons[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Every call inflates a new view and ignores convertView, so grid cells are never reused.
        View view = View.inflate(context, R.layout.school_guide_guide_griditem, null);
        ImageView icon = (ImageView) view.findViewById(R.id.school_guide_guide_gridview_item_icon);
        TextView name = (TextView) view.findViewById(R.id.school_guide_guide_gridview_item_name);
        icon.setImageResource(icons[position]);
        name.setText(titles[position]);
        return view;
    }
}
