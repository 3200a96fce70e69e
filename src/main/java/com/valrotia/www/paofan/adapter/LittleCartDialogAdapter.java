/*
 * Lists the cart's items inside a LittleCartDialog, with add and subtract buttons that change each
 * item's quantity. The adapter does not keep its own list: it holds FoodStoreActivity's
 * selectedFoods list and cartNum view, so every change it makes also changes the activity's cart
 * and badge. Each tap updates the item's count, the dialog's running total text and the badge
 * number. An item whose count reaches zero is removed, and the dialog is dismissed once the cart
 * is empty.
 */
package com.valrotia.www.paofan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrotia.www.paofan.R;
import com.valrotia.www.paofan.activity.FoodStoreActivity;
import com.valrotia.www.paofan.model.FoodStoreFood;
import com.valrotia.www.paofan.tools.Tools;
import com.valrotia.www.paofan.view.LittleCartDialog;

import java.util.List;

public class LittleCartDialogAdapter extends BaseAdapter {

    private Context context;

    private List<FoodStoreFood> selectedFoods;

    private TextView allPriceTv;
    /**
     * Running total shown in allPriceTv; it starts from the constructor argument and changes only
     * through this adapter's taps.
     */
    private float allPrice;
    private TextView cartNum;

    private LittleCartDialog dialog;

    public LittleCartDialogAdapter(Context context, TextView allPriceTv, float allPrice, LittleCartDialog dialog) {
        this.context = context;

        this.allPriceTv = allPriceTv;
        this.allPrice = allPrice;
        this.dialog = dialog;

        // The context must be a FoodStoreActivity; the field refers to the activity's own list
        // object, so additions and removals here are seen by the activity.
        selectedFoods = ((FoodStoreActivity) context).selectedFoods;
        cartNum = ((FoodStoreActivity) context).cartNum;
    }

    @Override
    public int getCount() {
        return selectedFoods.size();
    }

    @Override
    public Object getItem(int position) {
        return selectedFoods.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Captured by both button listeners; each bind replaces them, so they use this bind's
        // position.
        final int index = position;

        ViewHolder holder;
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = View.inflate(context, R.layout.little_cart_dialog_listview_item, null);
            holder = new ViewHolder();

            holder.name = (TextView) convertView.findViewById(R.id.little_cart_dialog_listview_item_name);
            holder.add = (ImageView) convertView.findViewById(R.id.little_cart_dialog_listview_item_add);
            holder.sub = (ImageView) convertView.findViewById(R.id.little_cart_dialog_listview_item_sub);

            holder.price = (TextView) convertView.findViewById(R.id.little_cart_dialog_listview_item_price);
            holder.num = (TextView) convertView.findViewById(R.id.little_cart_dialog_listview_item_num);

            convertView.setTag(holder);

        }
        holder.name.setText(selectedFoods.get(position).getName());
        // The line total is unit price times quantity; for example, price 12.5 and count 3 show
        // 37.5.
        holder.price.setText(selectedFoods.get(position).getPrice() * selectedFoods.get(position).getNum() + "");
        holder.num.setText(selectedFoods.get(position).getNum() + "");

        holder.add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedFoods.get(index).setNum(selectedFoods.get(index).getNum() + 1);
                // The running total is adjusted by one unit price per tap instead of being
                // recomputed, so it relies on the starting allPrice passed in matching the list. It is
                // kept to whole cents, so float error does not build up over the taps.
                allPrice = Float.parseFloat(Tools.baoliuliangwei(allPrice + selectedFoods.get(index).getPrice()));
                allPriceTv.setText(allPrice + "");

                // The badge's current text is parsed as an int, so it must hold a plain integer or
                // parseInt throws NumberFormatException.
                cartNum.setText(Integer.parseInt(cartNum.getText().toString()) + 1 + "");

                notifyDataSetChanged();
            }
        });

        holder.sub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                selectedFoods.get(index).setNum(selectedFoods.get(index).getNum() - 1);
                // Example: a total of 30.0 minus a price of 12.5 leaves 17.5.
                allPrice = Float.parseFloat(Tools.baoliuliangwei(allPrice - selectedFoods.get(index).getPrice()));
                allPriceTv.setText(allPrice + "");

                cartNum.setText(Integer.parseInt(cartNum.getText().toString()) - 1 + "");

                // Removing by index shifts later items down; notifyDataSetChanged below rebinds
                // those rows, so their listeners pick up the new indexes.
                if (selectedFoods.get(index).getNum() == 0) {
                    selectedFoods.remove(index);
                }

                // Once the last item is removed nothing is left to show, so the dialog closes.
                if (selectedFoods.size() == 0) {
                    dialog.dismiss();
                }

                notifyDataSetChanged();
            }
        });


        return convertView;
    }

    private class ViewHolder {
        TextView name;

        ImageView add;
        ImageView sub;

        TextView price;
        TextView num;

    }

}
