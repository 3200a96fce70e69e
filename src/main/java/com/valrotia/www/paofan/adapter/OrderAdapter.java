/*
 * Lists orders of one status in a RecyclerView. The status code is fixed at construction and
 * decides each row's label, its buttons and which item details it shows. Binding runs
 * onBindViewHolder, then ViewHolder.setOrder, which calls switchOrderByType for the status
 * controls and setData to fill one inflated sub-row per ordered item. Buttons either start other
 * activities, some for a result through the hosting OrderActivity, or, after a confirm dialog,
 * post the order id as JSON through OkHttpClientManager. A successful post removes that order from
 * the shared list and refreshes the whole adapter.
 */
package com.valrotia.www.paofan.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.valrotia.www.paofan.R;
import com.valrotia.www.paofan.activity.BuyActivity;
import com.valrotia.www.paofan.activity.FoodEvaluateActivity;
import com.valrotia.www.paofan.activity.OrderActivity;
import com.valrotia.www.paofan.activity.OrderDetailActivity;
import com.valrotia.www.paofan.activity.ServiceActivity;
import com.valrotia.www.paofan.model.MyResponse;
import com.valrotia.www.paofan.model.Order;
import com.valrotia.www.paofan.model.OrderMall;
import com.valrotia.www.paofan.model.UserLoginInfo;
import com.valrotia.www.paofan.tools.Constant;
import com.valrotia.www.paofan.tools.OkHttpClientManager;
import com.valrotia.www.paofan.tools.Tools;
import com.valrotia.www.paofan.view.LoadingDialog;
import com.valrotia.www.paofan.view.PayDialog;
import com.squareup.okhttp.Request;
import com.squareup.picasso.Picasso;

import java.io.Serializable;
import java.util.List;

public class OrderAdapter extends RecyclerView.Adapter<OrderAdapter.ViewHolder>{

    private Context context;
    /**
     * Held by reference from the caller, so removals after a successful confirm or cancel also
     * change the caller's list; getItemCount reads its size directly.
     */
    private List<Order> orders;
    private int type;//0-已完成，1-等待付款，2-待收货，3-待评价，

    public OrderAdapter(Context context, List<Order> orders, int type){
        this.context = context;
        this.orders = orders;
        this.type = type;
    }

    /**
     * Posts a receipt confirmation for one order and drops the row at index only if the server's
     * response state is true. The loading dialog stays up from the call until a callback dismisses
     * it, which happens on error and on both response branches.
     */
    private void sureGetFood(String orderId, final int index){
        final LoadingDialog dialog = new LoadingDialog(context);
        dialog.show();
        OkHttpClientManager.ResultCallback<MyResponse<String>> resultCallback = new OkHttpClientManager.ResultCallback<MyResponse<String>>() {
            @Override
            public void onError(Request request, Exception e) {
                Toast.makeText(context, R.string.request_error, Toast.LENGTH_LONG).show();
                dialog.dismiss();
            }

            @Override
            public void onResponse(MyResponse<String> response) {
                // A false state is a refusal from the server rather than a network failure, so the
                // server's message is shown instead of the generic request error.
                if(response.isState()){
                    Log.i("paofan", "true");
                    orders.remove(index);
                    // notifyDataSetChanged rebinds the shown rows, so their click listeners
                    // capture positions that match the shortened list.
                    OrderAdapter.this.notifyDataSetChanged();
                }else {
                    Log.i("paofan", "false");
                    Toast.makeText(context, response.getMessage(), Toast.LENGTH_SHORT).show();
                }
                dialog.dismiss();
            }
        };
        // The body is the Gson JSON of an OrderIdRequest, which carries the stored login info with
        // the order id; postAsyn returns at once and the result arrives in the callback.
        OkHttpClientManager.postAsyn("http://203.0.113.55/api/OrderInfo/OrderConfirmReceipt", resultCallback, new OkHttpClientManager.Param(new Gson().toJson(new OrderIdRequest(orderId))));
    }

