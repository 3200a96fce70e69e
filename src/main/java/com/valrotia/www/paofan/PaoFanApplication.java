/*
 * Keeps app-wide navigation state. A static name-to-activity map lets one screen finish another
 * screen that was registered earlier under a name. logoutType carries which page MainActivity
 * should open the next time it is created.
 */
package com.valrotia.www.paofan;

import android.app.Activity;
import android.app.Application;

import java.util.HashMap;
import java.util.Map;

public class PaoFanApplication extends Application {
    // 按名字登记的界面，之后可按名字关闭（选学校、院系、入学时间三个界面）
    private static Map<String, Activity> destoryMap = new HashMap<>();
    // 退出登录或跳转时，MainActivity 要显示的页面（"homepage"、"foodcart"）
    private String logoutType;

    public String getLogoutType() {
        return logoutType;
    }

    public void setLogoutType(String logoutType) {
        this.logoutType = logoutType;
    }

    /**
     * 登记一个之后要关闭的界面
     */
    public static void addDestoryActivity(Activity activity, String activityName) {
        // Registering under a name that is already taken replaces the earlier entry without
        // finishing that earlier activity.
        destoryMap.put(activityName, activity);
    }

    /**
     * 关闭按名字登记的界面
     */
    public static void destoryActivity(String activityName) {
        // The entry is removed before the activity is finished, so each name closes at most once,
        // and an unknown or already closed name does nothing.
        Activity activity = destoryMap.remove(activityName);
        if (activity != null) {
            activity.finish();
        }
    }
}
