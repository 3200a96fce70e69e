/*
 * Lists provinces that the constructor loads once from Tools.getProvinceList. Tapping a province
 * name opens ChooseCityActivity with that province's name, id and list position as extras, and
 * rows are recycled through a tagged ViewHolder.
 */
package com.valrotia.www.paofan.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valrotia.www.paofan.R;
import com.valrotia.www.paofan.activity.ChooseCityActivity;
import com.valrotia.www.paofan.model.Province;
import com.valrotia.www.paofan.tools.Tools;

import java.util.List;

public class ChooseProvinceAdapter extends BaseAdapter {
    Context context;
    List<Province> provinces;

    public ChooseProvinceAdapter(Context context) {
        this.context = context;
        // The list is read only here, so the adapter shows whatever Tools returned when it was
        // built.
        provinces = Tools.getProvinceList(context);
    }

    @Override
    public int getCount() {
        return provinces.size();
    }

    @Override
    public Object getItem(int i) {
        return provinces.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if (view != null) {
            holder = (ViewHolder) view.getTag();
        } else {
            view = View.inflate(context, R.layout.choose_regionalism_item, null);
            holder = new ViewHolder();
            holder.provinceName = (TextView) view.findViewById(R.id.choose_regionalism_tv);
            view.setTag(holder);
        }
        holder.provinceName.setText(provinces.get(i).getProvinceName());
        // The listener is replaced on every bind, so a recycled row opens the province now at i
        // rather than the one it showed before; i is final so the anonymous class can capture it.
        holder.provinceName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ChooseCityActivity.class);
                intent.putExtra("provinceName", provinces.get(i).getProvinceName());
                intent.putExtra("provinceId", provinces.get(i).getProvinceId());
                // The list position goes out as extra p next to the id and name.
                intent.putExtra("p", i);
                context.startActivity(intent);
            }
        });
        return view;
    }

    private class ViewHolder {
        TextView provinceName;
    }
}
