/*
 * Splash screen that moves on to MainActivity after three seconds or on a tap, whichever comes
 * first. Both paths go through toMain, which cancels the pending timer and finishes this screen,
 * so MainActivity is opened once.
 */
package com.valrotia.www.paofan.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.valrotia.www.paofan.R;

/**
 * 第一次启动时的欢迎界面：3秒后（或点击时）进入主界面
 */
public class HelloActivity extends AppCompatActivity {

    private Handler handler = new Handler();
    private Runnable toMain = new Runnable() {
        @Override
        public void run() {
            toMain();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hello);
        ImageView systemBar = (ImageView) findViewById(R.id.system_bar);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            systemBar.setVisibility(View.VISIBLE);
        }
        LinearLayout main = (LinearLayout) findViewById(R.id.hello_main);
        main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toMain();
            }
        });
        handler.postDelayed(toMain, 3000);
    }

    private void toMain() {
        // A second trigger after the first has already finished the screen, such as a timer firing
        // just after a tap, returns here instead of opening MainActivity again.
        if (isFinishing()) {
            return;
        }
        // Removing the delayed runnable stops the timer from firing after a tap has already moved
        // on.
        handler.removeCallbacks(toMain);
        startActivity(new Intent(HelloActivity.this, MainActivity.class));
        finish();
    }
}
