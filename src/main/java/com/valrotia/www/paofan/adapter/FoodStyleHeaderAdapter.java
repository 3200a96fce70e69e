/*
 * Shows food style entries as square grid cells, each with a vote count and a vote button. The
 * constructor reads the screen width once from the hosting FoodStyleActivity, and getView uses it
 * to size the cells so that three cells plus 30dp of spacing fill one row. Tapping a cell's vote
 * button calls requestVote with that row's index. requestVote shows a loading dialog and posts the
 * entry's key together with the serialized login info. On success it writes the server's returned
 * count back into the list and redraws through notifyDataSetChanged, and it dismisses the dialog
 * on error and on response alike.
 */
package com.valrotia.www.paofan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.valrotia.www.paofan.R;
import com.valrotia.www.paofan.activity.FoodStyleActivity;
import com.valrotia.www.paofan.model.FoodStyleHeader;
import com.valrotia.www.paofan.model.MyResponse;
import com.valrotia.www.paofan.tools.OkHttpClientManager;
import com.valrotia.www.paofan.tools.Tools;
import com.valrotia.www.paofan.view.LoadingDialog;
import com.squareup.okhttp.Request;

import java.util.List;

public class FoodStyleHeaderAdapter extends BaseAdapter {

    /**
     * Screen width in pixels, read once at construction; every cell's side length is derived from
     * it.
     */
    int width;

    List<FoodStyleHeader> foodStyles;
    Context context;

    public FoodStyleHeaderAdapter(List<FoodStyleHeader> foodStyles, Context context) {
        // The context must be a FoodStyleActivity; any other Context fails this cast with a
        // ClassCastException.
        WindowManager wm = ((FoodStyleActivity) context).getWindowManager();

        /* 得到屏幕的宽度 */
        width = wm.getDefaultDisplay().getWidth();

        this.foodStyles = foodStyles;
        this.context = context;

    }

    /**
     * Swaps the list without calling notifyDataSetChanged, so the caller must notify the adapter
     * before the grid shows the new data.
     */
    public void setData(List<FoodStyleHeader> foodStyles) {
        this.foodStyles = foodStyles;
    }

    @Override
    public int getCount() {
        return foodStyles.size();
    }

    @Override
    public Object getItem(int position) {
        return foodStyles.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Captured by the vote listener below, so a tap votes for the row this view was most
        // recently bound to.
        final int index = position;

        ViewHolder holder;
        if (convertView != null) {

            holder = (ViewHolder) convertView.getTag();

        } else {
            convertView = View.inflate(context, R.layout.food_style_header_item, null);

            // Example: a 1080px wide screen at density 3 turns 30dp into 90px, so each cell is
            // (1080 - 90) / 3 = 330px square; integer division drops any remainder.
            AbsListView.LayoutParams lp = new AbsListView.LayoutParams((width - Tools.dip2px(context, 30)) / 3,
                    (width - Tools.dip2px(context, 30)) / 3);
            convertView.setLayoutParams(lp);

            holder = new ViewHolder();

            holder.name = (TextView) convertView.findViewById(R.id.food_style_header_item_name);
            holder.icon = (ImageView) convertView.findViewById(R.id.food_style_header_item_icon);
            holder.likeNum = (TextView) convertView.findViewById(R.id.food_style_header_item_like_num);
            holder.like = (TextView) convertView.findViewById(R.id.food_style_header_item_like);
            holder.main = (RelativeLayout) convertView.findViewById(R.id.food_style_header_item_main);
            holder.bg = (ImageView) convertView.findViewById(R.id.food_style_header_item_gray_bg);

            // These backgrounds are set only when a view is first inflated; recycled views keep
            // them.
            holder.main.setBackgroundResource(R.drawable.shape_food_style_header_item_main);
            holder.bg.setBackgroundResource(R.drawable.shape_food_style_header_item_main);

            convertView.setTag(holder);

        }
        holder.name.setText(foodStyles.get(position).getValue());
        holder.likeNum.setText("票数:" + foodStyles.get(position).getSumCount());

        // Each bind replaces the previous listener, so a recycled cell never votes for the row it
        // showed before.
        holder.like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestVote(index);
            }
        });

        return convertView;
    }

    private void requestVote(final int index) {
        final LoadingDialog dialog = new LoadingDialog(context);
        dialog.show();
        OkHttpClientManager.ResultCallback<MyResponse<String>> resultCallback = new OkHttpClientManager.ResultCallback<MyResponse<String>>() {
            @Override
            public void onError(Request request, Exception e) {
                Toast.makeText(context, R.string.request_error, Toast.LENGTH_LONG).show();
                e.printStackTrace();
                dialog.dismiss();
            }

            @Override
            public void onResponse(MyResponse<String> response) {
                if (response.isState()) {
                    Toast.makeText(context, "投票成功", Toast.LENGTH_SHORT).show();
                    // dataInfo must hold an integer string; it replaces the stored count outright
                    // instead of adding one locally.
                    foodStyles.get(index).setSumCount(Integer.parseInt(response.getDataInfo()));
                    notifyDataSetChanged();

                } else {
                    Toast.makeText(context, response.getMessage(), Toast.LENGTH_SHORT).show();
                }
                dialog.dismiss();
            }
        };

        // The entry's key is sent as Id, and the login info from Tools is sent as userLoginInfo
        // after Gson serializes it to JSON.
        OkHttpClientManager.postAsyn("http://203.0.113.10/api/Shop/DishesEvaluation_UpdateCount", resultCallback,
                new OkHttpClientManager.Param("Id", foodStyles.get(index).getKey()),
                new OkHttpClientManager.Param("userLoginInfo", new Gson().toJson(Tools.getUserLoginInfo(context))));
    }

    /**
     * Keeps the cell's child views in the view's tag, so findViewById runs only when a new cell is
     * inflated.
     */
    private class ViewHolder {
        ImageView icon;
        RelativeLayout main;
        ImageView bg;

        TextView name;
        TextView likeNum;
        TextView like;

    }
}
