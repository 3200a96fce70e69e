/*
 * Lists the cities of one province, found by its index in the province list from Tools, as
 * single-text rows. The city list is fixed when the adapter is built, so showing another province
 * takes a new adapter.
 */
package com.valrotia.www.paofan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valrotia.www.paofan.R;
import com.valrotia.www.paofan.model.City;
import com.valrotia.www.paofan.tools.Tools;

import java.util.List;

/**
 * 城市列表：省份列表中第provinceIndex个省的城市，与ChooseProvinceAdapter用同一份省市区数据
 */
public class ChooseCityAdapter extends BaseAdapter {
    Context context;
    List<City> cities;

    public ChooseCityAdapter(Context context, int provinceIndex) {
        this.context = context;
        // provinceIndex must be a valid index into the province list, or List.get throws
        // IndexOutOfBoundsException. getProvinceList is called once for each adapter built.
        cities = Tools.getProvinceList(context).get(provinceIndex).getCityBasic();
    }

    @Override
    public int getCount() {
        return cities.size();
    }

    @Override
    public Object getItem(int i) {
        return cities.get(i);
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
            view = View.inflate(context, R.layout.choose_regionalism_item, null);
            holder = new ViewHolder();
            holder.cityName = (TextView) view.findViewById(R.id.choose_regionalism_tv);
            view.setTag(holder);
        }
        holder.cityName.setText(cities.get(i).getCityName());
        return view;
    }

    private class ViewHolder {
        TextView cityName;
    }
}
