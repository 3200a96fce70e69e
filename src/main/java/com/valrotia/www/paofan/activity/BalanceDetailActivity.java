/*
 * Lists the user's balance history or withdrawal history in an XRecyclerView with pull-to-refresh
 * and load-more; the "type" intent extra picks which one. onCreate sets the titles from type and
 * makes the first getList call. A refresh resets pageIndex to 1 and a load-more increments it, and
 * each then calls getList again. getList posts a JSON body that BalanceDetailRequest builds from
 * the current type, pageIndex and pageCount. The callback replaces the shared details list on page
 * 1 or appends later pages to it, and rolls pageIndex back when a later page fails or comes back
 * empty.
 */
package com.valrotia.www.paofan.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.valrotia.www.paofan.R;
import com.valrotia.www.paofan.adapter.BalanceDetailAdapter;
import com.valrotia.www.paofan.model.BalanceDetail;
import com.valrotia.www.paofan.model.MyResponse;
import com.valrotia.www.paofan.model.UserLoginInfo;
import com.valrotia.www.paofan.tools.OkHttpClientManager;
import com.valrotia.www.paofan.tools.Tools;
import com.valrotia.www.paofan.view.LoadingDialog;
import com.squareup.okhttp.Request;

import java.util.List;

public class BalanceDetailActivity extends AppCompatActivity {
    private XRecyclerView recyclerView;
    private BalanceDetailAdapter adapter;
    private List<BalanceDetail> details;
    /**
     * 1-based page number sent to the server; the loading listener changes it and the callback
     * rolls it back when a page can't be added.
     */
    private int pageIndex = 1;
    /**
     * Page size sent with every request; a first page of exactly this many items turns load-more
     * back on.
     */
    private int pageCount = 20;

    private TextView titleMid;
    private TextView title;
    private int type;   //0:行为，1：支付宝账号
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_balance_detail);

        ImageView imageView = (ImageView) findViewById(R.id.balance_detail_back);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BalanceDetailActivity.this.finish();
            }
        });
        ImageView systemBar = (ImageView) findViewById(R.id.system_bar);
        // 找到状态栏，判断版本并且显示
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            systemBar.setVisibility(View.VISIBLE);
        }

        titleMid = (TextView) findViewById(R.id.balance_detail_title_mid);
        title = (TextView) findViewById(R.id.balance_detail_title);

        // Defaults to 0 (balance detail) when the extra is absent; any value other than 0 or 1
        // leaves the layout's own titles in place.
        type = getIntent().getIntExtra("type", 0);
        if (type == 0){
            title.setText("余额明细");
            titleMid.setText("行为");
        }else if (type == 1){
            titleMid.setText("支付宝账号");
            title.setText("取现明细");
        }

        recyclerView = (XRecyclerView) findViewById(R.id.balance_detail_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        recyclerView.setLoadingMoreEnabled(true);
        recyclerView.setPullRefreshEnabled(true);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Restarting at page 1 makes the callback clear the existing list instead of
                // appending to it.
                pageIndex = 1;
                getList();
            }

            @Override
            public void onLoadMore() {
                // Incremented before the request so BalanceDetailRequest captures the new page,
                // e.g. 2 becomes 3, and 3 is undone if that page fails or is empty.
                pageIndex++;
                getList();
            }
        });


        getList();
    }

    private void getList(){
        // A new dialog is shown for each request, and every callback path dismisses it.
        final LoadingDialog dialog = new LoadingDialog(this);
        dialog.show();
        OkHttpClientManager.ResultCallback<MyResponse<List<BalanceDetail>>> callback=new OkHttpClientManager.ResultCallback<MyResponse<List<BalanceDetail>>>() {


            @Override
            public void onError(Request request, Exception e) {
                Log.i("paofan", "error");
                Toast.makeText(BalanceDetailActivity.this, R.string.request_error, Toast.LENGTH_LONG).show();
                // Undoes the load-more increment so the next attempt asks for the same page again;
                // a page-1 failure leaves the index at 1.
                if (pageIndex > 1) {
                    pageIndex--;
                }
                dialog.dismiss();
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();
            }

            @Override
            public void onResponse(MyResponse<List<BalanceDetail>> response) {
                if (response.isState()){
                    Log.i("paofan", "true");
                    // An empty later page means the end was reached, so load-more stops and
                    // pageIndex steps back to the last page that had data.
                    if (pageIndex != 1 && response.getDataInfo().size() == 0){
                        Toast.makeText(BalanceDetailActivity.this, "没有更多信息了", Toast.LENGTH_SHORT).show();
                        dialog.dismiss();
                        recyclerView.loadMoreComplete();
                        recyclerView.setLoadingMoreEnabled(false);
                        pageIndex --;
                        return;
                    }
                    // A full first page, e.g. 20 of 20, suggests more may follow, so load-more is
                    // turned back on after an earlier end-of-list turned it off.
                    if (pageIndex == 1 && response.getDataInfo().size() == pageCount){
                        recyclerView.setLoadingMoreEnabled(true);
                    }
                    // Clearing in place keeps the adapter bound to the same list object, which
                    // then gets refilled below.
                    if (pageIndex == 1){
                        if (details != null){
                            details.clear();
                        }
                    }
                    // On the first successful response the response's own list becomes the shared
                    // backing list, and the adapter is created only this once.
                    if (details == null){
                        details = response.getDataInfo();
                        adapter = new BalanceDetailAdapter(BalanceDetailActivity.this, details, type);
                        recyclerView.setAdapter(adapter);
                    }else{
                        details.addAll(response.getDataInfo());
                        adapter.notifyDataSetChanged();
                    }
                }else {
                    Toast.makeText(BalanceDetailActivity.this, response.getMessage(), Toast.LENGTH_SHORT).show();
                }


                // Runs after both success and a server-side failure and ends both the refresh and
                // load-more indicators, whichever one started the request.
                dialog.dismiss();
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();
            }
        };
        //请求post数据
        OkHttpClientManager.postAsyn("http://203.0.113.55/api/user/UserBalanceTakenowGet", callback, new OkHttpClientManager.Param(new Gson().toJson(new BalanceDetailRequest())));

        Log.i("paofan", "getBalanceDetailJson==" + new Gson().toJson(new BalanceDetailRequest()));

    }

    /**
     * Gson serializes these fields by name into the POST body, so the field names, capitalization
     * included, become the JSON keys.
     */
    private class BalanceDetailRequest{
        UserLoginInfo userLoginInfo;
        int strType;
        int Pageindex;
        int Pagecount;

        /**
         * Takes a snapshot of type, pageIndex and pageCount when constructed, so it must be built
         * after the page number has been updated.
         */
        public BalanceDetailRequest(){
            userLoginInfo = Tools.getUserLoginInfo(BalanceDetailActivity.this);
            strType = type;
            Pageindex = pageIndex;
            Pagecount = pageCount;
        }
    }
}
