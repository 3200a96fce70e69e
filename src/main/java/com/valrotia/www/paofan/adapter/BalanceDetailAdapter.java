/*
 * Binds BalanceDetail records into the rows of a RecyclerView, each inflated from
 * balance_detail_item, with one row per list element. The type given to the constructor decides
 * how each row shows its text. In one mode the alipay value becomes an order number shown under
 * the content. In the other mode it fills the content line itself. Each row is refilled through
 * ViewHolder.setDetail, which reads the adapter's shared list by position.
 */
package com.valrotia.www.paofan.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valrotia.www.paofan.R;
import com.valrotia.www.paofan.model.BalanceDetail;

import java.util.List;

public class BalanceDetailAdapter extends RecyclerView.Adapter<BalanceDetailAdapter.ViewHolder> {
    private Context context;
    private List<BalanceDetail> details;
    // type=0表示为充值页面，type=1表示为余额消费页面
    private int type;

    public BalanceDetailAdapter(Context context, List<BalanceDetail> details, int type) {
        this.context = context;
        this.details = details;
        this.type = type;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder viewHolder = new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.balance_detail_item, parent, false));

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Binding is handed to the holder, which looks up details.get(position) on its own.
        holder.setDetail(position);
    }

    @Override
    public int getItemCount() {
        return details.size();
    }

    /**
     * Caches the four TextViews of one row so that rebinding does not search the view tree again.
     */
    protected class ViewHolder extends RecyclerView.ViewHolder {
        TextView price;
        TextView content;
        TextView date;
        TextView orderId;

        public ViewHolder(View itemView) {
            super(itemView);
            price = (TextView) itemView.findViewById(R.id.balance_detail_item_price);
            content = (TextView) itemView.findViewById(R.id.balance_detail_item_content);
            date = (TextView) itemView.findViewById(R.id.balance_detail_item_date);
            orderId = (TextView) itemView.findViewById(R.id.balance_detail_item_order_id);
        }

        public void setDetail(int position) {
            BalanceDetail detail = details.get(position);

            // A recharge of 50 shows as "50元".
            price.setText(detail.getRecharge() + "元");
            if (type == 0) {
                // Null and empty alipay both count as no order id, and the line is then hidden
                // rather than left blank. Visibility is set in every branch because a recycled row
                // may still carry the state of an earlier item.
                if (detail.getAlipay() == null || detail.getAlipay().equals("")) {
                    orderId.setVisibility(View.GONE);
                } else {
                    orderId.setVisibility(View.VISIBLE);
                    orderId.setText("订单号：" + detail.getAlipay());
                }
                content.setText(detail.getContent());
            } else {
                orderId.setVisibility(View.GONE);
                content.setText(detail.getAlipay());
            }
            String dateStr = detail.getCreateDate();
            // Keeps only the first ten characters of createDate, so the string must be at least
            // ten characters long or substring throws.
            dateStr = dateStr.substring(0, 10);
            date.setText(dateStr);

        }
    }
}
