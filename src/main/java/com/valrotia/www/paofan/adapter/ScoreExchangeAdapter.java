/*
 * Lists coupons that can be bought with points and carries out the purchase. Tapping a row opens a
 * confirmation dialog, and its positive button calls exchangeCoupon with that row's position.
 * exchangeCoupon shows a loading dialog and posts the coupon id, its point cost and the stored
 * login info as JSON. On success, the score shown in the hosting ScoreExchangeActivity's header is
 * reduced by the cost; otherwise a toast shows the server's text or a request error. Both
 * callbacks close the loading dialog.
 */
package com.valrotia.www.paofan.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.valrotia.www.paofan.R;
import com.valrotia.www.paofan.activity.ScoreExchangeActivity;
import com.valrotia.www.paofan.model.MyResponse;
import com.valrotia.www.paofan.model.ScoreExchangeCoupon;
import com.valrotia.www.paofan.model.UserLoginInfo;
import com.valrotia.www.paofan.tools.OkHttpClientManager;
import com.valrotia.www.paofan.tools.Tools;
import com.valrotia.www.paofan.view.LoadingDialog;
import com.squareup.okhttp.Request;

import java.util.List;

public class ScoreExchangeAdapter extends RecyclerView.Adapter<ScoreExchangeAdapter.ViewHolder>{

    /**
     * Must be a ScoreExchangeActivity, because the success path casts it to reach headerScore.
     */
    Context context;
    List<ScoreExchangeCoupon> coupons;

    public ScoreExchangeAdapter(Context context,List<ScoreExchangeCoupon> coupons){
        this.context=context;
        this.coupons=coupons;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.score_exchange_listview_item,parent,false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.setCoupon(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so an id names a slot in the list rather than a particular
        // coupon.
        return position;
    }

    @Override
    public int getItemCount() {
        return coupons.size();
    }

    protected class ViewHolder extends RecyclerView.ViewHolder{
        TextView date;
        TextView content;
        TextView needScore;
        LinearLayout main;

        public ViewHolder(View convertView) {
            super(convertView);
            date= (TextView) convertView.findViewById(R.id.score_exchange_listview_item_date);
            content= (TextView) convertView.findViewById(R.id.score_exchange_listview_item_content);
            needScore= (TextView) convertView.findViewById(R.id.score_exchange_listview_item_need_score);
            main= (LinearLayout) convertView.findViewById(R.id.score_exchange_listview_item_main);
        }

        /**
         * position is final so the dialog button's listener can hand it on to exchangeCoupon.
         */
        public void setCoupon(final int position){
            final ScoreExchangeCoupon coupon=coupons.get(position);
            content.setText(coupon.getContent());
            date.setText(coupon.getExpiredate());
            needScore.setText("所需积分："+coupon.getIntegral()+"积分");
            main.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new AlertDialog.Builder(context)
                            .setTitle("兑换所需积分："+coupon.getIntegral())
                            .setMessage("确定兑换？")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    exchangeCoupon(position);
                                }
                            })
                            .setNegativeButton("取消",null)
                            .show();
                }
            });
        }
    }


    //兑换优惠券
    private void exchangeCoupon(final int index){
        // A new dialog is made for each request and dismissed in both callbacks. The indicator
        // therefore stays up until the server answers or the request fails.
        final LoadingDialog dialog=new LoadingDialog(context);
        dialog.show();

        OkHttpClientManager.ResultCallback<MyResponse<String>> resultCallback=new OkHttpClientManager.ResultCallback<MyResponse<String>>() {
            @Override
            public void onError(Request request, Exception e) {
                Log.i("paofan","error");
                Toast.makeText(context,R.string.request_error,Toast.LENGTH_LONG).show();
                dialog.dismiss();
            }

            @Override
            public void onResponse(MyResponse<String> response) {
                Log.i("paofan","1111");
                // State alone decides the outcome. When it is false, the DataInfo string from the
                // server becomes the toast text.
                if (response.isState()){
                    Log.i("paofan","true");
                    // The header score is parsed back from its text and the cost is subtracted: a
                    // header of 120 and a coupon of 30 become 90. The header must hold a plain
                    // integer. The coupon is looked up by index again here, so the list must still
                    // hold it at that index.
                    Toast.makeText(context,"兑换成功！",Toast.LENGTH_SHORT).show();
                    ((ScoreExchangeActivity)context).headerScore.setText((Integer.parseInt(((ScoreExchangeActivity) context).headerScore.getText().toString())-coupons.get(index).getIntegral())+"");
                }else{
                    Toast.makeText(context,response.getDataInfo(),Toast.LENGTH_SHORT).show();
                }
                dialog.dismiss();
            }
        };
        // The body is a single parameter holding the JSON of an ExchangeRequest built from the
        // coupon at index.
        OkHttpClientManager.postAsyn("http://203.0.113.10/api/CouponIntegral/UserCouponAdd", resultCallback,
                new OkHttpClientManager.Param(new Gson().toJson(new ExchangeRequest(coupons.get(index).getCouponid(),coupons.get(index).getIntegral()))));
    }

    /**
     * Gson names JSON keys after the fields exactly as declared. The server therefore receives
     * Couponid, Integral and userLoginInfo with that casing.
     */
    private class ExchangeRequest{
        /**
         * Filled in when the request object is built, so each exchange sends the login info stored
         * at that moment.
         */
        UserLoginInfo userLoginInfo= Tools.getUserLoginInfo(context);
        String Couponid;
        int Integral;

        public ExchangeRequest(String couponid,int integral){
            this.Couponid=couponid;
            this.Integral=integral;
        }
    }
}
