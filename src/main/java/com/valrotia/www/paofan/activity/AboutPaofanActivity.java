/*
 * Shows the about screen. The back arrow closes the activity, and a status-bar image is made
 * visible on KitKat and later. Tapping the agreement row opens Html5Activity and passes it a title
 * and a URL as intent extras.
 */
package com.valrotia.www.paofan.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.valrotia.www.paofan.R;

public class AboutPaofanActivity extends AppCompatActivity {
    private LinearLayout agreement;
    private LinearLayout nowVersion;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_paofan);
        ImageView imageView = (ImageView) findViewById(R.id.about_back);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing removes this screen and returns to the activity that started it.
                AboutPaofanActivity.this.finish();
            }
        });
        ImageView systemBar = (ImageView) findViewById(R.id.system_bar);
        // 找到状态栏，判断版本并且显示
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            systemBar.setVisibility(View.VISIBLE);
        }
        agreement = (LinearLayout) findViewById(R.id.about_agreement);
        nowVersion = (LinearLayout) findViewById(R.id.about_now_version);
        // Each tap starts a new Html5Activity; the extras are read there by the keys "title" and
        // "url".
        agreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 带参数的跳转
                Intent intent = new Intent(AboutPaofanActivity.this, Html5Activity.class);
                intent.putExtra("title", "用户协议");
                intent.putExtra("url", "http://203.0.113.55/Upload/Html/UserAgreement.htm");
                AboutPaofanActivity.this.startActivity(intent);
            }
        });
    }
}
