/*
 * Shows a paged list of school news items from a server in a pull-to-refresh list with an image
 * header. onCreate wires refresh to reload page one and load-more to ask for the next page, then
 * requests page one. setData posts the current pageIndex, the fixed page size and the stored
 * school id, and its callback merges the result into things. Every request shows its own loading
 * dialog, and both callbacks dismiss it and end any refresh or load-more in progress.
 */
package com.valrotia.www.paofan.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.valrotia.www.paofan.R;
import com.valrotia.www.paofan.adapter.SchoolThingsAdapter;
import com.valrotia.www.paofan.model.MyResponse;
import com.valrotia.www.paofan.model.InterestingNews;
import com.valrotia.www.paofan.tools.OkHttpClientManager;
import com.valrotia.www.paofan.tools.SharedPreferencesUtil;
import com.valrotia.www.paofan.tools.Tools;
import com.valrotia.www.paofan.view.LoadingDialog;
import com.squareup.okhttp.Request;

import java.util.List;

public class SchoolThingsActivity extends AppCompatActivity {
    private XRecyclerView listView;
    private List<InterestingNews> things;
    private View header;
    private SchoolThingsAdapter adapter;
    private ImageView headerIcon;
    /**
     * One-based number of the page to request; load-more raises it before the request, and the
     * callbacks lower it again when that page fails or comes back empty.
     */
    private int pageIndex = 1;
    /**
     * Page size sent with every request as pagecount.
     */
    private int pageCount = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school_things);
        //返回效果
        ImageView back = (ImageView) findViewById(R.id.school_things_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SchoolThingsActivity.this.finish();
            }
        });
        //状态栏高度
        ImageView systemBar = (ImageView) findViewById(R.id.system_bar);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            systemBar.setVisibility(View.VISIBLE);
        }

        listView = (XRecyclerView) findViewById(R.id.school_things_listview);
        listView.setLayoutManager(new LinearLayoutManager(this));
        listView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                pageIndex = 1;
                setData();
            }

            @Override
            public void onLoadMore() {
                pageIndex++;
                setData();
            }
        });

        int screenWidth = this.getWindowManager().getDefaultDisplay().getWidth();
        header = View.inflate(this, R.layout.school_things_header, null);
        headerIcon = (ImageView) header.findViewById(R.id.school_things_header_icon);
        // The header image spans the screen width less 20dp and is 125dp tall; on a 1080 px wide
        // screen where Tools.dip2px(this, 20) returns 60, the width is 1080 − 60 = 1020 px.
        LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(screenWidth - Tools.dip2px(this, 20), Tools.dip2px(this, 125));
        headerIcon.setLayoutParams(mParams);
        listView.addHeaderView(header);
        setData();
    }

    private void setData() {
        final LoadingDialog dialog = new LoadingDialog(SchoolThingsActivity.this);
        dialog.show();
        OkHttpClientManager.ResultCallback<MyResponse<List<InterestingNews>>> callback = new OkHttpClientManager.ResultCallback<MyResponse<List<InterestingNews>>>() {
            @Override
            public void onError(Request request, Exception e) {
                Toast.makeText(SchoolThingsActivity.this, R.string.request_error, Toast.LENGTH_LONG).show();
                // Undoing the increment after a failed load-more lets the next attempt ask for the
                // same page again, while page one is never lowered below 1.
                if (pageIndex > 1) {
                    pageIndex--;
                }
                dialog.dismiss();
                // Both completion calls are made because either a refresh or a load-more may have
                // started this request.
                listView.loadMoreComplete();
                listView.refreshComplete();
            }

            @Override
            public void onResponse(MyResponse<List<InterestingNews>> response) {
                if (response.isState()) {
                    // The first successful response supplies the list object itself as the
                    // adapter's data, so later pages clear or append to that same list.
                    if (things == null) {
                        things = response.getDataInfo();
                        adapter = new SchoolThingsAdapter(SchoolThingsActivity.this, things);
                        listView.setAdapter(adapter);
                    } else {
                        if (pageIndex == 1) {
                            things.clear();
                            things.addAll(response.getDataInfo());
                            adapter.notifyDataSetChanged();
                        } else {
                            // An empty later page means there are no more items, so the index
                            // steps back: after pages 1 and 2, a load-more that asks for page 3
                            // and gets nothing leaves pageIndex at 2, and the next load-more asks
                            // for 3 again.
                            if (response.getDataInfo().size() != 0) {
                                things.addAll(response.getDataInfo());
                                adapter.notifyDataSetChanged();
                            } else {
                                Toast.makeText(SchoolThingsActivity.this, "已经没有更多了", Toast.LENGTH_SHORT).show();
                                pageIndex--;
                            }
                        }
                    }
                } else {
                    Toast.makeText(SchoolThingsActivity.this, response.getMessage(), Toast.LENGTH_SHORT).show();
                }

                dialog.dismiss();
                listView.loadMoreComplete();
                listView.refreshComplete();
            }
        };
        // Page number and size are sent as string parameters, and the school id is read from
        // shared preferences under the key schoolId.
        OkHttpClientManager.postAsyn("http://203.0.113.1/api/NewsInfo/SchoolAnecdotesShow", callback, new OkHttpClientManager.Param("pageindex", "" + pageIndex), new OkHttpClientManager.Param("pagecount", "" + pageCount),
                new OkHttpClientManager.Param("Schoolid", SharedPreferencesUtil.getinstance(this).getString("schoolId")));

    }

}
