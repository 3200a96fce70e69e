/*
 * Shows a paged, pull-to-refresh list of foods for one category, whose id and display name arrive
 * as intent extras. onCreate wires the list's refresh and load-more callbacks so they adjust
 * pageIndex and then call getStyleFoods. getStyleFoods posts a JSON body built from
 * StyleFoodsRequest and WhereModel. Its response callback reads pageIndex again to decide whether
 * to replace the list (page 1) or append to it, so pageIndex must stay in step with the page that
 * was requested.
 */
package com.valrotia.www.paofan.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.valrotia.www.paofan.R;
import com.valrotia.www.paofan.adapter.ClassifyFoodsAdapter;
import com.valrotia.www.paofan.model.ClassifyFood;
import com.valrotia.www.paofan.model.MyResponse;
import com.valrotia.www.paofan.model.UserLoginInfo;
import com.valrotia.www.paofan.tools.OkHttpClientManager;
import com.valrotia.www.paofan.tools.SharedPreferencesUtil;
import com.valrotia.www.paofan.tools.Tools;
import com.valrotia.www.paofan.view.LoadingDialog;
import com.squareup.okhttp.Request;

import java.util.List;

public class ClassifyFoodsActivity extends AppCompatActivity {
    private TextView styleNameTitle;

    private TextView noMall;
    private XRecyclerView listView;

    private String styleId;
    private String styleName;
    /**
     * 1-based page number sent with each request; it moves forward before a load and rolls back
     * when that load fails or comes back empty.
     */
    private int pageIndex = 1;
    /**
     * Page size, sent as pagecount in every request.
     */
    private int pageCount = 20;
    private ClassifyFoodsAdapter adapter;

    private List<ClassifyFood> foods;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_classify_foods);
        styleName=getIntent().getStringExtra("styleName");
        styleId=getIntent().getStringExtra("styleId");

        ImageView systemBar = (ImageView) findViewById(R.id.system_bar);
        // The status bar spacer is shown only on API 19 (KitKat) and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            systemBar.setVisibility(View.VISIBLE);
        }

        ImageView back = (ImageView) findViewById(R.id.classify_foods_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        noMall= (TextView) findViewById(R.id.classify_foods_no_mall);
        listView= (XRecyclerView) findViewById(R.id.classify_foods_listview);
        listView.setLayoutManager(new LinearLayoutManager(this));
        listView.setLoadingMoreEnabled(true);
        listView.setPullRefreshEnabled(true);
        listView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                pageIndex =1;
                // Re-enables load-more, because an empty later page turns it off.
                listView.setLoadingMoreEnabled(true);
                getStyleFoods();
            }

            @Override
            public void onLoadMore() {
                // Incremented before requesting, since StyleFoodsRequest copies pageIndex when it
                // is constructed.
                pageIndex++;
                getStyleFoods();
            }
        });

        styleNameTitle= (TextView) findViewById(R.id.classify_foods_style_name);
        styleNameTitle.setText(styleName);
        getStyleFoods();

    }

    private void getStyleFoods(){
        // A new loading dialog is created and shown for each request, and the callback dismisses
        // it on each of its exit paths.
        final LoadingDialog dialog=new LoadingDialog(this);
        dialog.show();
        OkHttpClientManager.ResultCallback<MyResponse<List<ClassifyFood>>> resultCallback=
                new OkHttpClientManager.ResultCallback<MyResponse<List<ClassifyFood>>>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        Toast.makeText(ClassifyFoodsActivity.this, R.string.request_error,Toast.LENGTH_LONG).show();
                        // Undoes the increment from onLoadMore so the next load asks for the same
                        // page again; page 1 is never rolled back, which keeps the index at 1 or
                        // more.
                        if (pageIndex>1){
                            pageIndex--;
                        }
                        dialog.dismiss();
                        listView.refreshComplete();
                        listView.loadMoreComplete();
                    }

                    @Override
                    public void onResponse(MyResponse<List<ClassifyFood>> response) {
                        if (response.isState()){
                            // The empty-state text appears only when the first page has no foods;
                            // any other successful response hides it.
                            if(pageIndex==1&&response.getDataInfo().size()==0){
                                noMall.setVisibility(View.VISIBLE);
                            }else{
                                noMall.setVisibility(View.GONE);
                            }
                            // An empty later page means the end of the list: e.g. if pageIndex 3
                            // returns nothing, load-more is disabled, pageIndex goes back to 2,
                            // and the method returns before the append below.
                            if (pageIndex!=1&&response.getDataInfo().size()==0){
                                Toast.makeText(ClassifyFoodsActivity.this,"已经没有更多了",Toast.LENGTH_SHORT).show();
                                listView.loadMoreComplete();
                                listView.setLoadingMoreEnabled(false);
                                pageIndex--;
                                dialog.dismiss();
                                return;
                            }
                            // Page 1 replaces both the list and the adapter; later pages append to
                            // that same list, so they rely on page 1 having succeeded first.
                            if (pageIndex==1){
                                foods=response.getDataInfo();
                                adapter=new ClassifyFoodsAdapter(ClassifyFoodsActivity.this,foods);
                                listView.setAdapter(adapter);
                            }else {
                                foods.addAll(response.getDataInfo());
                                adapter.notifyDataSetChanged();
                            }
                        }else {
                            // When the state flag is false, the server's message is shown and the
                            // current list is left unchanged.
                            Toast.makeText(ClassifyFoodsActivity.this,response.getMessage(),Toast.LENGTH_SHORT).show();
                        }
                        dialog.dismiss();
                        listView.refreshComplete();
                        listView.loadMoreComplete();
                    }
                };
        // The JSON body is built at call time, so it carries the current pageIndex and the stored
        // login and school values.
        OkHttpClientManager.postAsyn("http://203.0.113.10/api/Shop/ShopInfoShow",resultCallback,
                new OkHttpClientManager.Param(new Gson().toJson(
                        new StyleFoodsRequest(styleId)
                )));

    }
    // Request body, serialized to JSON by Gson
    private class StyleFoodsRequest{
        /**
         * These field names are the JSON keys Gson writes, so renaming them changes the request.
         */
        int pageindex=pageIndex;
        int pagecount=pageCount;
        /**
         * Login info is read when the request object is built, so it is read once per request.
         */
        UserLoginInfo userLoginInfo= Tools.getUserLoginInfo(ClassifyFoodsActivity.this);
        WhereModel wheremodel;
        public StyleFoodsRequest(String categorieid){
            wheremodel=new WhereModel(categorieid);
        }
    }
    private class WhereModel{
        /**
         * The school id is read from shared preferences under "schoolId" at construction; Schoolid
         * and Categorieid are serialized under exactly these names.
         */
        String Schoolid= SharedPreferencesUtil.getinstance(ClassifyFoodsActivity.this).getString("schoolId");
        String Categorieid;

        public WhereModel(String categorieid) {
            Categorieid = categorieid;
        }
    }
}
