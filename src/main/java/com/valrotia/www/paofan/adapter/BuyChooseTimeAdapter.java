package com.valrotia.www.paofan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valrotia.www.paofan.R;

import java.util.List;

/**
 * 下单时选择送达时间的列表，切换今天/明天时用setData换成另一份时间
 */
public class BuyChooseTimeAdapter extends BaseAdapter {

    Context context;
    List<String> times;

    public BuyChooseTimeAdapter(Context context, List<String> times) {
        this.context = context;
        this.times = times;
    }

    public void setData(List<String> times) {
        this.times = times;
    }

    @Override
    public int getCount() {
        return times.size();
    }

    @Override
    public Object getItem(int i) {
        return times.get(i);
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
            view = View.inflate(context, R.layout.buy_choose_time_listview_item, null);
            holder = new ViewHolder();
            holder.time = (TextView) view.findViewById(R.id.buy_choose_time_listview_item_time);
            view.setTag(holder);
        }
        holder.time.setText(times.get(i));
        return view;
    }

    private class ViewHolder {
        TextView time;
    }
}
