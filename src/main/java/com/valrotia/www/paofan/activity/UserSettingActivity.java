/*
 * Presents the user settings screen. It shows the combined size of the app's cache and files
 * directories and offers to empty both. It also toggles a persisted wifi flag, opens the service,
 * about and reset-password screens, and logs out. The cache label is set once in onCreate and is
 * set to zero after clearing instead of being measured again. The wifi switch starts from the
 * stored preference; after that, which of its two images is visible serves as its current state.
 */
package com.valrotia.www.paofan.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valrotia.www.paofan.PaoFanApplication;
import com.valrotia.www.paofan.R;
import com.valrotia.www.paofan.tools.FileSizeUtil;
import com.valrotia.www.paofan.tools.SharedPreferencesUtil;

import java.io.File;
import java.text.DecimalFormat;

public class UserSettingActivity extends AppCompatActivity {

    private TextView cache;
    private LinearLayout notification;
    private LinearLayout wifi;
    private LinearLayout clearCache;
    private LinearLayout resetPassword;
    private LinearLayout service;
    private LinearLayout aboutPaofan;
    private TextView logout;
    private RelativeLayout wifiSlideRl;
    private ImageView wifiSlideNormal;
    private ImageView wifiSlideSelected;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_setting);
        ImageView back = (ImageView) findViewById(R.id.user_setting_back);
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
        // Both directory sizes are measured in megabytes and added together; for example, 1.234 MB
        // of cache plus 0.5 MB of files gives 1.734, which the format below shows as 1.73M.
        double fileSize = FileSizeUtil.getFileOrFilesSize(getCacheDir().getAbsolutePath(), FileSizeUtil.SIZETYPE_MB)
                + FileSizeUtil.getFileOrFilesSize(getFilesDir().getAbsolutePath(), FileSizeUtil.SIZETYPE_MB);
        // The pattern keeps at least one integer digit and exactly two decimals, so 0 shows as
        // 0.00 and 12.5 shows as 12.50.
        DecimalFormat df = new DecimalFormat("#####0.00");
        String fileSizeText = df.format(fileSize);
        cache = (TextView) findViewById(R.id.user_setting_cache);
        cache.setText(fileSizeText + "M");
        // These log lines measure each directory again, separately from the sum shown on screen.
        Log.i("paofan", "fileSize==" + FileSizeUtil.getFileOrFilesSize(getCacheDir().getAbsolutePath(), FileSizeUtil.SIZETYPE_MB));
        Log.i("paofan", "fileSize==" + FileSizeUtil.getFileOrFilesSize(getFilesDir().getAbsolutePath(), FileSizeUtil.SIZETYPE_MB));
        notification = (LinearLayout) findViewById(R.id.user_setting_notification);
        wifi = (LinearLayout) findViewById(R.id.user_setting_wifi);
        clearCache = (LinearLayout) findViewById(R.id.user_setting_clear_cache);
        resetPassword = (LinearLayout) findViewById(R.id.user_setting_reset_password);
        service = (LinearLayout) findViewById(R.id.user_setting_service);
        aboutPaofan = (LinearLayout) findViewById(R.id.user_setting_about);
        logout = (TextView) findViewById(R.id.user_setting_logout);
        clearCache.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new AlertDialog.Builder(UserSettingActivity.this).setTitle("清理缓存")
                        .setMessage("是否清理缓存？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                deleteAllFiles(getCacheDir());
                                deleteAllFiles(getFilesDir());
                                // The label is reset to zero without measuring the directories
                                // again.
                                cache.setText("0.00M");
                            }
                        }).setNegativeButton("取消", null).show();
            }
        });
        service.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(UserSettingActivity.this, ServiceActivity.class);
                // The service screen is opened with a type extra of 0.
                intent.putExtra("type", 0);
                startActivity(intent);
            }
        });
        aboutPaofan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(UserSettingActivity.this, AboutPaofanActivity.class));
            }
        });
        resetPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(UserSettingActivity.this, ResetPasswordActivity.class));
            }
        });
        wifiSlideRl = (RelativeLayout) findViewById(R.id.user_setting_wifi_slide_rl);
        wifiSlideNormal = (ImageView) findViewById(R.id.user_setting_wifi_slide_normal);
        wifiSlideSelected = (ImageView) findViewById(R.id.user_setting_wifi_slide_selected);
        // The switch keeps its off look unless the stored wifiListener flag is true; the flag
        // defaults to false when it was never saved.
        if (SharedPreferencesUtil.getinstance(this).getBoolean("wifiListener", false)) {
            wifiSlideRl.setBackgroundResource(R.mipmap.slide_btn_bg_selected);
            wifiSlideNormal.setVisibility(View.GONE);
            wifiSlideSelected.setVisibility(View.VISIBLE);
        }
        wifiSlideRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A visible normal image means the switch is off, so a tap turns it on. Each tap
                // writes the new value back to preferences so the next visit starts in the same
                // state.
                if (wifiSlideNormal.getVisibility() == View.VISIBLE) {
                    wifiSlideRl.setBackgroundResource(R.mipmap.slide_btn_bg_selected);
                    wifiSlideNormal.setVisibility(View.GONE);
                    wifiSlideSelected.setVisibility(View.VISIBLE);
                    SharedPreferencesUtil.getinstance(UserSettingActivity.this).setBoolean("wifiListener", true);
                } else {
                    wifiSlideRl.setBackgroundResource(R.mipmap.slide_btn_bg_normal);
                    wifiSlideNormal.setVisibility(View.VISIBLE);
                    wifiSlideSelected.setVisibility(View.GONE);
                    SharedPreferencesUtil.getinstance(UserSettingActivity.this).setBoolean("wifiListener", false);
                }
            }
        });
        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new AlertDialog.Builder(UserSettingActivity.this).setTitle("退出登录")
                        .setMessage("确定退出登录吗？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Clears the stored Login flag and records homepage as the logout
                                // type on the application object before opening MainActivity; this
                                // screen is not finished here.
                                SharedPreferencesUtil.getinstance(UserSettingActivity.this).setBoolean("Login", false);
                                ((PaoFanApplication) getApplication()).setLogoutType("homepage");
                                Intent intent = new Intent(UserSettingActivity.this, MainActivity.class);
                                startActivity(intent);
                            }
                        }).setNegativeButton("取消", null).show();
            }
        });
    }

    /**
     * Recursively empties a directory. Subdirectories are emptied before they are deleted, because
     * File.delete removes only empty directories. The directory passed in is not deleted itself,
     * and a null listing, as for a missing path, ends that branch.
     */
    private void deleteAllFiles(File file) {
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isDirectory()) {
                    deleteAllFiles(f);
                    try {
                        f.delete();
                    } catch (Exception e) {
                    }
                } else {
                    if (f.exists()) {
                        // For a plain file, listFiles returns null, so this call returns at once
                        // and only the delete below takes effect.
                        deleteAllFiles(f);
                        try {
                            f.delete();
                        } catch (Exception e) {
                        }
                    }
                }
            }
        }
    }
}
