/*
 * Lists saved shipping addresses. Each row shows the recipient, the phone, the getPCD() text
 * joined to the street address, and a default label that appears only for the default address.
 * Rows are recycled through a ViewHolder holding four TextViews. getItem returns the
 * ShippingAddressModel, so a caller can act on the clicked entry.
 */
package com.valrotia.www.paofan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valrotia.www.paofan.R;
import com.valrotia.www.paofan.model.ShippingAddressModel;

import java.util.List;

/**
 * 收货地址列表：收货人、电话、省市区+详细地址，默认地址显示“默认”。
 * 点击（修改/选择）和长按（删除）由TakeAddressActivity处理
 */
public class TakeAddressAdapter extends BaseAdapter {

    Context context;
    List<ShippingAddressModel> addresses;

    public TakeAddressAdapter(Context context, List<ShippingAddressModel> addresses) {
        this.context = context;
        this.addresses = addresses;
    }

    @Override
    public int getCount() {
        return addresses.size();
    }

    @Override
    public Object getItem(int i) {
        return addresses.get(i);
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
            view = View.inflate(context, R.layout.take_address_listview_item, null);
            holder = new ViewHolder();
            holder.name = (TextView) view.findViewById(R.id.take_address_listview_item_name);
            holder.phone = (TextView) view.findViewById(R.id.take_address_listview_item_phone);
            holder.address = (TextView) view.findViewById(R.id.take_address_listview_item_address);
            holder.isDefault = (TextView) view.findViewById(R.id.take_address_listview_item_default);
            view.setTag(holder);
        }
        ShippingAddressModel address = addresses.get(i);
        holder.name.setText(address.getName());
        holder.phone.setText(address.getPhonenumber());
        // The two parts are joined with no separator, so any spacing must already be in the
        // values.
        holder.address.setText(address.getPCD() + address.getAddress());
        // Visibility is set in both branches, because a recycled row that last held the default
        // address would otherwise keep its label. GONE rather than INVISIBLE also frees the
        // label's space.
        if (address.isDefault()) {
            holder.isDefault.setVisibility(View.VISIBLE);
        } else {
            holder.isDefault.setVisibility(View.GONE);
        }
        return view;
    }

    private class ViewHolder {
        TextView name;
        TextView phone;
        TextView address;
        TextView isDefault;
    }
}