    /**
     * Gives up an unpaid order with the same flow as sureGetFood: loading dialog, JSON post, and
     * removal of the row at index only when the response state is true.
     */
    private void escOrder(String orderId, final int index){
        final LoadingDialog dialog = new LoadingDialog(context);
        dialog.show();
        OkHttpClientManager.ResultCallback<MyResponse<String>> resultCallback = new OkHttpClientManager.ResultCallback<MyResponse<String>>() {
            @Override
            public void onError(Request request, Exception e) {
                Toast.makeText(context, R.string.request_error, Toast.LENGTH_LONG).show();
                dialog.dismiss();
            }

            @Override
            public void onResponse(MyResponse<String> response) {
                if(response.isState()){
                    orders.remove(index);
                    OrderAdapter.this.notifyDataSetChanged();
                    Log.i("paofan", "true");
                }else {
                    Log.i("paofan", "false");
                    Toast.makeText(context, response.getMessage(), Toast.LENGTH_SHORT).show();
                }
                Log.i("paofan", "end");
                dialog.dismiss();
            }
        };
        OkHttpClientManager.postAsyn("http://203.0.113.55/api/OrderInfo/OrderGiveUpOrder", resultCallback, new OkHttpClientManager.Param(new Gson().toJson(new OrderIdRequest(orderId))));
        // Runs right after postAsyn returns, before any response, and logs a body built the same
        // way as the one sent.
        Log.i("paofan", new Gson().toJson(new OrderIdRequest(orderId)));
    }

    /**
     * Request payload serialized by Gson, which uses the field names as JSON keys, so renaming
     * userLoginInfo or Orderid changes what the server receives. It is an inner class so its
     * constructor can read the adapter's context.
     */
    private class OrderIdRequest {
        UserLoginInfo userLoginInfo;
        String Orderid;

        public OrderIdRequest(String orderid) {
            // Login info is read each time a request is built, so every post carries whatever
            // Tools returns for this context at that moment.
            userLoginInfo = Tools.getUserLoginInfo(context);
            Orderid = orderid;
        }
    }

    @Override
    public OrderAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against parent with attachToRoot false gives the row layout parameters from
        // the RecyclerView while leaving the RecyclerView to attach the view itself.
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.order_listview_item_group, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder( ViewHolder holder, int position) {
        holder.setOrder(position);

    }

    @Override
    public int getItemCount() {
        return orders.size();
    }

    protected class ViewHolder extends RecyclerView.ViewHolder{
        ImageView line1;
        TextView orderState, mallNum, payNum, escOrder, btn;
        LinearLayout allNumAndPrice, malls;
        TextView storeName;

        public ViewHolder(View view) {
            super(view);
            line1 = (ImageView) view.findViewById(R.id.order_listview_item_line1);
            orderState = (TextView) view.findViewById(R.id.order_listview_item_order_state);
            mallNum = (TextView) view.findViewById(R.id.order_listview_item_mall_num);
            payNum = (TextView) view.findViewById(R.id.order_listview_item_pay_num);
            escOrder = (TextView) view.findViewById(R.id.order_listview_item_esc_order);
            btn = (TextView) view.findViewById(R.id.order_listview_item_bottom_btn);
            allNumAndPrice = (LinearLayout) view.findViewById(R.id.order_listview_item_all_num_and_price);
            malls = (LinearLayout) view.findViewById(R.id.order_listview_item_malls);
            storeName = (TextView) view.findViewById(R.id.order_listview_item_store_name);
        }

        /**
         * Fills one row for the order at position: status controls first, then the count and
         * amount texts, then the item sub-rows. The order and position are captured as finals by
         * the listeners set up below.
         */
        public void setOrder(final int position) {
            final Order order = orders.get(position);
            switchOrderByType(order, position);
            mallNum.setText("共" + order.getOrdercount() + "件商品");
            // The amount shown is the sum price minus the coupon price; a sum of 30 with a coupon
            // of 5 shows 25.
            payNum.setText("实付款：￥" + (order.getSumPrice() - order.getCouponprice()));
            // The store name comes from the first item, so each order needs at least one shop
            // model; an empty list throws here.
            storeName.setText(order.getShopModels().get(0).getStorename());
            setData(order);
        }

