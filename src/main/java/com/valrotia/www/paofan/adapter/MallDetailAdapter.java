/*
 * Shows product evaluations as rows with a nickname, a date, the content and a row of star images.
 * Each row's stars are recoloured on every bind, so a recycled row never keeps the stars of an
 * earlier evaluation.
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

public class MallDetailAdapter extends BaseAdapter {

    Context context;
    List<Evaluate> evaluates;

    public MallDetailAdapter(Context context, List<Evaluate> evaluates) {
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row reuses the ViewHolder stored in its tag; only new rows run the lookups
        // below.
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = View.inflate(context, R.layout.mall_detail_evaluate_item, null);
            holder = new ViewHolder();
            holder.userName = (TextView) convertView.findViewById(R.id.mall_detail_evaluate_item_user_name);
            holder.date = (TextView) convertView.findViewById(R.id.mall_detail_evaluate_item_date);
            holder.content = (TextView) convertView.findViewById(R.id.mall_detail_evaluate_item_content);

            holder.star = (LinearLayout) convertView.findViewById(R.id.mall_detail_evaluate_item_star);

            convertView.setTag(holder);
        }
        holder.userName.setText(evaluates.get(position).getNickname());
        holder.content.setText(evaluates.get(position).getContent());
        holder.date.setText(evaluates.get(position).getCreatedate());

        // Every child of the star layout must be an ImageView.
        for (int i = 0; i < holder.star.getChildCount(); i++) {
            // Example: with five star children and level 3, children 0 to 2 turn yellow and 3 to 4
            // gray; level 0 makes all of them gray, and any level at or above the child count
            // makes all of them yellow.
            if (i < evaluates.get(position).getLevel()) {
                ((ImageView) holder.star.getChildAt(i)).setImageResource(R.mipmap.star_yellow);
            } else {
                ((ImageView) holder.star.getChildAt(i)).setImageResource(R.mipmap.star_gray);
            }
        }

        return convertView;
    }

    /**
     * Row child views, looked up once when the row is inflated.
     */
    private class ViewHolder {
        TextView userName;
        TextView date;
        TextView content;


        LinearLayout star;
    }
}
