/*
 * Lists the school's interesting news, ten items per page. pageIndex is shared state: refresh
 * resets it to 1 and load-more increments it before calling setData. The callbacks step it back
 * when a later page fails on the network or comes back empty, so the next pull asks for that page
 * again. A page-1 response replaces the list and later pages are appended.
 */
package com.valrotia.www.paofan.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.valrotia.www.paofan.R;
import com.valrotia.www.paofan.adapter.InterestingNewsAdapter;
import com.valrotia.www.paofan.model.InterestingNews;
import com.valrotia.www.paofan.model.MyResponse;
import com.valrotia.www.paofan.tools.OkHttpClientManager;
import com.valrotia.www.paofan.tools.SharedPreferencesUtil;
import com.valrotia.www.paofan.view.LoadingDialog;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

/**
 * 本校的趣闻列表，下拉刷新、上拉加载更多；点击一条在Html5Activity中打开（由InterestingNewsAdapter处理）
 */
public class InterestingNewsActivity extends AppCompatActivity {
    private XRecyclerView listView;
    private List<InterestingNews> newses = new ArrayList<>();
    private InterestingNewsAdapter adapter;
    /**
     * Page number of the most recent request, starting at 1, paired with pageCount items per page.
     */
    private int pageIndex = 1;
    private int pageCount = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_interesting_news);
        ImageView back = (ImageView) findViewById(R.id.interesting_news_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        ImageView systemBar = (ImageView) findViewById(R.id.system_bar);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            systemBar.setVisibility(View.VISIBLE);
        }

        listView = (XRecyclerView) findViewById(R.id.interesting_news_listview);
        listView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new InterestingNewsAdapter(this, newses);
        listView.setAdapter(adapter);
        listView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                pageIndex = 1;
                setData();
            }

            @Override
            public void onLoadMore() {
                // The index is incremented before the request is sent, and the callbacks undo it
                // when no new items arrive.
                pageIndex++;
                setData();
            }
        });
        // The first load runs with pageIndex at 1, so its result replaces the empty list.
        setData();
    }

    private void setData() {
        final LoadingDialog dialog = new LoadingDialog(this);
        dialog.show();
        OkHttpClientManager.ResultCallback<MyResponse<List<InterestingNews>>> callback = new OkHttpClientManager.ResultCallback<MyResponse<List<InterestingNews>>>() {
            @Override
            public void onError(Request request, Exception e) {
                Toast.makeText(InterestingNewsActivity.this, R.string.request_error, Toast.LENGTH_LONG).show();
                // A failed load-more is undone: if page 3 fails, pageIndex goes back to 2, so the
                // next pull requests page 3 again. Page 1 is never taken below 1.
                if (pageIndex > 1) {
                    pageIndex--;
                }
                dialog.dismiss();
                // Both the refresh and load-more indicators are stopped, whichever action started
                // the request.
                listView.loadMoreComplete();
                listView.refreshComplete();
            }

            @Override
            public void onResponse(MyResponse<List<InterestingNews>> response) {
                if (response.isState()) {
                    // Page 1 comes from the first load or a refresh, so it replaces the whole
                    // list.
                    if (pageIndex == 1) {
                        newses.clear();
                        newses.addAll(response.getDataInfo());
                        adapter.notifyDataSetChanged();
                    } else if (response.getDataInfo().size() != 0) {
                        newses.addAll(response.getDataInfo());
                        adapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(InterestingNewsActivity.this, "已经没有更多了", Toast.LENGTH_SHORT).show();
                        // An empty later page means the end was reached; stepping back keeps the
                        // next pull on the same page number.
                        pageIndex--;
                    }
                } else {
                    Toast.makeText(InterestingNewsActivity.this, response.getMessage(), Toast.LENGTH_SHORT).show();
                }
                dialog.dismiss();
                listView.loadMoreComplete();
                listView.refreshComplete();
            }
        };
        // Sends the page number, page size and the school id from shared preferences as form
        // fields.
        OkHttpClientManager.postAsyn("http://203.0.113.10/api/NewsInfo/InterestingNewsShow", callback,
                new OkHttpClientManager.Param("pageindex", "" + pageIndex),
                new OkHttpClientManager.Param("pagecount", "" + pageCount),
                new OkHttpClientManager.Param("Schoolid", SharedPreferencesUtil.getinstance(this).getString("schoolId")));
    }
}
