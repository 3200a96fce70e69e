/*
 * Binds a list of Evaluate records to review rows that show a nickname, a creation date, the
 * content and a row of star images. getView reuses a recycled row through the ViewHolder stored as
 * its tag, and it inflates the layout and looks up child views only when no row is passed in.
 * Stars are colored by comparing each child index of the star layout with the record's level.
 */
package com.valrotia.www.paofan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valrotia.www.paofan.R;
import com.valrotia.www.paofan.model.Evaluate;

import java.util.List;

public class FoodDetailAdapter extends BaseAdapter {

    /**
     * Held by reference, so every getter reads the caller's list directly.
     */
    List<Evaluate> evaluates;
    Context context;

    public FoodDetailAdapter(Context context, List<Evaluate> evaluates) {
        this.context = context;
        this.evaluates = evaluates;
    }

    @Override
    public int getCount() {
        return evaluates.size();
    }

    @Override
    public Object getItem(int position) {
        return evaluates.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so ids follow positions rather than records when the list
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A recycled row already carries the holder set by setTag when it was first inflated.
        if (convertView != null) {
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            convertView = View.inflate(context, R.layout.mall_detail_evaluate_item, null);
            viewHolder = new ViewHolder();
            viewHolder.userName = (TextView) convertView.findViewById(R.id.mall_detail_evaluate_item_user_name);
            viewHolder.date = (TextView) convertView.findViewById(R.id.mall_detail_evaluate_item_date);
            viewHolder.content = (TextView) convertView.findViewById(R.id.mall_detail_evaluate_item_content);
            viewHolder.star = (LinearLayout) convertView.findViewById(R.id.mall_detail_evaluate_item_star);
            convertView.setTag(viewHolder);
        }
        viewHolder.userName.setText(evaluates.get(position).getNickname());
        viewHolder.content.setText(evaluates.get(position).getContent());
        viewHolder.date.setText(evaluates.get(position).getCreatedate());
        // Every child of the star container is cast to ImageView. Indices below the level turn
        // yellow and the rest gray, so level 3 with five children lights indices 0 to 2. A level
        // of 0 or less leaves all stars gray, and a level above the child count lights them all.
        for (int i = 0; i < viewHolder.star.getChildCount(); i++) {
            if (i < evaluates.get(position).getLevel()) {
                ((ImageView)viewHolder.star.getChildAt(i)).setImageResource(R.mipmap.star_yellow);
            } else {
                ((ImageView)viewHolder.star.getChildAt(i)).setImageResource(R.mipmap.star_gray);
            }
        }
        return convertView;
    }

    /**
     * Caches the child views of one row so findViewById runs once per inflated row instead of on
     * every bind.
     */
    private class ViewHolder {
        TextView userName;
        TextView date;
        TextView content;
        LinearLayout star;
    }
}
