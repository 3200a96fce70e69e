/*
 * Binds ClassifyFood entries to RecyclerView rows. onCreateViewHolder inflates the row layout and
 * the ViewHolder caches its views. onBindViewHolder then passes the position to
 * ViewHolder.setPosition, which loads the image with Picasso, fills the text fields and sets a
 * click that opens FoodDetailActivity with the food's id and coupon id. The holder is a non-static
 * inner class, so it reads the adapter's context and foods list directly.
 */
package com.valrotia.www.paofan.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valrotia.www.paofan.R;
import com.valrotia.www.paofan.activity.FoodDetailActivity;
import com.valrotia.www.paofan.model.ClassifyFood;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ClassifyFoodsAdapter extends RecyclerView.Adapter<ClassifyFoodsAdapter.ViewHolder> {

    Context context;
    List<ClassifyFood> foods;

    public ClassifyFoodsAdapter(Context context, List<ClassifyFood> foods) {
        this.context = context;
        this.foods = foods;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflating against the parent with attachToRoot false gives the row layout params from
        // the RecyclerView and leaves attaching it to the RecyclerView.
        return new ViewHolder(LayoutInflater
                .from(viewGroup.getContext())
                .inflate(R.layout.classify_foods_listview_item, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        // All binding work lives in the holder, so this only forwards the position.
        viewHolder.setPosition(i);
    }

    @Override
    public int getItemCount() {
        return foods.size();
    }

    protected class ViewHolder extends RecyclerView.ViewHolder {

        ImageView icon;
        TextView name, detail, monthSales, price;
        LinearLayout starLinear, main;

        public ViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.classify_foods_listview_item_icon);
            name = (TextView) itemView.findViewById(R.id.classify_foods_listview_item_name);
            detail = (TextView) itemView.findViewById(R.id.classify_foods_listview_item_detail);
            monthSales = (TextView) itemView.findViewById(R.id.classify_foods_listview_item_sale_of_month);
            price = (TextView) itemView.findViewById(R.id.classify_foods_listview_item_price);
            starLinear = (LinearLayout) itemView.findViewById(R.id.classify_foods_listview_item_star_linear);

            main = (LinearLayout) itemView.findViewById(R.id.classify_foods_listview_item_main);
        }

        /**
         * Runs on every bind and resets the image, every text field and the click listener for
         * position i, so a reused holder keeps nothing from its previous item.
         */
        public void setPosition(int i) {
            final ClassifyFood food = foods.get(i);
            // The icon is fetched and cropped to 100 by 100 pixels, with the placeholder shown
            // while it loads.
            Picasso.with(context)
                    .load(food.getImg())
                    .placeholder(R.mipmap.mall_placeholder_square)
                    .resize(100, 100)
                    .centerCrop()
                    .into(icon);
            // food is final, so the listener keeps the item bound at this moment; a click sends
            // its id as mallId and its coupon id as couponId.
            main.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, FoodDetailActivity.class);
                    intent.putExtra("mallId", food.getId());
                    intent.putExtra("couponId", food.getCouponid());
                    context.startActivity(intent);
                }
            });
            name.setText(foods.get(i).getName());
            // Each text field puts a fixed label in front of the value; a price of 12, for
            // example, shows as the unit-price label followed by 12.
            price.setText("单价:" + foods.get(i).getPrice());
            monthSales.setText("月销量:" + foods.get(i).getMonthlysales());
            detail.setText("简介：" + foods.get(i).getIntroduction());
        }

    }
}
