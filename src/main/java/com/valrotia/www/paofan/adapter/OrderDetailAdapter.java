/*
 * Shows the items of one order in a ListView, one row per OrderMall with name, quantity, price and
 * a thumbnail. Rows are reused through convertView, and the looked-up child views are kept in a
 * ViewHolder tag so findViewById runs only when a row is first inflated.
 */
package com.valrotia.www.paofan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrotia.www.paofan.R;
import com.valrotia.www.paofan.model.OrderMall;
import com.squareup.picasso.Picasso;

import java.util.List;

public class OrderDetailAdapter extends BaseAdapter{

    private Context context;
    private List<OrderMall> malls;

    public OrderDetailAdapter(Context context, List<OrderMall> malls){
        this.context = context;
        this.malls = malls;
    }

    @Override
    public int getCount() {
        return malls.size();
    }

    @Override
    public Object getItem(int position) {
        return malls.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row already carries the ViewHolder that was set as its tag when it was
        // created.
        if (convertView != null){
            holder = (ViewHolder) convertView.getTag();
        }else {
            convertView = View.inflate(context, R.layout.order_detail_listview_item, null);
            holder = new ViewHolder();
            holder.mallName = (TextView) convertView.findViewById(R.id.order_detail_item_mall_name);
            holder.mallNum = (TextView) convertView.findViewById(R.id.order_detail_item_mall_num);
            holder.mallPrice = (TextView) convertView.findViewById(R.id.order_detail_item_mall_price);
            holder.mallIcon = (ImageView) convertView.findViewById(R.id.order_detail_item_mall_icon);
            convertView.setTag(holder);
        }
        holder.mallName.setText(malls.get(position).getShopname());
        holder.mallNum.setText("数量：" + malls.get(position).getNumber());
        holder.mallPrice.setText("" + malls.get(position).getPrice());
        // Picasso loads only non-empty URLs, into a 50 by 50 center-cropped image.
        if (!malls.get(position).getImgurl().equals("")){
            Picasso.with(context).load(malls.get(position).getImgurl())
                    .placeholder(R.mipmap.mall_placeholder_square)
                    .error(R.mipmap.mall_placeholder_square)
                    .resize(50, 50)
                    .centerCrop()
                    .into(holder.mallIcon);
        } else {
            // For an empty URL the recycled row may still hold a pending load or the previous
            // item's image, so the request is cancelled and the image cleared.
            Picasso.with(context).cancelRequest(holder.mallIcon);
            holder.mallIcon.setImageDrawable(null);
        }
        return convertView;
    }

    /**
     * Cached child views of one row, stored as that row's tag.
     */
    private class ViewHolder {
        TextView mallName, mallNum, mallPrice;
        ImageView mallIcon;
    }
}
