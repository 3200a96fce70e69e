/*
 * A RecyclerView adapter that lists FoodStyle entries, each with an image, name, style value and
 * like count, plus a like button that sends a vote to a server. onBindViewHolder passes the
 * position to the holder, which fills its views and attaches a click listener. The listener calls
 * requestVote, which shows a LoadingDialog and posts the item's id and the user's login info as
 * JSON through OkHttpClientManager. On success it stores the returned count in the item and
 * refreshes the list.
 */
package com.valrotia.www.paofan.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.valrotia.www.paofan.R;
import com.valrotia.www.paofan.model.FoodStyle;
import com.valrotia.www.paofan.model.MyResponse;
import com.valrotia.www.paofan.tools.OkHttpClientManager;
import com.valrotia.www.paofan.tools.Tools;
import com.valrotia.www.paofan.view.LoadingDialog;
import com.squareup.okhttp.Request;
import com.squareup.picasso.Picasso;

import java.util.List;

public class FoodStyleAdapter extends RecyclerView.Adapter<FoodStyleAdapter.ViewHolder> {

    List<FoodStyle> foods;
    Context context;

    public FoodStyleAdapter(List<FoodStyle> foods, Context context) {
        this.foods = foods;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent with attachToRoot false gives the row the RecyclerView's
        // layout params and leaves attaching it to the RecyclerView.
        return new ViewHolder(LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.food_style_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // All binding lives in the holder, which reads the adapter's foods list directly.
        holder.setPosition(position);
    }

    @Override
    public int getItemCount() {
        return foods.size();
    }

    protected class ViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView name;
        TextView likeNum;
        TextView style;
        ImageView like;

        public ViewHolder(View convertView) {
            super(convertView);
            icon = (ImageView) convertView.findViewById(R.id.food_style_list_item_icon);
            name = (TextView) convertView.findViewById(R.id.food_style_list_item_name);
            style = (TextView) convertView.findViewById(R.id.food_style_list_item_style);
            likeNum = (TextView) convertView.findViewById(R.id.food_style_list_item_like_num);
            like = (ImageView) convertView.findViewById(R.id.food_style_list_item_like);
        }

        public void setPosition(final int position) {
            FoodStyle food = foods.get(position);
            // With no URL, any pending load for this recycled ImageView is cancelled so an earlier
            // item's image cannot arrive late, and the placeholder is set directly.
            if (food.getImgurl() != null) {
                Picasso.with(context)
                        .load(food.getImgurl())
                        .placeholder(R.mipmap.mall_placeholder_square)
                        .error(R.mipmap.mall_placeholder_square)
                        .resize(100, 100)
                        .centerCrop()
                        .into(icon);
            } else {
                Picasso.with(context).cancelRequest(icon);
                icon.setImageResource(R.mipmap.mall_placeholder_square);
            }
            name.setText(food.getName());
            // The count is appended to a fixed label.
            likeNum.setText("喜欢人数:"+food.getSumCount());
            style.setText(food.getValue());

            like.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is captured at bind time and replaced when the holder is bound
                    // again.
                    requestVote(position);
                }
            });
        }
    }

    /**
     * index is a list position, not an item, so the reply updates whatever item holds that
     * position when it arrives.
     */
    private void requestVote (final int index) {
        final LoadingDialog dialog = new LoadingDialog(context);
        dialog.show();
        OkHttpClientManager.ResultCallback<MyResponse<String>> resultCallback = new OkHttpClientManager.ResultCallback<MyResponse<String>>() {
            @Override
            public void onError(Request request, Exception e) {
                // The dialog is dismissed on the error path as well as on the response path.
                Toast.makeText(context, R.string.request_error, Toast.LENGTH_LONG).show();
                e.printStackTrace();
                dialog.dismiss();
            }

            @Override
            public void onResponse(MyResponse<String> response) {
                if (response.isState()) {
                    Toast.makeText(context, "投票成功", Toast.LENGTH_SHORT).show();
                    // dataInfo must be a decimal integer string; for example, "12" sets the count
                    // to 12 before the list is redrawn.
                    foods.get(index).setSumCount(Integer.parseInt(response.getDataInfo()));
                    notifyDataSetChanged();
                } else {
                    Toast.makeText(context, response.getMessage(), Toast.LENGTH_SHORT).show();
                }
                dialog.dismiss();
            }
        };
        
        // Sends two form fields: the item id as a string and the login info serialized to JSON
        // with Gson.
        OkHttpClientManager.postAsyn("http://203.0.113.10/api/Shop/DishesEvaluation_UpdateCount", resultCallback,
                new OkHttpClientManager.Param("Id", foods.get(index).getId()+""),
                new OkHttpClientManager.Param("userLoginInfo", new Gson().toJson(Tools.getUserLoginInfo(context))));
    }
}
