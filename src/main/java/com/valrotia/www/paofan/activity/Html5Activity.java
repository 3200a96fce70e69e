/*
 * Opens a page in an embedded WebView with JavaScript enabled. The caller passes the title and the
 * page address through the intent extras "title" and "url".
 */
package com.valrotia.www.paofan.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrotia.www.paofan.R;

/**
 * 网页界面：显示"url"的页面，标题栏显示"title"
 */
public class Html5Activity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_html5);
        ImageView systemBar = (ImageView) findViewById(R.id.system_bar);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            systemBar.setVisibility(View.VISIBLE);
        }
        ImageView back = (ImageView) findViewById(R.id.html5_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView title = (TextView) findViewById(R.id.html5_title);
        // Without a title extra the text is null, so the title bar shows nothing.
        title.setText(getIntent().getStringExtra("title"));

        WebView webView = (WebView) findViewById(R.id.html5_webview);
        webView.getSettings().setJavaScriptEnabled(true);
        // 页面里的链接在本界面打开，不跳到浏览器
        webView.setWebViewClient(new WebViewClient());
        // 首页的搜索不带网址
        String url = getIntent().getStringExtra("url");
        // The page loads only when a url extra was given; otherwise the screen opens with just the
        // title bar and an empty web view.
        if (url != null) {
            webView.loadUrl(url);
        }
    }
}
