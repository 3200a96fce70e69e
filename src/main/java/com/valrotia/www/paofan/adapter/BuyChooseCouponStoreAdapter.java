/*
 * Feeds a ListView with one row per store in an order, showing the store's name and its amount.
 * getView inflates the row layout only when no recycled view is passed in. It keeps the two
 * TextViews in a ViewHolder stored as the view's tag, and refills both texts on every call. The
 * position also serves as the item id.
 */
package com.valrotia.www.paofan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valrotia.www.paofan.R;
import com.valrotia.www.paofan.model.Store;

import java.util.List;

/**
 * 订单里有多个商家时，选择优惠券用在哪个商家：显示店名和该店的金额
 */
public class BuyChooseCouponStoreAdapter extends BaseAdapter {

    Context context;
    List<Store> stores;

    public BuyChooseCouponStoreAdapter(Context context, List<Store> stores) {
        this.context = context;
        this.stores = stores;
    }

    @Override
    public int getCount() {
        return stores.size();
    }

    @Override
    public Object getItem(int i) {
        return stores.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if (view != null) {
            holder = (ViewHolder) view.getTag();
        } else {
            view = View.inflate(context, R.layout.buy_choose_coupon_store_listview_item, null);
            holder = new ViewHolder();
            holder.name = (TextView) view.findViewById(R.id.buy_choose_coupon_store_listview_item_name);
            holder.price = (TextView) view.findViewById(R.id.buy_choose_coupon_store_listview_item_price);
            view.setTag(holder);
        }
        holder.name.setText(stores.get(i).getStorename());
        // The symbol is added by string concatenation, so an amount of 12.5 shows as ￥12.5, with
        // no rounding or padding.
        holder.price.setText("￥" + stores.get(i).getAllPrice());
        return view;
    }

    private class ViewHolder {
        TextView name;
        TextView price;
    }
}