        /**
         * Sets the label and buttons from type, with escOrder as the secondary text button and btn
         * as the main one. Values outside 0 to 3 match no case and leave these views as they were.
         */
        private void switchOrderByType(final Order order, final int position) {
            switch (type) {
                case 0:
                    orderState.setText("已完成");
                    escOrder.setVisibility(View.GONE);
                    btn.setVisibility(View.VISIBLE);
                    allNumAndPrice.setVisibility(View.VISIBLE);
                    btn.setText("再来一单");
                    line1.setVisibility(View.VISIBLE);
                    btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Reorder passes the order's items to BuyActivity with the
                            // ORDER_TO_PAY type; the Serializable cast works only if the list that
                            // getShopModels returns is serializable at runtime.
                            Intent intent = new Intent(context, BuyActivity.class);
                            intent.putExtra("type", Constant.ORDER_TO_PAY);
                            intent.putExtra("foods", (Serializable) order.getShopModels());
                            context.startActivity(intent);
                        }
                    });
                    break;
                case 1:
                    orderState.setText("等待买家付款");
                    escOrder.setVisibility(View.VISIBLE);
                    escOrder.setText("取消订单");
                    // Cancelling asks for confirmation first; only the positive button calls
                    // escOrder, with the order's storeorderid and this row's position.
                    escOrder.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                            builder.setMessage("是否取消订单？");
                            //监听下方button点击事件
                            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    escOrder(order.getStoreorderid(), position);
                                    dialog.dismiss();
                                }
                            });
                            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            builder.create().show();
                        }
                    });
                    btn.setText("付款");
                    btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // PayDialog gets the order's storeorderid twice, the row position and
                            // the payable amount, computed like the payNum text as sum price minus
                            // coupon price.
                            final PayDialog dialog = new PayDialog(context, order.getStoreorderid(),
                                    position, order.getSumPrice() - order.getCouponprice(), order.getStoreorderid());
                            dialog.setCanceledOnTouchOutside(true);

                            // The dialog window is anchored to the bottom, stretched to full width
                            // and given a fixed height of 300 dp, which Tools.dip2px converts to
                            // pixels, with a transparent background and the footer bar animation;
                            // the attributes are applied before show.
                            final Window window = dialog.getWindow();
                            WindowManager.LayoutParams lp = window.getAttributes();
                            window.setGravity(Gravity.BOTTOM);

                            Rect rect = new Rect();
                            View decorView = window.getDecorView();
                            decorView.getWindowVisibleDisplayFrame(rect);

                            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                            lp.height = Tools.dip2px(context, 300);
                            window.setWindowAnimations(R.style.footer_bar_anim);
                            window.setBackgroundDrawableResource(android.R.color.transparent);
                            window.setAttributes(lp);
                            dialog.show();
                        }
                    });
                    break;
                case 2:
                    orderState.setText("待收货");
                    //根据paymenttype判断是否要显示确认收货按钮
                    if (order.getPaymenttype() == 0) {
                        // Payment type 0 hides the main button; type 1 turns it into a receipt
                        // confirmation that calls sureGetFood after a dialog.
                        btn.setVisibility(View.GONE);
                    } else if (order.getPaymenttype() == 1) {
                        btn.setVisibility(View.VISIBLE);
                        btn.setText("确认收货");
                        btn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                builder.setMessage("是否确认收货？");
                                //监听下方button点击事件
                                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Receipt confirmation sends the first item's
                                        // storeorderid, while cancel and pay use the order's own
                                        // storeorderid.
                                        sureGetFood(order.getShopModels().get(0).getStoreorderid(), position);
                                        dialog.dismiss();
                                    }
                                });
                                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                                builder.create().show();
                            }
                        });
                    }
                    escOrder.setVisibility(View.VISIBLE);
                    escOrder.setText("申请退款");
                    escOrder.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Refund opens ServiceActivity with type 2, the row index and the
                            // first item's storeorderid, started for a result through the context.
                            // The context must therefore be an OrderActivity or the cast throws,
                            // and ORDER_TO_SERVICE tags the reply there.
                            Intent intent = new Intent(context, ServiceActivity.class);
                            intent.putExtra("type", 2);
                            intent.putExtra("index", position);
                            intent.putExtra("orderId", order.getShopModels().get(0).getStoreorderid());
                            ((OrderActivity) context).startActivityForResult(intent, Constant.ORDER_TO_SERVICE);
                        }
                    });
                    break;
                case 3:
                    orderState.setText("待评价");
                    escOrder.setVisibility(View.GONE);
                    btn.setText("评价");
                    btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Evaluation sends the items and the row index to FoodEvaluateActivity
                            // for a result tagged ORDER_ADAPTER_TO_EVALUATE, which again needs an
                            // OrderActivity context.
                            Intent intent = new Intent(context, FoodEvaluateActivity.class);
                            intent.putExtra("malls", (Serializable) order.getShopModels());
                            intent.putExtra("index", position);
                            ((OrderActivity) context).startActivityForResult(intent, Constant.ORDER_ADAPTER_TO_EVALUATE);
                        }
                    });
                    break;
            }
        }

        /**
         * Rebuilds the row's item list with one order_item_wait_take view per shop model, shaped
         * by type. It then sets one click listener on the whole container.
         */
        private void setData(final Order order) {
            List<OrderMall> mallList = order.getShopModels();
            // Rows are recycled, so sub-views from the previous bind are cleared first; without
            // this, items would pile up on each rebind.
            malls.removeAllViews();
            for (int i = 0; i < mallList.size(); i++) {
                View v = View.inflate(context, R.layout.order_item_wait_take, null);
                ImageView picture = (ImageView) v.findViewById(R.id.order_item_wait_take_mall_picture);
                TextView name = (TextView) v.findViewById(R.id.order_item_wait_take_mall_name);
                TextView detail = (TextView) v.findViewById(R.id.order_item_wait_take_mall_detail);
                TextView singlePrice = (TextView) v.findViewById(R.id.order_item_wait_take_mall_simple_price);
                TextView num = (TextView) v.findViewById(R.id.order_item_wait_take_mall_num);
                LinearLayout rightLinear = (LinearLayout) v.findViewById(R.id.order_item_wait_take_right_linear);
                TextView takeFoodCode = (TextView) v.findViewById(R.id.order_item_wait_take_take_food_code);
                LinearLayout takeFoodCodeLinear = (LinearLayout) v.findViewById(R.id.order_item_wait_take_take_food_code_linear);
                LinearLayout star = (LinearLayout) v.findViewById(R.id.order_item_wait_take_star);
                TextView evaluatePrice = (TextView) v.findViewById(R.id.order_item_wait_take_mall_price_3);
                // For types 0 and 2, each item's storeorderid is shown as its take-food code.
                if (type == 2 || type == 0) {
                    takeFoodCodeLinear.setVisibility(View.VISIBLE);
                    takeFoodCode.setText(mallList.get(i).getStoreorderid());
                } else {
                    takeFoodCodeLinear.setVisibility(View.GONE);
                }
                if (type == 3) {
                    evaluatePrice.setVisibility(View.VISIBLE);
                    // Type 3 shows the line total, price times number; a price of 12 with a number
                    // of 2 shows 24.
                    evaluatePrice.setText("消费：￥ " + mallList.get(i).getPrice() * mallList.get(i).getNumber());
                    star.setVisibility(View.VISIBLE);
                    // Fills stars left to right: with level 3 and five star children, children 0
                    // to 2 turn yellow and 3 and 4 gray. Every child is cast to ImageView, so the
                    // star layout may hold only ImageViews.
                    for (int j = 0; j < star.getChildCount(); j++) {
                        if (j < mallList.get(i).getLevel()) {
                            ((ImageView) star.getChildAt(j)).setImageResource(R.mipmap.star_yellow);
                        } else {
                            ((ImageView) star.getChildAt(j)).setImageResource(R.mipmap.star_gray);
                        }
                    }
                    rightLinear.setVisibility(View.GONE);
                    detail.setVisibility(View.GONE);
                }else {
                    star.setVisibility(View.GONE);
                    rightLinear.setVisibility(View.VISIBLE);
                }
                // Picasso runs only for a non-empty URL and loads a 50 by 50 center-cropped image,
                // with the placeholder shown while loading and on error.
                if (!mallList.get(i).getImgurl().equals("")) {
                    Picasso.with(context).load(mallList.get(i).getImgurl())
                            .placeholder(R.mipmap.mall_placeholder_square)
                            .error(R.mipmap.mall_placeholder_square)
                            .resize(50, 50)
                            .centerCrop()
                            .into(picture);
                }
                name.setText(mallList.get(i).getShopname());
                if (type == 0) {
                    detail.setText("");
                }else {
                    detail.setText(mallList.get(i).getIntroduction());
                }
                singlePrice.setText("￥" + mallList.get(i).getPrice());
                num.setText("x" + mallList.get(i).getNumber());
                malls.addView(v);
            }
            // Clicks on the items container open OrderDetailActivity for this order, passing the
            // list's type along with it.
            malls.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, OrderDetailActivity.class);
                    intent.putExtra("order", order);
                    intent.putExtra("type", type);
                    context.startActivity(intent);
                }
            });
        }
    }
}
