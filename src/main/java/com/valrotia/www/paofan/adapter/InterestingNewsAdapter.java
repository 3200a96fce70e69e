/*
 * Feeds a RecyclerView with news items, each row showing a thumbnail, a title and the subcontent,
 * and opening Html5Activity when tapped. onCreateViewHolder inflates the row, and the ViewHolder
 * looks up its child views once. onBindViewHolder passes the position to setPosition, which reads
 * the item from the adapter's list and fills the row. A tap sends the item's imgurl and title to
 * Html5Activity as the "url" and "title" extras.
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

public class InterestingNewsAdapter extends RecyclerView.Adapter<InterestingNewsAdapter.ViewHolder> {

    Context context;
    List<InterestingNews> newses;

    public InterestingNewsAdapter(Context context, List<InterestingNews> newses) {
        this.context = context;
        this.newses = newses;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but attachToRoot false applies the RecyclerView's layout
        // params while leaving the attaching to RecyclerView.
        return new ViewHolder(
                LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.interesting_news_listview_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.setPosition(position);
    }

    @Override
    public int getItemCount() {
        return newses.size();
    }

    /**
     * Non-static inner class, so it can read the enclosing adapter's newses list and context.
     */
    protected class ViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;

        TextView title;
        TextView content;
        TextView evaluateNum;

        LinearLayout main;

        public ViewHolder(View convertView) {
            super(convertView);
            icon = (ImageView) convertView.findViewById(R.id.interesting_news_listview_item_icon);
            title = (TextView) convertView.findViewById(R.id.interesting_news_listview_item_title);
            content = (TextView) convertView.findViewById(R.id.interesting_news_listview_item_content);
            evaluateNum = (TextView) convertView.findViewById(R.id.interesting_news_listview_item_evaluate_num);
            main = (LinearLayout) convertView.findViewById(R.id.interesting_news_listview_item_main);

        }

        public void setPosition(int position) {
            final InterestingNews news = newses.get(position);
            // The icon is loaded only for a non-empty URL. Otherwise the view shows the
            // placeholder, not whatever image a previously bound item left in it.
            if (news.getTitleurl() != null && !newses.get(position).getTitleurl().equals("")) {
                // Picasso loads asynchronously, resizes the image to 50x50 pixels and center-crops
                // it; the placeholder shows while the image loads and again if the load fails.
                Picasso.with(context)
                        .load(news.getTitleurl())
                        .placeholder(R.mipmap.mall_placeholder_square)
                        .error(R.mipmap.mall_placeholder_square)
                        .resize(50, 50)
                        .centerCrop()
                        .into(icon);
            } else {
                // Cancelling first stops a load still in flight from an earlier bind of this
                // recycled view from replacing the placeholder once it finishes.
                Picasso.with(context).cancelRequest(icon);
                icon.setImageResource(R.mipmap.mall_placeholder_square);
            }
            title.setText(news.getTitle());
            content.setText(news.getSubcontent());

            // The listener is replaced on every bind and captures this bind's news item.
            main.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, Html5Activity.class);
                    // The page opened is the item's imgurl, not the titleurl that supplies the
                    // thumbnail.
                    intent.putExtra("url", news.getImgurl());
                    intent.putExtra("title", news.getTitle());
                    context.startActivity(intent);
                }
            });

        }
    }


}
