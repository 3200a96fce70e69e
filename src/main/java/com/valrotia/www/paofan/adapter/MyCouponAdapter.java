/*
 * Lists the user's coupons in a RecyclerView, each row showing the content and the expiry date
 * with the score-cost block hidden. The host must be a MyCouponActivity. When its type is
 * BUY_TO_COUPON, tapping a coupon checks the coupon price against a store's total. If the total is
 * at least the coupon price, it returns the store id and the coupon's id, name and price to the
 * caller through setResult and finishes. With exactly one store that store is used directly;
 * otherwise a CustomDialog lists activity.stores through BuyChooseCouponStoreAdapter and checks
 * the chosen store the same way.
 */
package com.valrotia.www.paofan.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valrotia.www.paofan.R;
import com.valrotia.www.paofan.activity.MyCouponActivity;
import com.valrotia.www.paofan.model.ScoreExchangeCoupon;
import com.valrotia.www.paofan.tools.Constant;
import com.valrotia.www.paofan.view.CustomDialog;

import java.util.List;

public class MyCouponAdapter extends RecyclerView.Adapter<MyCouponAdapter.ViewHolder> {

    Context context;
    List<ScoreExchangeCoupon> coupons;

    public MyCouponAdapter(Context context, List<ScoreExchangeCoupon> coupons) {
        this.coupons = coupons;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(
                LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.score_exchange_listview_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.setCoupon(position);

    }

    @Override
    public int getItemCount() {
        return coupons.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Packs the chosen store and coupon into the result Intent, with the price as a float extra,
     * then sets RESULT_OK and finishes, so the activity that started MyCouponActivity for a result
     * receives them.
     */
    private void setResultData(Activity activity, String storeId, String couponId, String couponName, float couponPrice) {
        Intent data = new Intent();
        data.putExtra("storeId", storeId);
        data.putExtra("couponId", couponId);
        data.putExtra("couponName", couponName);
        data.putExtra("couponPrice", couponPrice);
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }

    protected class ViewHolder extends RecyclerView.ViewHolder {
        TextView date;
        TextView content;

        LinearLayout main;
        RelativeLayout needScoreRl;

        public ViewHolder(View convertView) {
            super(convertView);
            date = (TextView) convertView.findViewById(R.id.score_exchange_listview_item_date);
            content = (TextView) convertView.findViewById(R.id.score_exchange_listview_item_content);
            main = (LinearLayout) convertView.findViewById(R.id.score_exchange_listview_item_main);

            needScoreRl = (RelativeLayout) convertView.findViewById(R.id.score_exchange_listview_item_need_score_rl);
            // Hidden once when the holder is created; no bind makes it visible again, so recycled
            // rows stay hidden.
            needScoreRl.setVisibility(View.GONE);

        }

        public void setCoupon(final int position) {
            final ScoreExchangeCoupon coupon = coupons.get(position);

            content.setText(coupon.getContent());
            date.setText(coupon.getExpiredate());

            // type 1: the screen was opened to pick a coupon for an order
            if (((MyCouponActivity) context).type == Constant.BUY_TO_COUPON) {
                main.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final MyCouponActivity activity = (MyCouponActivity) context;
                        if (activity.stores.size() == 1) {
                            // The check is a strict less-than, so equal amounts pass: a store
                            // total of 20.0 with a 25.0 coupon shows the toast and keeps the
                            // screen open, while a total of 25.0 or more returns the result.
                            if (activity.stores.get(0).getAllPrice() < coupon.getPrice()) {
                                Toast.makeText(activity, "抵用金额不足，请重新选择", Toast.LENGTH_SHORT).show();
                            } else {
                                setResultData(activity, activity.stores.get(0).getStoreid(),
                                        coupons.get(position).getId(),
                                        coupons.get(position).getContent(),
                                        coupons.get(position).getPrice());
                            }
                        } else {
                            // Reached with zero stores as well as with several; with zero stores
                            // the dialog opens with an empty list.
                            final CustomDialog dialog = new CustomDialog(context, R.style.dialog);
                            View contentView = View.inflate(context, R.layout.buy_choose_coupon_store, null);
                            ListView listView = (ListView) contentView.findViewById(R.id.buy_choose_coupon_store_listview);
                            BuyChooseCouponStoreAdapter adapter = new BuyChooseCouponStoreAdapter(context, activity.stores);

                            listView.setAdapter(adapter);
                            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int storePosition, long id) {

                                    // storePosition indexes stores in the dialog, while the outer
                                    // position still indexes coupons.
                                    if (activity.stores.get(storePosition).getAllPrice() < coupon.getPrice()) {
                                        Toast.makeText(activity, "抵用金额不足，请重新选择", Toast.LENGTH_SHORT).show();
                                    } else {
                                        setResultData(activity, activity.stores.get(storePosition).getStoreid(),
                                                coupons.get(position).getId(),
                                                coupons.get(position).getContent(),
                                                coupons.get(position).getPrice());
                                    }

                                    // The dialog closes whether or not the chosen store qualified,
                                    // so after the toast the user must tap the coupon again to
                                    // pick another store.
                                    dialog.dismiss();
                                }
                            });

                            dialog.setContentView(contentView);
                            dialog.show();
                        }
                    }
                });
            }
        }
    }
}
