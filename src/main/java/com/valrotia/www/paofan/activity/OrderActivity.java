/*
 * Shows the user's orders in four swipeable tabs: all, awaiting payment, awaiting pickup and
 * awaiting evaluation. Each tab is one XRecyclerView, and page position 0 to 3 selects both the
 * list and the server endpoint in getOrders. Selecting a page resets pageIndex to 1 and reloads
 * that tab. Pull-to-refresh and load-more also go through getOrders, which either replaces or
 * extends the shared orders list depending on pageIndex. One orders list and one orderAdapter are
 * shared by all tabs and always hold the tab loaded most recently. onActivityResult removes
 * entries from that shared list.
 */
package com.valrotia.www.paofan.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.valrotia.www.paofan.R;
import com.valrotia.www.paofan.adapter.OrderAdapter;
import com.valrotia.www.paofan.model.MyResponse;
import com.valrotia.www.paofan.model.Order;
import com.valrotia.www.paofan.model.UserLoginInfo;
import com.valrotia.www.paofan.tools.Constant;
import com.valrotia.www.paofan.tools.OkHttpClientManager;
import com.valrotia.www.paofan.tools.Tools;
import com.valrotia.www.paofan.view.LoadingDialog;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

public class OrderActivity extends AppCompatActivity {
    public ViewPager viewPager;
    private ImageView line1, line2, line3, line4;
    private TextView all, waitPay, waitTake, waitEvaluate;
    private int index;
    private int type = 0;
    private List<View> views;
    private XRecyclerView listView1, listView2, listView3, listView4;
    public OrderAdapter orderAdapter;
    public List<Order> orders;
    private boolean isFirstRequest = true;
    /**
     * pageIndex is the 1-based page of the next request and is shared by all tabs; pageCount is
     * the page size sent with each request.
     */
    private int pageIndex = 1;
    private int pageCount = 20;
    /**
     * Set by getOrders before each request; it holds the last endpoint name, and nothing resets it
     * between calls.
     */
    private String requestType;
    private ImageView back;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);
        ImageView systemBar = (ImageView) findViewById(R.id.system_bar);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            systemBar.setVisibility(View.VISIBLE);
        }

        TextView checkRefund = (TextView) findViewById(R.id.order_check_refund);
        checkRefund.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(OrderActivity.this,CheckRefundActivity.class);
                startActivity(intent);
            }
        });

        line1 = (ImageView) findViewById(R.id.order_line1);
        line2 = (ImageView) findViewById(R.id.order_line2);
        line3 = (ImageView) findViewById(R.id.order_line3);
        line4 = (ImageView) findViewById(R.id.order_line4);

        // The four lists are inflated without a parent and attached to the pager only by
        // ViewPagerAdapter.instantiateItem.
        listView1 = (XRecyclerView) View.inflate(this, R.layout.listview, null);
        listView2 = (XRecyclerView) View.inflate(this, R.layout.listview, null);
        listView3 = (XRecyclerView) View.inflate(this, R.layout.listview, null);
        listView4 = (XRecyclerView) View.inflate(this, R.layout.listview, null);

        // One listener serves all four lists; it reads the pager's current item to decide which
        // tab to load, not the list that fired the event.
        XRecyclerView.LoadingListener loadingListener = new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                pageIndex = 1;
                getOrders(viewPager.getCurrentItem());
            }

            @Override
            public void onLoadMore() {
                // pageIndex is advanced before the request, and the failure paths in getOrders
                // step it back so the same page is asked for again on the next load-more.
                pageIndex++;
                getOrders(viewPager.getCurrentItem());
            }
        };
        listView1.setLoadingListener(loadingListener);
        listView2.setLoadingListener(loadingListener);
        listView3.setLoadingListener(loadingListener);
        listView4.setLoadingListener(loadingListener);

        // Only the "all" tab pages with load-more; the other three tabs support pull-to-refresh
        // only, so they stay on page 1.
        listView1.setLoadingMoreEnabled(true);
        listView1.setPullRefreshEnabled(true);
        listView2.setLoadingMoreEnabled(false);
        listView2.setPullRefreshEnabled(true);
        listView3.setLoadingMoreEnabled(false);
        listView3.setPullRefreshEnabled(true);
        listView4.setLoadingMoreEnabled(false);
        listView4.setPullRefreshEnabled(true);

        listView1.setLayoutManager(new LinearLayoutManager(this));
        listView2.setLayoutManager(new LinearLayoutManager(this));
        listView3.setLayoutManager(new LinearLayoutManager(this));
        listView4.setLayoutManager(new LinearLayoutManager(this));

        back = (ImageView) findViewById(R.id.order_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        all = (TextView) findViewById(R.id.order_all);
        waitTake = (TextView) findViewById(R.id.order_wait_take);
        waitPay = (TextView) findViewById(R.id.order_wait_pay);
        waitEvaluate = (TextView) findViewById(R.id.order_wait_evaluate);

        all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (viewPager.getCurrentItem() != 0) {
                    viewPager.setCurrentItem(0);
                }
            }
        });
        waitPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (viewPager.getCurrentItem() != 1) {
                    viewPager.setCurrentItem(1);
                }
            }
        });
        waitTake.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (viewPager.getCurrentItem() != 2) {
                    viewPager.setCurrentItem(2);
                }
            }
        });
        waitEvaluate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (viewPager.getCurrentItem() != 3) {
                    viewPager.setCurrentItem(3);
                }
            }
        });

        // The starting tab comes from the caller and is expected to be 0 to 3; 0 is used when the
        // extra is absent.
        type = getIntent().getIntExtra("type", 0);

        viewPager = (ViewPager) findViewById(R.id.order_viewpager);
        viewPager.setAdapter(new ViewPagerAdapter());
        viewPager.setOnPageChangeListener(pageChangedListener);
        // When type is not 0, this page change fires onPageSelected, which performs the first
        // load; the adapter must be set before this call.
        viewPager.setCurrentItem(type);

        // Selecting page 0 does not fire onPageSelected, so load it here
        if (type == 0) {
            getOrders(type);
        }
    }

    /**
     * Requests one page of orders for tab type, which must be 0 to 3 so that a list and an
     * endpoint are chosen. The dialog is dismissed and the list's refresh and load-more spinners
     * are stopped on every outcome. A failed load-more rolls pageIndex back by one.
     */
    private void getOrders(int type) {
        XRecyclerView listView = null;
        if (type == 0) {
            listView = listView1;
        } else if (type == 1) {
            listView = listView2;
        } else if (type == 2) {
            listView = listView3;
        } else if (type == 3) {
            listView = listView4;
        }
        // A final copy is needed so the anonymous callback can reach the list chosen above.
        final XRecyclerView finalListView = listView;
        switch (type) {
            case 0:
                requestType = "GetOrderAllList";
                break;
            case 1:
                requestType = "GetPendingpaymentList";
                break;
            case 2:
                requestType = "GetInboundList";
                break;
            case 3:
                requestType = "GetBeEvaluatedList";
                break;
        }

        final LoadingDialog dialog = new LoadingDialog(OrderActivity.this);
        dialog.show();

        OkHttpClientManager.ResultCallback<MyResponse<List<Order>>> callback = new OkHttpClientManager.ResultCallback<MyResponse<List<Order>>>() {

            @Override
            public void onError(Request request, Exception e) {
                Toast.makeText(OrderActivity.this, R.string.request_error, Toast.LENGTH_LONG).show();
                finalListView.refreshComplete();
                finalListView.loadMoreComplete();
                // Undo of the increment made in onLoadMore: if loading page 3 fails, pageIndex
                // returns to 2, and the next load-more requests 3 again. Page 1 is never
                // decremented.
                if (pageIndex != 1) {
                    pageIndex--;
                }
                dialog.dismiss();
            }

            @Override
            public void onResponse(MyResponse<List<Order>> response) {

                if (response.isState()) {
                    // An empty result for a page after the first means the end of the list; a
                    // toast says so, and the empty list is still appended below.
                    if (pageIndex != 1 && response.getDataInfo().size() == 0) {
                        Toast.makeText(OrderActivity.this, "已经没有更多了", Toast.LENGTH_SHORT).show();
                    }
                    // Page 1 replaces the shared orders and builds a fresh adapter with this tab's
                    // type. Later pages append to the same list and only notify, so they rely on
                    // page 1 having loaded first in this tab.
                    if (pageIndex == 1) {
                        orders = response.getDataInfo();
                        orderAdapter = new OrderAdapter(OrderActivity.this, orders, type);
                        finalListView.setAdapter(orderAdapter);

                        finalListView.refreshComplete();
                    } else {
                        orders.addAll(response.getDataInfo());
                        orderAdapter.notifyDataSetChanged();
                        finalListView.loadMoreComplete();
                    }


                    Log.i("paofan", "true");
                } else {
                    Log.i("paofan", "false");

                    Toast.makeText(OrderActivity.this, response.getMessage(), Toast.LENGTH_SHORT).show();
                    finalListView.refreshComplete();
                    finalListView.loadMoreComplete();
                    if (pageIndex != 1) {
                        pageIndex--;
                    }
                }
                Log.i("paofan", "end");
                dialog.dismiss();

            }
        };

        // OrderRequest is constructed here, so its field initializers capture pageIndex and
        // pageCount at the moment of the call.
        OkHttpClientManager.postAsyn("http://203.0.113.10/api/OrderInfo/" + requestType, callback,
                new OkHttpClientManager.Param(new Gson().toJson(new OrderRequest()))
        );

        // A second OrderRequest is built only for the log line; it reads the same current field
        // values as the one sent.
        Log.i("paofan", "getOrderJson==" + new Gson().toJson(new OrderRequest()));

    }

    /**
     * Moves the underline to the selected tab, then resets paging and reloads that tab from page
     * 1, so every tab switch triggers a fresh request.
     */
    private ViewPager.OnPageChangeListener pageChangedListener = new ViewPager.OnPageChangeListener() {
        public void onPageSelected(int curPage) {
            index = curPage;
            switch (curPage) {
                case 0:
                    line1.setVisibility(View.VISIBLE);
                    line2.setVisibility(View.INVISIBLE);
                    line3.setVisibility(View.INVISIBLE);
                    line4.setVisibility(View.INVISIBLE);
                    break;
                case 1:
                    line1.setVisibility(View.INVISIBLE);
                    line2.setVisibility(View.VISIBLE);
                    line3.setVisibility(View.INVISIBLE);
                    line4.setVisibility(View.INVISIBLE);
                    break;
                case 2:
                    line1.setVisibility(View.INVISIBLE);
                    line2.setVisibility(View.INVISIBLE);
                    line3.setVisibility(View.VISIBLE);
                    line4.setVisibility(View.INVISIBLE);
                    break;
                case 3:
                    line1.setVisibility(View.INVISIBLE);
                    line2.setVisibility(View.INVISIBLE);
                    line3.setVisibility(View.INVISIBLE);
                    line4.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }

            pageIndex = 1;
            getOrders(curPage);

        }

        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        public void onPageScrollStateChanged(int state) {
        }
    };

    /**
     * Views are added in tab order, so adapter position 0 to 3 matches listView1 to listView4 and
     * the type values used by getOrders.
     */
    private class ViewPagerAdapter extends PagerAdapter {
        public ViewPagerAdapter() {
            views = new ArrayList<View>();
            views.add(listView1);
            views.add(listView2);
            views.add(listView3);
            views.add(listView4);
        }

        public int getCount() {
            return views.size();
        }

        /**
         * Returns the view itself as the page key, which is why isViewFromObject can compare by
         * identity.
         */
        public Object instantiateItem(ViewGroup container, int position) {
            Log.i("paofan", "add(" + position + ")");
            container.addView(views.get(position));
            return views.get(position);
        }

        public void destroyItem(ViewGroup container, int position, Object object) {
            Log.i("paofan", "remove(" + position + ")");
            container.removeView(views.get(position));
        }

        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * Serialized by Gson as the request body: the stored login info, and the page number and size
     * read from the activity when it is created.
     */
    private class OrderRequest {
        UserLoginInfo userLoginInfo = Tools.getUserLoginInfo(OrderActivity.this);
        int pageindex = pageIndex;
        int pagecount = pageCount;
    }

    /**
     * Both branches remove the order at the "index" extra from the shared orders list and refresh
     * the adapter. Removal after evaluation happens only when the result also carries isSuccess
     * true; the service result needs only RESULT_OK.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode==RESULT_OK){
            if (requestCode==Constant.ORDER_ADAPTER_TO_EVALUATE&&data.getBooleanExtra("isSuccess",false)){
                orders.remove(data.getIntExtra("index",-1));
                orderAdapter.notifyDataSetChanged();
            }else if (requestCode==Constant.ORDER_TO_SERVICE){
                orders.remove(data.getIntExtra("index",-1));
                orderAdapter.notifyDataSetChanged();
            }
        }
    }
}
