/*
 * Shows a store's food list with quantity buttons on each item. It keeps the activity's shared
 * selectedFoods list and cart badge in step with those buttons. Binding position 0 reloads the
 * selection list from FoodStoreActivity and recounts allNum, the total quantity. Each bind then
 * copies a food's count from its matching selected entry. Add and subtract taps change the food's
 * count, allNum and selectedFoods, update the badge and call notifyDataSetChanged to redraw the
 * rows. Tapping the row body opens FoodDetailActivity for that food.
 */
package com.valrotia.www.paofan.adapter;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valrotia.www.paofan.R;
import com.valrotia.www.paofan.activity.FoodDetailActivity;
import com.valrotia.www.paofan.activity.FoodStoreActivity;
import com.valrotia.www.paofan.model.FoodStoreFood;
import com.valrotia.www.paofan.tools.Tools;
import com.squareup.picasso.Picasso;

import java.util.List;

public class FoodStoreChooseFoodRightListViewAdapter extends BaseAdapter{

    /**
     * The activity serves as the Context and also supplies cartNum and selectedFoods.
     */
    FoodStoreActivity context;
    List<FoodStoreFood> foods;
    /**
     * Running total of units across all selected foods, shown as the badge text.
     */
    private int allNum;
    private TextView cartNum;
    private List<FoodStoreFood> selectedFoods;
    private String classifyName = "";
    private int allPrice;

    public FoodStoreChooseFoodRightListViewAdapter(FoodStoreActivity context, List<FoodStoreFood> foods) {
        this.context = context;
        this.foods = foods;
        // The badge view is read once here, so the activity's cartNum must already be set when the
        // adapter is built.
        this.cartNum = context.cartNum;
    }
    
    @Override
    public int getCount() {
        return foods.size();
    }

    @Override
    public Object getItem(int position) {
        return foods.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        if (convertView != null) {
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            convertView = View.inflate(context, R.layout.food_store_choose_food_right_listview_item, null);
            viewHolder = new ViewHolder();
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.food_store_choose_food_right_listview_item_icon);
            viewHolder.name = (TextView) convertView.findViewById(R.id.food_store_choose_food_right_listview_item_name);
            viewHolder.price = (TextView) convertView.findViewById(R.id.food_store_choose_food_right_listview_item_price);
            viewHolder.add = (ImageView) convertView.findViewById(R.id.food_store_choose_food_right_listview_item_add);
            viewHolder.sub = (ImageView)convertView.findViewById(R.id.food_store_choose_food_right_listview_item_sub);
            viewHolder.num = (TextView) convertView.findViewById(R.id.food_store_choose_food_right_listview_item_num);
            viewHolder.title = (TextView) convertView.findViewById(R.id.food_store_choose_food_right_listview_item_title);
            viewHolder.main = (LinearLayout) convertView.findViewById(R.id.food_store_choose_food_right_listview_item_main);
            convertView.setTag(viewHolder);
        }

        // A classify header shows when the food has a classify name, is not the first row and its
        // selected flag is false. Because the flag is cleared just below, a set flag suppresses
        // the header for one bind only.
        if (foods.get(position).getClassifyName() != null && position != 0 && !foods.get(position).isSelected()) {
            Log.i("paofan", "isSelected=="+foods.get(position).isSelected());
            viewHolder.title.setVisibility(View.VISIBLE);
            viewHolder.title.setText(foods.get(position).getClassifyName());
        } else {
            viewHolder.title.setVisibility(View.GONE);
        }

        foods.get(position).setSelected(false);

        // selectedFoods is assigned only while position 0 is bound, so position 0 must be bound
        // before any other row. For example, entries with counts 2 and 3 give allNum 5. The badge
        // is hidden here only at zero and is otherwise left untouched.
        if (position == 0) {
            selectedFoods = context.selectedFoods;
            allNum = 0;
            for (int i = 0; i < selectedFoods.size(); i ++) {
                allNum = allNum + selectedFoods.get(i).getNum();
            }
            if (allNum == 0) {
                cartNum.setVisibility(View.GONE);
            }
        }

