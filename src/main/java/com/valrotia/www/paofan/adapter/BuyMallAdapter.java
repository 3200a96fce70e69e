/*
 * Feeds a ListView of goods to be paid for from one of four lists. The list is chosen by the type
 * given to the constructor, compared against Constant.CART_TO_PAY, STORE_TO_PAY, DETAIL_TO_PAY and
 * ORDER_TO_PAY. getCount, getItem and getView each repeat that type test, so only the matching
 * list is read. Every row shows an image loaded by Picasso, a name, a quantity and a price, taken
 * from whichever model class that list holds. Rows are recycled through a ViewHolder kept in the
 * view's tag.
 */
package com.valrotia.www.paofan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrotia.www.paofan.R;
import com.valrotia.www.paofan.model.FoodDetail;
import com.valrotia.www.paofan.model.FoodStoreFood;
import com.valrotia.www.paofan.model.OrderMall;
import com.valrotia.www.paofan.model.StoreMall;
import com.valrotia.www.paofan.tools.Constant;
import com.squareup.picasso.Picasso;

import java.util.List;

public class BuyMallAdapter extends BaseAdapter {
    Context context;
    List<StoreMall> cartMalls;
    List<FoodStoreFood> storeFoods;
    //type=1表示cartMalls有用，type==3表示storeFoods有用
    int type;
    List<FoodDetail> foodDetails;
    //	type=4表示foodDetails有用
    List<OrderMall> orderMalls;
    //	type=2表示orderMalls有用

    public BuyMallAdapter(Context context, List<StoreMall> cartMalls, List<FoodStoreFood> storeFoods,
                          List<FoodDetail> foodDetails, List<OrderMall> orderMalls, int type) {
        this.context = context;
        this.cartMalls = cartMalls;
        this.storeFoods = storeFoods;
        this.type = type;
        this.foodDetails = foodDetails;
        this.orderMalls = orderMalls;
    }

    @Override
    public int getCount() {
        // The nested conditional tests the four type constants in turn and returns the size of the
        // matching list. Only that one list has to be non-null, since the other three are never
        // touched.
        return type == Constant.CART_TO_PAY ? cartMalls.size() : (type == Constant.STORE_TO_PAY ? storeFoods.size()
                : (type == Constant.DETAIL_TO_PAY ? foodDetails.size() : (type == Constant.ORDER_TO_PAY ? orderMalls.size() : -1)));
    }

    @Override
    public Object getItem(int position) {
        return type == Constant.CART_TO_PAY ? cartMalls.get(position) : (type == Constant.STORE_TO_PAY ? storeFoods.get(position)
                : (type == Constant.DETAIL_TO_PAY ? foodDetails.get(position) : (type == Constant.ORDER_TO_PAY ? orderMalls.get(position) : null)));
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain row positions; no model field is used.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // A non-null convertView is a recycled row whose holder was stored by setTag below, so
        // findViewById runs only once per inflated row.
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            // Inflating with a null parent means the layout params on the XML root are not
            // resolved against the ListView.
            convertView = View.inflate(context, R.layout.buy_listview_item, null);
            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.buy_listview_item_mall_icon);
            holder.name = (TextView) convertView.findViewById(R.id.buy_listview_item_name);
            holder.num = (TextView) convertView.findViewById(R.id.buy_listview_item_num);
            holder.price = (TextView) convertView.findViewById(R.id.buy_listview_item_price);
            holder.synopsis = (TextView) convertView.findViewById(R.id.buy_listview_item_synopsis);
            convertView.setTag(holder);
        }
        if (type == Constant.CART_TO_PAY) {
            // Picasso shows the square placeholder while the image loads and again if loading
            // fails, then scales the image to 50 by 50 with a centre crop. Loading into a recycled
            // ImageView replaces any request still pending for the row's earlier item.
            Picasso.with(context)
                    .load(cartMalls.get(position).getImg())
                    .placeholder(R.mipmap.mall_placeholder_square)
                    .error(R.mipmap.mall_placeholder_square)
                    .resize(50, 50).centerCrop()
                    .into(holder.icon);
            holder.name.setText(cartMalls.get(position).getShopName());
            // A quantity of 3 shows as "x3".
            holder.num.setText("x" + cartMalls.get(position).getNumber());
            // Concatenating with "" hands setText a String. For a numeric price this avoids the
            // int overload, which would treat the number as a resource id.
            holder.price.setText(cartMalls.get(position).getPrice() + "");
            // The synopsis is emptied in every branch, so a recycled row never keeps text from an
            // earlier use.
            holder.synopsis.setText("");
        } else if (type == Constant.STORE_TO_PAY) {
            Picasso.with(context)
                    .load(storeFoods.get(position).getImgurl())
                    .placeholder(R.mipmap.mall_placeholder_square)
                    .error(R.mipmap.mall_placeholder_square)
                    .resize(50, 50).centerCrop()
                    .into(holder.icon);
            holder.name.setText(storeFoods.get(position).getName());
            // This branch reads FoodStoreFood through getImgurl and getNum. The other model
            // classes use their own getter names, so each branch must match its own class.
            holder.num.setText("x" + storeFoods.get(position).getNum());
            holder.price.setText(storeFoods.get(position).getPrice() + "");
            holder.synopsis.setText("");
        } else if (type == Constant.DETAIL_TO_PAY) {
            Picasso.with(context)
                    .load(foodDetails.get(position).getImg())
                    .placeholder(R.mipmap.mall_placeholder_square)
                    .error(R.mipmap.mall_placeholder_square)
                    .resize(50, 50).centerCrop()
                    .into(holder.icon);
            holder.name.setText(foodDetails.get(position).getName());
            holder.num.setText("x" + foodDetails.get(position).getNumber());
            holder.price.setText(foodDetails.get(position).getPrice() + "");
            holder.synopsis.setText("");
        } else if (type == Constant.ORDER_TO_PAY) {
            Picasso.with(context)
                    .load(orderMalls.get(position).getImgurl())
                    .placeholder(R.mipmap.mall_placeholder_square)
                    .error(R.mipmap.mall_placeholder_square)
                    .resize(50, 50).centerCrop()
                    .into(holder.icon);
            // Order rows take the name from getShopname, a different getter from the cart branch's
            // getShopName.
            holder.name.setText(orderMalls.get(position).getShopname());
            holder.num.setText("x" + orderMalls.get(position).getNumber());
            holder.price.setText(orderMalls.get(position).getPrice() + "");
            holder.synopsis.setText("");
        }
        return convertView;
    }

    /**
     * Holds the five child views of buy_listview_item so that a recycled row can be refilled
     * without looking them up again.
     */
    private class ViewHolder {
        ImageView icon;
        TextView name;
        TextView num;
        TextView price;
        TextView synopsis;
    }
}
