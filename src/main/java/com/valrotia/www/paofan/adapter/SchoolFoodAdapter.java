/*
 * Lists food shops in a ListView, each row with name, monthly sales, introduction, spending per
 * person, a picture and a five-star rating. The list arrives through setData after construction.
 * Rows are reused through a tagged Viewholder, so child lookups happen once per inflated view.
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
import com.valrotia.www.paofan.model.SchoolFoodMall;
import com.squareup.picasso.Picasso;

import java.util.List;

public class SchoolFoodAdapter extends BaseAdapter{

    /**
     * Null until setData is called, and getCount reads its size, so setData has to run before the
     * adapter is asked for its count.
     */
    private List<SchoolFoodMall> malls;
    private Context context;

    public SchoolFoodAdapter(Context context){
        this.context = context;
    }

    /**
     * Replaces the list reference without notifying observers, so a list already showing this
     * adapter needs notifyDataSetChanged afterwards to redraw.
     */
    public void setData(List<SchoolFoodMall> malls){
        this.malls = malls;
    }

    @Override
    public int getCount() {
        return malls.size();
    }

    @Override
    public Object getItem(int i) {
        return malls.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        Viewholder holder;
        // A recycled view brings along the Viewholder that was set as its tag when it was first
        // inflated.
        if (view != null){
            holder = (Viewholder) view.getTag();
        }else {
            view = View.inflate(context, R.layout.school_food_listview_item, null);
            holder = new Viewholder();
            holder.averagePrice = (TextView) view.findViewById(R.id.school_food_listview_item_average_price);
            holder.mallName = (TextView) view.findViewById(R.id.school_food_listview_item_mall_name);
            holder.numOfMonth = (TextView) view.findViewById(R.id.school_food_listview_item_num_of_month);
            holder.picture = (ImageView) view.findViewById(R.id.school_food_listview_item_picture);
            holder.styleName = (TextView) view.findViewById(R.id.school_food_listview_item_style_name);
            holder.star = (LinearLayout) view.findViewById(R.id.school_food_listview_item_star);
            view.setTag(holder);
        }
        SchoolFoodMall mall = malls.get(i);
        holder.mallName.setText(mall.getName());
        holder.numOfMonth.setText("月销量：" + mall.getMonthlysales());
        holder.styleName.setText(mall.getIntroduce());
        holder.averagePrice.setText("人均消费:" + mall.getConsumptionperperson());
        // Loads the picture as a 100 by 100 center crop, with the placeholder shown while loading.
        Picasso.with(context).load(mall.getImgurl())
                .placeholder(R.mipmap.mall_placeholder_square)
                .resize(100, 100)
                .centerCrop()
                .into(holder.picture);
        // Sets exactly five stars from the shop level: a level of 4 makes children 0 to 3 yellow
        // and child 4 gray. The star layout must hold at least five ImageView children, because
        // getChildAt past the child count returns null.
        for (int j = 0; j < 5; j++) {
            if (j < mall.getLevel()) {
                ((ImageView) holder.star.getChildAt(j)).setImageResource(R.mipmap.star_yellow);
            } else {
                ((ImageView) holder.star.getChildAt(j)).setImageResource(R.mipmap.star_gray);
            }
        }
        return view;
    }

    private class Viewholder {
        TextView mallName, numOfMonth, styleName, averagePrice;
        ImageView picture;
        LinearLayout star;

    }
}
