/*
 * Shows saved entries, and on a tap opens either a food detail screen (type 1) or a store page
 * (type 2); type 2 also hides the price. A long press asks for confirmation, then deleteCollect
 * posts the collection id to the server. A loading dialog stays up until the response or an error
 * arrives. Only a successful response removes the entry from the backing list and refreshes the
 * view, but the server's message is shown as a toast either way.
 */
package com.valrotia.www.paofan.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valrotia.www.paofan.R;
import com.valrotia.www.paofan.activity.FoodDetailActivity;
import com.valrotia.www.paofan.activity.FoodStoreActivity;
import com.valrotia.www.paofan.model.Collect;
import com.valrotia.www.paofan.model.MyResponse;
import com.valrotia.www.paofan.tools.OkHttpClientManager;
import com.valrotia.www.paofan.tools.Tools;
import com.valrotia.www.paofan.view.LoadingDialog;
import com.squareup.okhttp.Request;
import com.squareup.picasso.Picasso;

import java.util.List;

public class CollectAdapter extends BaseAdapter {

    Context context;
    List<Collect> collects;
    /**
     * 1 selects goods behaviour and 2 store behaviour; any other value shows the price but makes a
     * tap do nothing.
     */
    int type;

    public CollectAdapter(Context context, List<Collect> collects, int type) {
        this.context = context;
        this.collects = collects;
        this.type = type;
    }

    @Override
    public int getCount() {
        return collects.size();
    }

    @Override
    public Object getItem(int i) {
        return collects.get(i);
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
            view = View.inflate(context, R.layout.collect_listview_item, null);
            holder = new ViewHolder();
            holder.icon = (ImageView) view.findViewById(R.id.collect_listview_item_icon);
            holder.name = (TextView) view.findViewById(R.id.collect_listview_item_name);
            holder.detail = (TextView) view.findViewById(R.id.collect_listview_item_detail);
            holder.price = (TextView) view.findViewById(R.id.collect_listview_item_price);

            holder.main = (LinearLayout) view.findViewById(R.id.collect_listview_item_main_linear);
            view.setTag(holder);
        }

        // The price is hidden only for stores, and both branches set visibility, so the row never
        // relies on the layout default.
        if (type == 2) {
            holder.price.setVisibility(View.GONE);
        } else {
            holder.price.setVisibility(View.VISIBLE);
        }

        // Null or empty image URLs skip loading and show the placeholder, also on recycled rows.
        if (collects.get(i).getImgurl() != null && !collects.get(i).getImgurl().equals("")) {
            Picasso
                    .with(context)
                    .load(collects.get(i).getImgurl())
                    .placeholder(R.mipmap.mall_placeholder_square)
                    .resize(Tools.dip2px(context, 55), Tools.dip2px(context, 55))
                    .centerCrop()
                    .error(R.mipmap.mall_placeholder_square)
                    .into(holder.icon);
        } else {
            // Cancelling matters on recycled rows: an earlier load into the same ImageView could
            // otherwise finish later and overwrite the placeholder.
            Picasso.with(context).cancelRequest(holder.icon);
            holder.icon.setImageResource(R.mipmap.mall_placeholder_square);
        }
        holder.name.setText(collects.get(i).getName());
        holder.detail.setText(collects.get(i).getIntroduction());
        // Concatenating with an empty string makes setText take text, so a numeric price is never
        // read as a string resource id.
        holder.price.setText("" + collects.get(i).getPrice());


        // Returning true consumes the long press, so the ordinary click listener below does not
        // also fire for the same touch.
        holder.main.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                new AlertDialog.Builder(context)
                        .setTitle("从收藏中删除")
                        .setMessage("确定删除吗？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
                                // 删除收藏
                                deleteCollect(i);
                            }
                        })
                        .setNegativeButton("取消", null)
                        .show();
                return true;
            }
        });

        holder.main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (type == 1) {  // 收藏的商品
                    Intent intent = new Intent(context, FoodDetailActivity.class);
                    intent.putExtra("mallId", collects.get(i).getId());
                    intent.putExtra("couponId", "0");
                    context.startActivity(intent);
                } else if (type == 2) {
                    Intent intent = new Intent(context, FoodStoreActivity.class);
                    intent.putExtra("storeId", collects.get(i).getId());
                    intent.putExtra("storeName", collects.get(i).getName());
                    intent.putExtra("storeIcon", collects.get(i).getImgurl());
                    intent.putExtra("storeDetail", collects.get(i).getIntroduction());
                    context.startActivity(intent);
                }
            }
        });

        return view;
    }

    /**
     * Posts the deletion asynchronously. The dialog is shown before the request and dismissed in
     * both callbacks, so the loading indicator ends on success, on a refused response and on a
     * request error.
     */
    private void deleteCollect(int i) {
        final LoadingDialog dialog = new LoadingDialog(context);
        dialog.show();
        // Copied into a final local so the anonymous callback can capture it; it holds the
        // position as it was when the request started.
        final int position = i;
        OkHttpClientManager.ResultCallback<MyResponse<String>> resultCallback = new OkHttpClientManager.ResultCallback<MyResponse<String>>() {
            @Override
            public void onError(Request request, Exception e) {
                Toast.makeText(context, R.string.request_error, Toast.LENGTH_LONG).show();
                dialog.dismiss();
            }

            @Override
            public void onResponse(MyResponse<String> response) {
                // Only a true state removes the entry. For example, deleting row 2 of 5 leaves 4
                // rows, and the former row 3 becomes row 2 after notifyDataSetChanged.
                if (response.isState()) {
                    collects.remove(position);
                    notifyDataSetChanged();
                }
                Toast.makeText(context, response.getMessage(), Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }
        };
        // The request's single parameter Id carries the collection id, not the item id used for
        // navigation.
        OkHttpClientManager.postAsyn("http://203.0.113.10/api/Collection/DeleteCollection",
                resultCallback,
                new OkHttpClientManager.Param("Id", collects.get(i).getCollectionid()));
    }

    private class ViewHolder {
        ImageView icon;
        TextView name;
        TextView detail;
        TextView price;
        LinearLayout main;
    }
}
