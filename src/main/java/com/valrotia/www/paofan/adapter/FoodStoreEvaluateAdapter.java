/*
 * Shows a store's reviews, one row per FoodStoreEvaluateItem, with an avatar, name, content and
 * date. Rows are reused through a ViewHolder kept as each view's tag. The avatar is loaded with
 * Picasso and falls back to a default user icon.
 */
package com.valrotia.www.paofan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrotia.www.paofan.R;
import com.valrotia.www.paofan.model.FoodStoreEvaluateItem;
import com.squareup.picasso.Picasso;

import java.util.List;

public class FoodStoreEvaluateAdapter extends BaseAdapter{

    /**
     * Held by reference, so getCount and getItem read the caller's list directly.
     */
    List<FoodStoreEvaluateItem> evaluateItems;
    Context context;

    public FoodStoreEvaluateAdapter(Context context, List<FoodStoreEvaluateItem> evaluateItems) {
        this.context = context;
        this.evaluateItems = evaluateItems;
    }

    @Override
    public int getCount() {
        return evaluateItems.size();
    }

    @Override
    public Object getItem(int position) {
        return evaluateItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so it follows the position rather than the review.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A recycled row already carries the holder set when it was first inflated.
        if (convertView != null) {
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            convertView = View.inflate(context, R.layout.food_store_evaluate_listview_item, null);
            viewHolder = new ViewHolder();
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.food_store_evaluate_listview_item_user_icon);
            viewHolder.name = (TextView) convertView.findViewById(R.id.food_store_evaluate_listview_item_user_name);
            viewHolder.content = (TextView) convertView.findViewById(R.id.food_store_evaluate_listview_item_content);
            viewHolder.date = (TextView) convertView.findViewById(R.id.food_store_evaluate_listview_item_date);
            convertView.setTag(viewHolder);
        }

        // An empty URL is turned into null, which Picasso treats as no image and answers by
        // showing the placeholder. A new into() call on a recycled ImageView replaces any earlier
        // request for it.
        Picasso.with(context)
                .load("".equals(evaluateItems.get(position).getUserImgurl()) ? null : evaluateItems.get(position).getUserImgurl())
                .placeholder(R.mipmap.user_icon)
                .error(R.mipmap.user_icon)
                .resize(50, 50)
                .centerCrop()
                .into(viewHolder.icon);
        viewHolder.name.setText(evaluateItems.get(position).getName());
        viewHolder.content.setText(evaluateItems.get(position).getContent());
        viewHolder.date.setText(evaluateItems.get(position).getCreatedate());
        return convertView;
    }

    private class ViewHolder {
        ImageView icon;
        TextView name;
        TextView content;
        TextView date;
    }
}
