/*
 * Shows the user's collections on a three-page ViewPager, with a tab label and an underline image
 * for each page. onCreate inflates three ListViews as the pages and calls setData. setData posts
 * the stored Uid and, on the first successful response, keeps the shop and store lists, installs
 * ViewPagerAdapter and opens page 1. Whenever the adapter instantiates page 1 or page 2, it
 * attaches a CollectAdapter built from the shop list or the store list. The page-change listener
 * moves the underline to match the selected page.
 */
package com.valrotia.www.paofan.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.valrotia.www.paofan.R;
import com.valrotia.www.paofan.adapter.CollectAdapter;
import com.valrotia.www.paofan.model.Collect;
import com.valrotia.www.paofan.model.MyResponse;
import com.valrotia.www.paofan.tools.OkHttpClientManager;
import com.valrotia.www.paofan.tools.SharedPreferencesUtil;
import com.valrotia.www.paofan.view.LoadingDialog;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

public class CollectActivity extends AppCompatActivity {
    private ImageView line1;
    private ImageView line2;
    private ImageView line3;
    private TextView mall;
    private TextView food;
    private TextView store;
    private ViewPager viewPager;

    /**
     * The pages are in order 0, 1, 2, and a page's index in this list is its pager position.
     */
    private List<ListView> views;
    private ListView listView1;
    private ListView listView2;
    private ListView listView3;
    private CollectAdapter collectAdapter;
    private List<Collect> mallCollects;
    private List<Collect> storeCollects;
    /**
     * Guards the one-time pager setup, so a later successful response only replaces the two lists.
     */
    private boolean isFirstRequest=true;
    private int deleteType=-1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collect);
        ImageView back= (ImageView) findViewById(R.id.collect_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ImageView systemBar = (ImageView) findViewById(R.id.system_bar);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            systemBar.setVisibility(View.VISIBLE);
        }
        // Each tab label jumps to its page: mall to 0, food to 1, store to 2.
        mall= (TextView) findViewById(R.id.collect_mall);
        food= (TextView) findViewById(R.id.collect_food);
        store= (TextView) findViewById(R.id.collect_store);
        mall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(0);
            }
        });
        food.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(1);
            }
        });
        store.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(2);
            }
        });
        line1= (ImageView) findViewById(R.id.collect_line1);
        line2= (ImageView) findViewById(R.id.collect_line2);
        line3= (ImageView) findViewById(R.id.collect_line3);

        viewPager= (ViewPager) findViewById(R.id.collect_viewpager);
        views=new ArrayList<>();
        // Each page is the root ListView of the same item layout, inflated without a parent
        // because the pager adds it to its container.
        listView1= (ListView) View.inflate(this,R.layout.collect_viewpager_item,null);
        listView2= (ListView) View.inflate(this,R.layout.collect_viewpager_item,null);
        listView3= (ListView) View.inflate(this,R.layout.collect_viewpager_item,null);
        views.add(listView1);
        views.add(listView2);
        views.add(listView3);

        // The pager gets no adapter until the request succeeds, so no pages are shown before then.
        setData();
    }
    private void setData(){
        final LoadingDialog dialog=new LoadingDialog(this);
        dialog.show();
        OkHttpClientManager.ResultCallback<MyResponse<CollectInfo>> callback=
                new OkHttpClientManager.ResultCallback<MyResponse<CollectInfo>>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        Toast.makeText(CollectActivity.this, R.string.request_error, Toast.LENGTH_LONG).show();
                        dialog.dismiss();
                    }

                    @Override
                    public void onResponse(MyResponse<CollectInfo> response) {
                        if (response.isState()){
                            // Stored in fields because instantiateItem reads them later, when the
                            // pager creates those pages.
                            mallCollects=response.getDataInfo().getShoplist();
                            storeCollects=response.getDataInfo().getStorelist();
                            if (isFirstRequest){
                                viewPager.setAdapter(new ViewPagerAdapter());
                                // Page 1 is selected before the listener is attached, so
                                // onPageSelected does not run for this first page and the
                                // underlines keep their layout state.
                                viewPager.setCurrentItem(1);
                                viewPager.setOnPageChangeListener(pageChangedListener);
                                isFirstRequest=false;
                            }

                        }else {
                            Toast.makeText(CollectActivity.this,response.getMessage(),Toast.LENGTH_SHORT).show();
                        }
                        dialog.dismiss();
                    }
                };
        // Sent as a form parameter named Uid, read from shared preferences.
        OkHttpClientManager.postAsyn("http://203.0.113.10/api/Collection/Collection_GetAllInfo",callback,
                new OkHttpClientManager.Param("Uid", SharedPreferencesUtil.getinstance(this).getString("Uid")));
    }
    private class ViewPagerAdapter extends PagerAdapter{
        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The page view itself is the returned object, which is why isViewFromObject can
            // compare by identity.
            container.addView(views.get(position));
            // Position 1 gets the shop list with type 1 and position 2 the store list with type 2;
            // position 0 gets no adapter here. collectAdapter holds whichever of these was created
            // last.
            switch (position){
                case 1:
                    collectAdapter=new CollectAdapter(CollectActivity.this,mallCollects,1);
                    listView2.setAdapter(collectAdapter);
                    break;
                case 2:
                    collectAdapter=new CollectAdapter(CollectActivity.this,storeCollects,2);
                    listView3.setAdapter(collectAdapter);
                    break;
            }
            return views.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The view is only detached; it stays in views so instantiateItem can add it back
            // later.
            container.removeView(views.get(position));
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {

            return view == object;
        }
    }
    private ViewPager.OnPageChangeListener pageChangedListener=new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            Log.i("paofan","position=="+position);

            // Exactly one underline is visible, the one under the selected page's tab.
            switch (position){
                case 0:
                    Log.i("paofan","000000");
                    line1.setVisibility(View.VISIBLE);
                    line2.setVisibility(View.INVISIBLE);
                    line3.setVisibility(View.INVISIBLE);

                    break;
                case 1:
                    Log.i("paofan","1111111");
                    line1.setVisibility(View.INVISIBLE);
                    line2.setVisibility(View.VISIBLE);
                    line3.setVisibility(View.INVISIBLE);

                    break;
                case 2:
                    Log.i("paofan","2222222");
                    line1.setVisibility(View.INVISIBLE);
                    line2.setVisibility(View.INVISIBLE);
                    line3.setVisibility(View.VISIBLE);
                    break;
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };
    /**
     * Gson fills these fields by name, so Shoplist and Storelist must match the response keys
     * exactly as written.
     */
    private class CollectInfo{
        List<Collect> Shoplist;
        List<Collect> Storelist;

        public List<Collect> getStorelist() {
            return Storelist;
        }

        public List<Collect> getShoplist() {
            return Shoplist;
        }
    }
}
