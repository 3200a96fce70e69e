/*
 * Binds a list of Haircut entries to list rows that show the name, the about text and the like
 * count. Rows are recycled through a ViewHolder kept in each row's tag, so the child views are
 * looked up only when a row is first inflated.
 */
package com.valrotia.www.paofan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrotia.www.paofan.R;
import com.valrotia.www.paofan.model.Haircut;

import java.util.List;

public class HaircutAdapter extends BaseAdapter {

    Context context;
    List<Haircut> haircuts;

    public HaircutAdapter(Context context, List<Haircut> haircuts) {
        this.context = context;
        this.haircuts = haircuts;

    }

    @Override
    public int getCount() {
        return haircuts.size();
    }

    @Override
    public Object getItem(int position) {
        return haircuts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A non-null convertView is a recycled row whose tag already holds the ViewHolder set
        // below.
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = View.inflate(context, R.layout.life_service_haircut_item, null);
            holder = new ViewHolder();

            holder.icon = (ImageView) convertView.findViewById(R.id.life_service_haircut_item_icon);
            holder.name = (TextView) convertView.findViewById(R.id.life_service_haircut_item_name);
            holder.about = (TextView) convertView.findViewById(R.id.life_service_haircut_item_about);
            holder.like = (ImageView) convertView.findViewById(R.id.life_service_haircut_item_like);
            holder.likeNum = (TextView) convertView.findViewById(R.id.life_service_haircut_item_like_num);
            convertView.setTag(holder);
        }
        holder.name.setText(haircuts.get(position).getName());
        // Concatenating the count with a string yields a CharSequence; an int argument would
        // instead select the setText overload that takes a string resource id.
        holder.likeNum.setText(haircuts.get(position).getLikeNum() + "");
        holder.about.setText(haircuts.get(position).getAbout());
        // A fresh listener is attached on every bind, replacing the one a recycled row had.
        holder.like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        return convertView;
    }

    /**
     * Row child views, looked up once when the row is inflated.
     */
    private class ViewHolder {
        ImageView icon;
        TextView name;
        TextView about;

        ImageView like;
        TextView likeNum;

    }

}
