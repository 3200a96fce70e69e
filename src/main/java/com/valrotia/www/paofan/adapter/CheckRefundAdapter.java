/*
 * Backs a list of refund orders. getView reuses or inflates a row and fills the state label, item
 * count, paid amount and store name from the Order at that position. It then calls setData, which
 * rebuilds the row's item container with one inflated child view per OrderMall. setData also sets
 * a click that opens OrderDetailActivity for that order. The constructor keeps the caller's list
 * by reference, so changes to it show only after notifyDataSetChanged.
 */
package com.valrotia.www.paofan.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valrotia.www.paofan.R;
import com.valrotia.www.paofan.activity.OrderDetailActivity;
import com.valrotia.www.paofan.model.Order;
import com.valrotia.www.paofan.model.OrderMall;
import com.squareup.picasso.Picasso;

import java.util.List;

public class CheckRefundAdapter extends BaseAdapter {

    private Context context;
    /**
     * Backing list, indexed by the position the ListView passes in; getCount, getItem and getView
     * all read it directly.
     */
    private List<Order> refundOrders;

    public CheckRefundAdapter(Context context, List<Order> refundOrders) {
        this.context = context;
        this.refundOrders = refundOrders;
    }

    @Override
    public int getCount() {
        return refundOrders.size();
    }

    @Override
    public Object getItem(int i) {
        return refundOrders.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Item ids are plain positions, so an id belongs to a slot in the list rather than to a
        // particular order.
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        // A recycled row already carries its ViewHolder as its tag, so the findViewById lookups
        // below run only once per inflated row.
        if (view != null) {
            holder = (ViewHolder) view.getTag();
        } else {
            view = View.inflate(context, R.layout.check_refund_listview_item, null);
            holder = new ViewHolder();
            holder.allNumAndPrice = (LinearLayout) view.findViewById(R.id.check_refund_listview_item_all_num_and_price);
            holder.mallNum = (TextView) view.findViewById(R.id.check_refund_listview_item_mall_num);
            holder.malls = (LinearLayout) view.findViewById(R.id.check_refund_listview_item_malls);
            holder.orderState = (TextView) view.findViewById(R.id.check_refund_listview_item_order_state);
            holder.payNum = (TextView) view.findViewById(R.id.check_refund_listview_item_pay_num);
            holder.storeName = (TextView) view.findViewById(R.id.check_refund_listview_item_store_name);
            view.setTag(holder);
        }
        Order refundOrder = refundOrders.get(position);
        // The numeric state code selects the status text: code 4 and code 5 each map to their own
        // fixed string.
        if (refundOrder.getIsstate() == 4) {
            holder.orderState.setText("等待商家确认");
        } else if (refundOrder.getIsstate() == 5) {
            holder.orderState.setText("已完成");
        }
        holder.mallNum.setText("共" + refundOrder.getOrdercount() + "件商品");
        // The parentheses make the subtraction happen before string concatenation; without them
        // both numbers would be appended as text. For a sum of 30 and a coupon of 5 the label ends
        // in 25.
        holder.payNum.setText("实付款：￥" + (refundOrder.getSumPrice() - refundOrder.getCouponprice()));
        // The store name is read from the first item, so each order needs at least one OrderMall
        // or get(0) throws.
        holder.storeName.setText(refundOrder.getShopModels().get(0).getStorename());
        setData(position, holder);
        return view;
    }

    /**
     * Rebuilds the item container for the order at index; the click listener captures index, so it
     * must be the adapter position of that order.
     */
    private void setData(final int index, ViewHolder holder) {
        List<OrderMall> mallList = refundOrders.get(index).getShopModels();
        // Clearing first matters because the container may come from a recycled row; without it
        // the previous order's items would stay and the new ones would be appended after them.
        holder.malls.removeAllViews();
        for (int i = 0; i < mallList.size(); i++) {
            // Each item gets a freshly inflated view, so nothing inside an item view is carried
            // over between binds.
            View tempView = View.inflate(context, R.layout.order_item_wait_take, null);
            ImageView mallPicture = (ImageView) tempView.findViewById(R.id.order_item_wait_take_mall_picture);
            TextView mallName = (TextView) tempView.findViewById(R.id.order_item_wait_take_mall_name);
            TextView mallDetail = (TextView) tempView.findViewById(R.id.order_item_wait_take_mall_detail);
            TextView mallSinglePrice = (TextView) tempView.findViewById(R.id.order_item_wait_take_mall_simple_price);
            TextView mallNum = (TextView)tempView.findViewById(R.id.order_item_wait_take_mall_num);
            TextView mallTakeFoodCode = (TextView) tempView.findViewById(R.id.order_item_wait_take_take_food_code);
            LinearLayout mallTakeFoodCodeLinear = (LinearLayout) tempView.findViewById(R.id.order_item_wait_take_take_food_code_linear);
            LinearLayout rateStar = (LinearLayout) tempView.findViewById(R.id.order_item_wait_take_star);
            TextView allPrice = (TextView) tempView.findViewById(R.id.order_item_wait_take_mall_price_3);

            // Picasso runs only for a non-empty URL, otherwise the image view keeps what the
            // layout gives it; images are cropped to 50 by 50 pixels and the placeholder also
            // stands in when loading fails.
            if (!mallList.get(i).getImgurl().equals("")) {
                Picasso
                        .with(context)
                        .load(mallList.get(i).getImgurl())
                        .placeholder(R.mipmap.mall_placeholder_square)
                        .error(R.mipmap.mall_placeholder_square)
                        .resize(50, 50)
                        .centerCrop()
                        .into(mallPicture);
            }
            // The take-food code field shows the item's store order id, and the detail text is
            // cleared for every item.
            mallTakeFoodCode.setText(mallList.get(i).getStoreorderid());
            mallName.setText(mallList.get(i).getShopname());
            mallDetail.setText("");
            mallSinglePrice.setText("￥" + mallList.get(i).getPrice());
            mallNum.setText("x" + mallList.get(i).getNumber());
            holder.malls.addView(tempView);
        }
        // Setting the listener replaces any earlier one on this container, so a tap anywhere on
        // the row's items opens the detail screen for the order at the current index.
        holder.malls.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, OrderDetailActivity.class);
                // type 4 goes to the detail screen with the order.
                intent.putExtra("order", refundOrders.get(index));
                intent.putExtra("type", 4);
                context.startActivity(intent);
            }
        });
    }

    /**
     * Holds the row's child views so that rebinding a recycled row skips the view lookups.
     */
    private class ViewHolder {
        LinearLayout allNumAndPrice;
        TextView mallNum;
        LinearLayout malls;
        TextView orderState;
        TextView payNum;
        TextView storeName;
    }
}
