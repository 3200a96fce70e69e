/*
 * Shows a list of InterestingNews items as RecyclerView rows, each with a title, a creation date
 * and a small title image. onCreateViewHolder inflates the row layout and looks up its views once;
 * onBindViewHolder passes the position to the holder, which reads that item from the shared list
 * and fills the row. Tapping a row starts Html5Activity with the item's Imgurl as the "url" extra
 * and its title as the "title" extra.
 */
package com.valrotia.www.paofan.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valrotia.www.paofan.R;
import com.valrotia.www.paofan.activity.Html5Activity;
import com.valrotia.www.paofan.model.InterestingNews;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 校园大事
 */
public class SchoolThingsAdapter extends RecyclerView.Adapter<SchoolThingsAdapter.ViewHolder> {

    /**
     * Used both to load the row images and to start the activity from row clicks.
     */
    Context context;
    /**
     * Held by reference, and the row count is read from its size. Changes made by the caller only
     * show once the adapter is notified.
     */
    List<InterestingNews> things;

    public SchoolThingsAdapter(Context context,List<InterestingNews> things){
        this.context=context;
        this.things=things;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself. The parent is still
        // passed so the layout's own params are applied.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.school_things_item,parent,false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.setPosition(position);
    }

    @Override
    public int getItemCount() {
        return things.size();
    }

    protected class ViewHolder extends RecyclerView.ViewHolder{

        TextView title;
        TextView date;
        ImageView icon;
        LinearLayout main;

        public ViewHolder(View convertView) {
            super(convertView);
            title= (TextView) convertView.findViewById(R.id.school_things_listview_item_title);
            date= (TextView) convertView.findViewById(R.id.school_things_listview_item_date);
            icon= (ImageView) convertView.findViewById(R.id.school_things_listview_item_icon);
            main= (LinearLayout) convertView.findViewById(R.id.school_things_listview_item_main);
        }

        public void setPosition(int position){
            final InterestingNews thing=things.get(position);
            // With no title image the row shows the placeholder, not the image a recycled row
            // showed last.
            if(thing.getTitleurl()!=null&&!thing.getTitleurl().equals("")){
                // Picasso shows the placeholder while loading and again if the load fails. It
                // scales the image to 50 by 50 pixels and crops the centre to fill that square.
                Picasso.with(context)
                        .load(thing.getTitleurl())
                        .placeholder(R.mipmap.mall_placeholder_square)
                        .error(R.mipmap.mall_placeholder_square)
                        .resize(50,50)
                        .centerCrop()
                        .into(icon);
            }else{
                // Any load still pending from an earlier binding of this row is cancelled first,
                // so it cannot finish later and replace the placeholder.
                Picasso.with(context).cancelRequest(icon);
                icon.setImageResource(R.mipmap.mall_placeholder_square);
            }
            // The listener is set again on every bind so it captures this item, not the one the
            // recycled row held before.
            main.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(context,Html5Activity.class);
                    intent.putExtra("url",thing.getImgurl());
                    intent.putExtra("title",thing.getTitle());
                    context.startActivity(intent);
                }
            });
            title.setText(thing.getTitle());
            date.setText(thing.getCreatedate());
        }
    }
}
