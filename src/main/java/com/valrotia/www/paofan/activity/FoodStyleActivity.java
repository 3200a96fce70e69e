/*
 * Shows the school's cuisine styles as a three-column grid placed as the header of a recycler list
 * of dishes. Both lists are fields shared with their adapters, so getData refills them in place
 * and notifies the adapters rather than replacing the lists. getData runs on every onResume,
 * including the first start, so returning from LikedFoodsActivity reloads everything. Because a
 * grid inside the list cannot size itself, setGridHeight sets its height from the row count after
 * each successful load.
 */
package com.valrotia.www.paofan.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.valrotia.www.paofan.R;
import com.valrotia.www.paofan.adapter.FoodStyleAdapter;
import com.valrotia.www.paofan.adapter.FoodStyleHeaderAdapter;
import com.valrotia.www.paofan.model.FoodStyle;
import com.valrotia.www.paofan.model.FoodStyleHeader;
import com.valrotia.www.paofan.model.MyResponse;
import com.valrotia.www.paofan.tools.OkHttpClientManager;
import com.valrotia.www.paofan.tools.SharedPreferencesUtil;
import com.valrotia.www.paofan.tools.Tools;
import com.valrotia.www.paofan.view.LoadingDialog;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

/**
 * 最喜欢的菜：上面是菜系的九宫格，下面是大家添加的菜品，都可以投票；"添加"进入LikedFoodsActivity添加菜品
 */
public class FoodStyleActivity extends AppCompatActivity {
    private XRecyclerView listView;
    private GridView gridView;
    private List<FoodStyleHeader> styles = new ArrayList<>();
    private List<FoodStyle> foods = new ArrayList<>();
    private FoodStyleHeaderAdapter headerAdapter;
    private FoodStyleAdapter adapter;
    /**
     * Screen width in pixels, read once in onCreate and used by setGridHeight to size a cell.
     */
    private int width;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_food_style);
        ImageView systemBar = (ImageView) findViewById(R.id.system_bar);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            systemBar.setVisibility(View.VISIBLE);
        }
        ImageView back = (ImageView) findViewById(R.id.food_style_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView add = (TextView) findViewById(R.id.food_style_add);
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(FoodStyleActivity.this, LikedFoodsActivity.class));
            }
        });
        width = getWindowManager().getDefaultDisplay().getWidth();

        listView = (XRecyclerView) findViewById(R.id.food_style_listview);
        listView.setLayoutManager(new LinearLayoutManager(this));
        // Pull refresh and load-more are both off; the whole list arrives in a single request.
        listView.setPullRefreshEnabled(false);
        listView.setLoadingMoreEnabled(false);
        // 列表头部是菜系的格子，三列；内边距和间距共30dp，与FoodStyleHeaderAdapter中格子的边长一致
        gridView = new GridView(this);
        gridView.setNumColumns(3);
        gridView.setPadding(Tools.dip2px(this, 5), Tools.dip2px(this, 5), Tools.dip2px(this, 5), Tools.dip2px(this, 5));
        gridView.setHorizontalSpacing(Tools.dip2px(this, 10));
        gridView.setVerticalSpacing(Tools.dip2px(this, 10));
        // The header starts at zero height; setGridHeight gives it a real height once styles
        // arrive.
        gridView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        headerAdapter = new FoodStyleHeaderAdapter(styles, this);
        gridView.setAdapter(headerAdapter);
        listView.addHeaderView(gridView);
        adapter = new FoodStyleAdapter(foods, this);
        listView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 从LikedFoodsActivity添加菜品回来后重新加载
        getData();
    }

    private void getData() {
        // Each request gets its own loading dialog, and both callback paths dismiss it.
        final LoadingDialog dialog = new LoadingDialog(this);
        dialog.show();
        OkHttpClientManager.ResultCallback<MyResponse<DishesInfo>> resultCallback = new OkHttpClientManager.ResultCallback<MyResponse<DishesInfo>>() {
            @Override
            public void onError(Request request, Exception e) {
                Toast.makeText(FoodStyleActivity.this, R.string.request_error, Toast.LENGTH_LONG).show();
                dialog.dismiss();
            }

            @Override
            public void onResponse(MyResponse<DishesInfo> response) {
                if (response.isState()) {
                    // The lists are cleared and refilled in place because the adapters hold these
                    // same list objects.
                    styles.clear();
                    styles.addAll(response.getDataInfo().Stylelist);
                    foods.clear();
                    foods.addAll(response.getDataInfo().Disheslist);
                    // The height is set before notifying, so the header is sized for the new
                    // number of rows.
                    setGridHeight();
                    headerAdapter.notifyDataSetChanged();
                    adapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(FoodStyleActivity.this, response.getMessage(), Toast.LENGTH_SHORT).show();
                }
                dialog.dismiss();
            }
        };
        // The school id saved in shared preferences is posted as a form field, and the response
        // data is read into a DishesInfo.
        OkHttpClientManager.postAsyn("http://203.0.113.10/api/Shop/DishesEvaluation_Show", resultCallback,
                new OkHttpClientManager.Param("Schoolid", SharedPreferencesUtil.getinstance(this).getString("schoolId")));
    }

    /**
     * 格子放在列表里不会自己算出多行的高度，按行数设置
     */
    private void setGridHeight() {
        // Rounds up to whole rows: 7 styles give (7 + 2) / 3 = 3 rows, and 0 styles give 0 rows.
        int rows = (styles.size() + 2) / 3;
        // Cell side is the screen width minus the 30 dp of padding and spacing, split three ways.
        int cell = (width - Tools.dip2px(this, 30)) / 3;
        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        // Height is the rows of cells plus 10 dp between each pair of rows plus 10 dp of top and
        // bottom padding. At 3 rows of 300 px, where 10 dp is 30 px, that is 900 + 60 + 30 = 990
        // px; zero rows collapse the header.
        params.height = rows == 0 ? 0 : rows * cell + (rows - 1) * Tools.dip2px(this, 10) + Tools.dip2px(this, 10);
        gridView.setLayoutParams(params);
    }

    /**
     * Response payload: Stylelist feeds the header grid and Disheslist feeds the recycler list.
     */
    private class DishesInfo {
        List<FoodStyleHeader> Stylelist;//菜系及票数
        List<FoodStyle> Disheslist;//菜品及喜欢人数
    }
}
