/*
 * Shows the campus directory as rows of department, name and phone number. The adapter holds the
 * caller's list by reference and has no filtering of its own. getView inflates the three-column
 * row only for a new view, caches the TextViews in a ViewHolder tag, and rewrites all three every
 * time.
 */
package com.valrotia.www.paofan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valrotia.www.paofan.R;
import com.valrotia.www.paofan.model.Contact;

import java.util.List;

/**
 * 校园指南的通讯录：部门、姓名、电话。搜索由SchoolGuideActivity改动列表后刷新
 */
public class ContactAdapter extends BaseAdapter {

    Context context;
    List<Contact> contacts;

    public ContactAdapter(Context context, List<Contact> contacts) {
        this.context = context;
        this.contacts = contacts;
    }

    @Override
    public int getCount() {
        return contacts.size();
    }

    @Override
    public Object getItem(int i) {
        return contacts.get(i);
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
            view = View.inflate(context, R.layout.school_guide_contacts_listview_item, null);
            holder = new ViewHolder();
            holder.department = (TextView) view.findViewById(R.id.school_guide_contacts_listview_item_department);
            holder.name = (TextView) view.findViewById(R.id.school_guide_contacts_listview_item_name);
            holder.phone = (TextView) view.findViewById(R.id.school_guide_contacts_listview_item_phone);
            view.setTag(holder);
        }
        // All three fields are set on every call, because a recycled row still shows the previous
        // contact's department, name and phone.
        holder.department.setText(contacts.get(i).getDepartment());
        holder.name.setText(contacts.get(i).getName());
        holder.phone.setText(contacts.get(i).getPhone());
        return view;
    }

    private class ViewHolder {
        TextView department;
        TextView name;
        TextView phone;
    }
}
