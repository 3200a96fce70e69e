/*
 * Shows a user's score total, passed in by the starting Intent, above a paged list of score
 * records fetched from a server. onCreate builds the header, sets refresh to reload page one and
 * load-more to ask for the next page, then requests page one. getScoreDetail sends the user login
 * info and paging values as one JSON parameter. Its callback merges each page into scoreDetails
 * and switches load-more on or off depending on whether the page came back full.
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
import com.valrotia.www.paofan.adapter.ScoreDetailAdapter;
import com.valrotia.www.paofan.model.MyResponse;
import com.valrotia.www.paofan.model.ScoreDetail;
import com.valrotia.www.paofan.model.UserLoginInfo;
import com.valrotia.www.paofan.tools.OkHttpClientManager;
import com.valrotia.www.paofan.tools.Tools;
import com.valrotia.www.paofan.view.LoadingDialog;
import com.squareup.okhttp.Request;

import java.util.List;

public class ScoreDetailActivity extends AppCompatActivity {
    private XRecyclerView listView;


    private View header;
    private TextView scoreNum;
    private ScoreDetailAdapter adapter;
    private List<ScoreDetail> scoreDetails;
    /**
     * Page number to request, starting at 1; load-more raises it before the request, and the
     * callbacks lower it when that page fails or comes back empty.
     */
    private int pageIndex = 1;
    /**
     * Expected page size; a response with exactly this many items is taken to mean more may
     * follow.
     */
    private int pageCount = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_score_detail);
        //返回效果
        ImageView back = (ImageView) findViewById(R.id.score_detail_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ScoreDetailActivity.this.finish();
            }
        });
        //状态栏高度
        ImageView systemBar = (ImageView) findViewById(R.id.system_bar);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            systemBar.setVisibility(View.VISIBLE);
        }
        header = View.inflate(this, R.layout.score_detail_header, null);
        scoreNum = (TextView) header.findViewById(R.id.score_detail_header_score);
        // The extra scoreNum defaults to 0 when absent; the float is shown through string
        // concatenation, so 0 appears as 0.0 and 12.5 as 12.5.
        float score = getIntent().getFloatExtra("scoreNum", 0);
        scoreNum.setText(score + "");

        listView = (XRecyclerView) findViewById(R.id.score_detail_listview);
        listView.setLayoutManager(new LinearLayoutManager(this));
        listView.addHeaderView(header);
        listView.setPullRefreshEnabled(true);
        listView.setLoadingMoreEnabled(true);
        listView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                pageIndex = 1;
                getScoreDetail();
            }

            @Override
            public void onLoadMore() {
                pageIndex++;
                getScoreDetail();
            }
        });
        getScoreDetail();
    }

    private void getScoreDetail() {
        final LoadingDialog dialog = new LoadingDialog(ScoreDetailActivity.this);
        dialog.show();
        OkHttpClientManager.ResultCallback<MyResponse<List<ScoreDetail>>> callback = new OkHttpClientManager.ResultCallback<MyResponse<List<ScoreDetail>>>() {
            @Override
            public void onError(Request request, Exception e) {
                Log.i("paofan", "error");
                Toast.makeText(ScoreDetailActivity.this, R.string.request_error, Toast.LENGTH_LONG).show();
                // Rolling back after a failed load-more makes the next attempt ask for the same
                // page, while page 1 stays at 1.
                if (pageIndex > 1) {
                    pageIndex--;
                }
                dialog.dismiss();
                listView.loadMoreComplete();
                listView.refreshComplete();
            }

            @Override
            public void onResponse(MyResponse<List<ScoreDetail>> response) {
                Log.i("paofan", "1111");
                if (response.isState()) {
                    // An empty page after the first ends load-more here: the index steps back, the
                    // dialog closes and only the load-more state is ended before returning.
                    if (pageIndex != 1 && response.getDataInfo().size() == 0) {
                        Toast.makeText(ScoreDetailActivity.this, "已经没有更多了", Toast.LENGTH_SHORT).show();
                        pageIndex--;
                        dialog.dismiss();
                        listView.loadMoreComplete();
                        return;
                    }
                    // Load-more stays on only for full pages: 20 items leaves it on, while 7 turns
                    // it off, so the list stops asking once a short page arrives.
                    if (response.getDataInfo().size()==pageCount){
                        listView.setLoadingMoreEnabled(true);
                    }else {
                        listView.setLoadingMoreEnabled(false);
                    }
                        // The first successful page becomes the adapter's own list; later
                        // responses clear it for page 1 or append to it for later pages, always
                        // keeping the same list object.
                        if (scoreDetails == null) {
                            scoreDetails = response.getDataInfo();
                            adapter = new ScoreDetailAdapter(ScoreDetailActivity.this, scoreDetails);
                            listView.setAdapter(adapter);
                        } else {
                            if (pageIndex == 1) {
                                scoreDetails.clear();
                                scoreDetails.addAll(response.getDataInfo());
                                adapter.notifyDataSetChanged();
                            } else {
                                scoreDetails.addAll(response.getDataInfo());
                                adapter.notifyDataSetChanged();
                            }
                        }
                        Log.i("paofan", "true");

                } else {
                    Toast.makeText(ScoreDetailActivity.this, response.getMessage(), Toast.LENGTH_SHORT).show();
                }
                dialog.dismiss();
                listView.loadMoreComplete();
                listView.refreshComplete();
            }
        };
        Gson gson = new Gson();
        // The whole request body is the JSON of a new IntegralListParams, passed as the single
        // Param.
        OkHttpClientManager.postAsyn("http://203.0.113.1/api/CouponIntegral/GetIntegralList", callback, new OkHttpClientManager.Param(gson.toJson(new IntegralListParams())));

    }

    // Request body, serialized to JSON by field name
    private class IntegralListParams {
        /**
         * These initializers run when the object is created in getScoreDetail, so the body carries
         * the pageIndex already changed by onRefresh or onLoadMore.
         */
        UserLoginInfo userLoginInfo = Tools.getUserLoginInfo(ScoreDetailActivity.this);
        int pageindex = pageIndex;
        int pagecount = pageCount;

    }

}
