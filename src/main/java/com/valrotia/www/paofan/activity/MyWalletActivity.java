/*
 * Shows the signed-in user's wallet: the nickname and avatar come from stored preferences, and the
 * balance comes from the server. onCreate finds the views and wires navigation to the recharge and
 * withdraw screens and to the two detail lists. onResume reloads the avatar and calls getBalance
 * each time the screen comes to the foreground, so a balance changed on another screen is shown
 * again on return. getBalance posts the stored login info as JSON and writes the result into
 * balanceTv from an asynchronous callback.
 */
package com.valrotia.www.paofan.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.valrotia.www.paofan.R;
import com.valrotia.www.paofan.model.MyResponse;
import com.valrotia.www.paofan.tools.OkHttpClientManager;
import com.valrotia.www.paofan.tools.SharedPreferencesUtil;
import com.valrotia.www.paofan.tools.Tools;
import com.valrotia.www.paofan.view.CircleImageView;
import com.valrotia.www.paofan.view.LoadingDialog;
import com.squareup.okhttp.Request;
import com.squareup.picasso.Picasso;

public class MyWalletActivity extends AppCompatActivity {
    private CircleImageView userIcon;
    private TextView userName,recharge;
    private LinearLayout balanceDetail,withdrawDetail;
    private TextView balanceTv,withdraw;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_wallet);
        ImageView back= (ImageView) findViewById(R.id.my_wallet_back);
        back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                finish();

            }
        });
        // The status-bar spacer is made visible only on API 19 and above; on older versions it
        // keeps the visibility given in the layout.
        ImageView systemBar= (ImageView) findViewById(R.id.system_bar);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            systemBar.setVisibility(View.VISIBLE);
        }
        userName= (TextView) findViewById(R.id.my_wallet_user_name);
        userIcon= (CircleImageView) findViewById(R.id.my_wallet_user_icon);
        recharge= (TextView) findViewById(R.id.my_wallet_recharge);
        recharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MyWalletActivity.this,RechargeActivity.class));
            }
        });
        balanceDetail= (LinearLayout) findViewById(R.id.my_wallet_balance_detail);
        withdrawDetail= (LinearLayout) findViewById(R.id.my_wallet_withdraw_detail);
        balanceTv= (TextView) findViewById(R.id.my_wallet_balance);
        withdraw= (TextView) findViewById(R.id.my_wallet_withdraw);
        // The nickname is read once here, not in onResume, so a name changed while this screen
        // sits in the back stack shows only after the activity is recreated.
        userName.setText(SharedPreferencesUtil.getinstance(this).getString("nickName"));
        withdraw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MyWalletActivity.this,WithdrawActivity.class));
            }
        });
        // Both detail rows open the same BalanceDetailActivity; only the "type" extra differs, 0
        // here for the balance list and 1 below for withdrawals.
        balanceDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(MyWalletActivity.this,BalanceDetailActivity.class);
                intent.putExtra("type",0);
                startActivity(intent);
            }
        });
        withdrawDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(MyWalletActivity.this,BalanceDetailActivity.class);
                intent.putExtra("type",1);
                startActivity(intent);
            }
        });

    }
    /**
     * Shows a blocking loading dialog, then posts the request asynchronously; each callback path
     * ends with dismiss, and any new early return in a callback must keep that call or the dialog
     * stays on screen.
     */
    private void getBalance() {
        final LoadingDialog dialog = new LoadingDialog(MyWalletActivity.this);
        dialog.show();

        OkHttpClientManager.ResultCallback<MyResponse<BalanceInfo>> callback = new OkHttpClientManager.ResultCallback<MyResponse<BalanceInfo>>() {

            @Override
            public void onError(Request request, Exception e) {
                Toast.makeText(MyWalletActivity.this, R.string.request_error, Toast.LENGTH_LONG).show();

                dialog.dismiss();
            }

            @Override
            public void onResponse(MyResponse<BalanceInfo> response) {

                // When the server reports a failed state, its message is shown and the balance
                // text keeps whatever it showed before.
                if(response.isState()){
                    Log.i("paofan","true");
                    // Balance is a float, so plain concatenation renders 12.5 as "￥ 12.5" and 10
                    // as "￥ 10.0".
                    balanceTv.setText("￥ "+response.getDataInfo().getBalance());
                }else{
                    Log.i("paofan","false");

                    Toast.makeText(MyWalletActivity.this, response.getMessage(), Toast.LENGTH_SHORT).show();
                }
                Log.i("paofan", "end");
                dialog.dismiss();

            }
        };

        OkHttpClientManager.postAsyn("http://203.0.113.10/api/user/GetUserBalance", callback,
                new OkHttpClientManager.Param("userLoginInfo", new Gson().toJson(Tools.getUserLoginInfo(MyWalletActivity.this)))
        );

    }
    @Override
    protected void onResume() {
        super.onResume();
        // The avatar is loaded only when the Login flag is true and a non-empty icon URL is
        // stored; otherwise the view keeps its layout image. Picasso shows user_icon while loading
        // and on error, and crops the picture to 50 by 50.
        if (SharedPreferencesUtil.getinstance(MyWalletActivity.this).getBoolean("Login", false)){
            if (!SharedPreferencesUtil.getinstance(MyWalletActivity.this).getString("userIcon").equals("")){
                Picasso.with(MyWalletActivity.this).load(SharedPreferencesUtil.getinstance(MyWalletActivity.this).getString("userIcon")).placeholder(R.mipmap.user_icon).error(R.mipmap.user_icon).resize(50, 50).centerCrop().into(userIcon);
            }
        }
        // Also runs on the first resume right after onCreate, so the balance is requested once per
        // visit to the foreground.
        getBalance();
    }

    /**
     * Gson fills these fields by name from the response's data object; only Balance is read by
     * this screen.
     */
    private class BalanceInfo{
        String Id;
        String Uid;
        float Balance;
        String Createdate;
        String Updatedate;

        public float getBalance() {
            return Balance;
        }
    }

}
