/*
 * Hosts four tab pages as embedded activities inside one content frame, through the
 * ActivityGroup's local activity manager. showPage puts the chosen page's window into the frame
 * and recolours the tabs. Key events are routed to whichever page is current. The start page comes
 * from the logoutType left on the application object, which is cleared after use.
 */
package com.valrotia.www.paofan.activity;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.valrotia.www.paofan.PaoFanApplication;
import com.valrotia.www.paofan.R;

/**
 * 主界面：首页、分类、购物车、我的四个页面（Activity）放在内容区里，底部四个标签切换。
 * 页面切换回来时会走它的onResume，由页面自己按登录状态刷新。
 */
public class MainActivity extends ActivityGroup {
    private static final Class<?>[] PAGES = {HomePageActivity.class, ClassifyActivity.class,
            CartActivity.class, MyPaofanActivity.class};

    private FrameLayout content;
    private TextView[] tabs;
    /**
     * Starts at -1, which matches no tab, so the first showPage call always goes through.
     */
    private int current = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        content = (FrameLayout) findViewById(R.id.main_content);
        tabs = new TextView[]{(TextView) findViewById(R.id.main_home_page),
                (TextView) findViewById(R.id.main_classify),
                (TextView) findViewById(R.id.main_cart),
                (TextView) findViewById(R.id.main_my_paofan)};
        for (int i = 0; i < tabs.length; i++) {
            final int index = i;
            tabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPage(index);
                }
            });
        }

        // 退出登录后回到首页，从商品详情来的显示购物车，其他情况显示首页
        PaoFanApplication application = (PaoFanApplication) getApplication();
        if ("foodcart".equals(application.getLogoutType())) {
            showPage(2);
        } else {
            showPage(0);
        }
        // Clearing it makes the next MainActivity open the home page unless the value is set
        // again.
        application.setLogoutType(null);
    }

    private void showPage(int index) {
        // Tapping the tab that is already shown does nothing.
        if (index == current) {
            return;
        }
        current = index;
        Intent intent = new Intent(this, PAGES[index]);
        // Each page is started under its class's simple name as the id, and its decor view is what
        // gets shown in the frame.
        View page = getLocalActivityManager().startActivity(PAGES[index].getSimpleName(), intent).getDecorView();
        content.removeAllViews();
        content.addView(page, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        for (int i = 0; i < tabs.length; i++) {
            // The selected tab turns red and the other three turn gray.
            tabs[i].setTextColor(getResources().getColor(i == index ? R.color.text_color_red : R.color.text_gray));
        }
    }

    /**
     * 按键交给当前页面；返回键由页面自己处理（再按一次退出程序），这里不关闭主界面
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        Activity page = getLocalActivityManager().getCurrentActivity();
        if (page != null) {
            // Back is reported as handled even when the page does not consume it, so the group
            // itself never closes on the back key.
            return page.dispatchKeyEvent(event) || event.getKeyCode() == KeyEvent.KEYCODE_BACK;
        }
        // Before any page is current, keys take the normal activity path.
        return super.dispatchKeyEvent(event);
    }
}
