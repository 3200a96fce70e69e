/*
 * Shows a paged list of exchangeable coupons under a header that displays the user's score, which
 * is passed in as an intent extra. Pull-to-refresh and onResume reload page 1, and load-more moves
 * to the next page; all three go through getCoupons. getCoupons builds a request from the shared
 * index and count fields, serializes it with Gson and posts it asynchronously. On page 1 the
 * callback replaces the list and adapter; on later pages it appends to the list. The page number
 * is advanced before a load-more request and stepped back when that request fails or returns
 * nothing.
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
import com.valrotia.www.paofan.adapter.ScoreExchangeAdapter;
import com.valrotia.www.paofan.model.MyResponse;
import com.valrotia.www.paofan.model.ScoreExchange;
import com.valrotia.www.paofan.model.ScoreExchangeCoupon;
import com.valrotia.www.paofan.model.UserLoginInfo;
import com.valrotia.www.paofan.tools.OkHttpClientManager;
import com.valrotia.www.paofan.tools.Tools;
import com.valrotia.www.paofan.view.LoadingDialog;
import com.squareup.okhttp.Request;

import java.util.List;

/**
 * 积分兑换界面
 */

public class ScoreExchangeActivity extends AppCompatActivity{
    private XRecyclerView listView;
    private ScoreExchangeAdapter adapter;
    private View header;
    public TextView headerScore;
    private ScoreExchange scoreExchange;
    /**
     * 1-based page number sent with each request and read by CouponListRequest when that object is
     * built.
     */
    private int index = 1;
    /**
     * Page size. A page that returns exactly this many items keeps load-more enabled, so a full
     * last page is followed by one empty request.
     */
    private int count = 20;
    /**
     * Backing list handed to the adapter. It is replaced on page 1 and appended to on later pages.
     */
    private List<ScoreExchangeCoupon> coupons;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_score_exchange);
        ImageView systemBar = (ImageView) findViewById(R.id.score_exchange_system_bar);
        // The system-bar image is made visible only on API 19 (KitKat) and above; below that it
        // keeps the visibility set in the layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            systemBar.setVisibility(View.VISIBLE);
        }
        ImageView back = (ImageView) findViewById(R.id.score_exchange_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        listView = (XRecyclerView) findViewById(R.id.score_exchange_listview);
        listView.setLayoutManager(new LinearLayoutManager(this));
        listView.setLoadingMoreEnabled(true);
        listView.setPullRefreshEnabled(true);
        listView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Restarting at page 1 makes the response replace the list instead of appending to
                // it.
                index = 1;
                getCoupons();
            }

            @Override
            public void onLoadMore() {
                // The page is advanced before the request; onError or an empty reply winds it
                // back.
                index++;
                getCoupons();
            }
        });
        header = View.inflate(this, R.layout.score_exchange_header, null);
        headerScore = (TextView) header.findViewById(R.id.score_exchange_header_score);
        listView.addHeaderView(header);
        // The score arrives as a float and is truncated, so 12.9 shows as 12. A missing extra
        // yields the -1 default and shows 0.
        int score = (int) getIntent().getFloatExtra("scoreNum", -1);
        if (score != -1) {
            headerScore.setText(score + "");
        }else {
            headerScore.setText("0");
        }
        scoreExchange = new ScoreExchange();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, including the first one right after onCreate, so the
        // list always restarts at page 1.
        index = 1;
        getCoupons();
    }

    /**
     * Field initializers run at construction, so the JSON carries the login info and page number
     * current when getCoupons builds it.
     */
    private class CouponListRequest{
        UserLoginInfo userLoginInfo = Tools.getUserLoginInfo(ScoreExchangeActivity.this);
        int pageIndex = index;
        int pagecount = count;
    }

    private void getCoupons() {
        // A new dialog is shown for each request and dismissed on every callback path.
        final LoadingDialog dialog = new LoadingDialog(this);
        dialog.show();
        OkHttpClientManager.ResultCallback<MyResponse<List<ScoreExchangeCoupon>>> resultCallback =new  OkHttpClientManager.ResultCallback<MyResponse<List<ScoreExchangeCoupon>>>(){
            @Override
            public void onError(Request request, Exception e) {
                Log.i("paofan", "error");
                Toast.makeText(ScoreExchangeActivity.this, R.string.request_error, Toast.LENGTH_LONG).show();
                // Undoes a failed load-more so the next attempt asks for the same page; page 1 is
                // never decremented.
                if (index > 1) {
                    index--;
                }
                dialog.dismiss();
                // Both completions are called because either a refresh or a load-more spinner may
                // have started this request.
                listView.loadMoreComplete();
                listView.refreshComplete();
            }

            @Override
            public void onResponse(MyResponse<List<ScoreExchangeCoupon>> response) {
                Log.i("paofan", "1111");
                if (response.isState()) {
                    // On a later page, an empty list means the end was reached. The page is undone
                    // and load-more is turned off, and the early return skips the adapter, so this
                    // branch dismisses the dialog itself.
                    if (index != 1) {
                        if (response.getDataInfo().size() == 0) {
                            index--;
                            listView.loadMoreComplete();
                            listView.setLoadingMoreEnabled(false);
                            dialog.dismiss();
                            return;
                        }
                    }
                    // With count 20, a page of 20 items may have more after it, while 13 items
                    // marks the last page.
                    if (response.getDataInfo().size() == count) {
                        listView.setLoadingMoreEnabled(true);
                    }else {
                        listView.setLoadingMoreEnabled(false);
                    }
                    listView.loadMoreComplete();
                    listView.refreshComplete();
                    // Page 1 wraps the returned list in a new adapter. Later pages add to that
                    // same list and notify the adapter.
                    if (index == 1) {
                        coupons = response.getDataInfo();
                        adapter = new ScoreExchangeAdapter(ScoreExchangeActivity.this, coupons);
                        listView.setAdapter(adapter);
                    } else {
                        coupons.addAll(response.getDataInfo());
                        adapter.notifyDataSetChanged();
                    }
                    Log.i("paofan", "true");
                }else {
                    // A server-reported failure shows its message but leaves the page number as it
                    // is.
                    Toast.makeText(ScoreExchangeActivity.this, response.getMessage(), Toast.LENGTH_SHORT).show();
                    listView.loadMoreComplete();
                    listView.refreshComplete();
                }
                dialog.dismiss();
            }
        };
        OkHttpClientManager.postAsyn("http://203.0.113.10/api/CouponIntegral/GetCouponList", resultCallback, new OkHttpClientManager.Param(new Gson().toJson(new CouponListRequest())));
    }


}