        // An empty selection resets the count to 0. Otherwise the count is copied only from an
        // entry with the same id, so a food without a match keeps whatever count it already had.
        if (selectedFoods.size() == 0) {
            foods.get(position).setNum(0);
        } else {
            for (int i = 0; i < selectedFoods.size(); i ++) {
                if (selectedFoods.get(i).getId().equals(foods.get(position).getId())) {
                    foods.get(position).setNum(selectedFoods.get(i).getNum());
                }
            }
        }

        Picasso.with(context)
                .load(foods.get(position).getImgurl())
                .placeholder(R.mipmap.mall_placeholder_square)
                .error(R.mipmap.mall_placeholder_square)
                .resize(Tools.dip2px(context, 60), Tools.dip2px(context, 60))
                .centerCrop()
                .into(viewHolder.icon);
        viewHolder.name.setText(foods.get(position).getName());
        viewHolder.price.setText(foods.get(position).getPrice() + "");
        viewHolder.num.setText(foods.get(position).getNum() + "");
        // At zero, the minus button and the count use INVISIBLE rather than GONE, so they keep
        // their space and the row layout does not shift.
        if (foods.get(position).getNum() == 0) {
            viewHolder.sub.setVisibility(View.INVISIBLE);
            viewHolder.num.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.sub.setVisibility(View.VISIBLE);
            viewHolder.num.setVisibility(View.VISIBLE);
        }

        viewHolder.add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listeners capture this bind's position and are replaced on every bind of the
                // row.
                foods.get(position).setNum(foods.get(position).getNum() + 1);
                allNum = allNum + 1;
                // isThisFoodSelected also copies the new count into an existing entry. If no entry
                // exists, the food object itself is added, so the entry and the list item are the
                // same object. For example, the first tap sets the count to 1, raises allNum by 1
                // and adds the food.
                if (!isThisFoodSelected(position)) {
                    selectedFoods.add(foods.get(position));
                }
                cartNum.setVisibility(View.VISIBLE);
                cartNum.setText(allNum + "");
                notifyDataSetChanged();
            }
        });

        viewHolder.sub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A count of zero ignores the tap, so neither the count nor allNum goes negative.
                if (foods.get(position).getNum() != 0) {
                    foods.get(position).setNum(foods.get(position).getNum() - 1);
                    allNum = allNum - 1;

                    // The matching entry is removed when the count reaches zero; otherwise it
                    // takes the new count.
                    for (int i = 0; i < selectedFoods.size(); i ++) {
                        if (foods.get(position).getId().equals(selectedFoods.get(i).getId())) {
                            if (foods.get(position).getNum() == 0) {
                                selectedFoods.remove(i);
                            } else {
                                selectedFoods.get(i).setNum(foods.get(position).getNum());
                            }
                        }
                    }

                    // The badge hides at zero and otherwise shows the new total, for example 5
                    // drops to 4.
                    if (allNum == 0) {
                        cartNum.setVisibility(View.GONE);
                    } else {
                        cartNum.setVisibility(View.VISIBLE);
                        cartNum.setText(allNum + "");
                    }
                    notifyDataSetChanged();
                }
            }
        });

        viewHolder.main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, FoodDetailActivity.class);
                // The food's id is passed under the key "mallId", and "couponId" is always sent as
                // the string "0".
                intent.putExtra("mallId", foods.get(position).getId());
                intent.putExtra("couponId", "0");
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    // Syncs the quantity of an already selected food and reports whether it was found
    private boolean isThisFoodSelected(int position) {
        boolean isSelected = false;
        // Stops at the first id match. An empty list, or one with no match, returns false.
        for (int i = 0; i < selectedFoods.size(); i ++) {
            if (foods.get(position).getId().equals(selectedFoods.get(i).getId())) {
                selectedFoods.get(i).setNum(foods.get(position).getNum());
                isSelected = true;
                break;
            } else {
                isSelected = false;
            }
        }
        return isSelected;
    }

    private class ViewHolder {
        TextView name;
        TextView price;
        ImageView add;
        ImageView sub;
        TextView num;
        TextView title;
        LinearLayout main;
        ImageView icon;
    }
}
