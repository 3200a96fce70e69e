/*
 * Drives the home page image carousel through messages. Each MSG_UPDATE_IMAGE advances the
 * activity's homePageViewPager by one page and posts the next tick MSG_DELAY (5000 ms) later.
 * MSG_KEEP_SILENT ends that chain, MSG_BREAK_SILENT starts it again, and MSG_PAGE_CHANGED records
 * the page the user swiped to. The activity is held only weakly, so queued delayed messages do not
 * keep it alive.
 */
package com.valrotia.www.paofan.tools;

import android.os.Handler;
import android.os.Message;

import com.valrotia.www.paofan.activity.HomePageActivity;

import java.lang.ref.WeakReference;

//主页轮播图的几种状态
public class HomePageImageHandler extends Handler {
    /**
     * 请求更新显示的View。
     */
    public static final int MSG_UPDATE_IMAGE = 1;
    /**
     * 请求暂停轮播。
     */
    public static final int MSG_KEEP_SILENT = 2;
    /**
     * 请求恢复轮播。
     */
    public static final int MSG_BREAK_SILENT = 3;
    public static final int MSG_PAGE_CHANGED = 4;
    /**
     * 记录最新的页号，当用户手动滑动时需要记录新页号，否则会使轮播的页面出错。
     * 例如当前如果在第一页，本来准备播放的是第二页，而这时候用户滑动到了末页，
     * 则应该播放的是第一页，如果继续按照原来的第二页播放，则逻辑上有问题。
     */
    private int currentItem = 0;
    /**
     * 发送消息的时间间隔。
     */
    public static final long MSG_DELAY = 5000;
    /**
     * get() returns null once the activity is collected, and handleMessage then drops the message.
     */
    private WeakReference<HomePageActivity> weakReference;

    public HomePageImageHandler(WeakReference<HomePageActivity> weakReference) {
        this.weakReference = weakReference;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        HomePageActivity activity = weakReference.get();
        if (activity == null) {
            //Activity已经回收，无需再处理UI了
            return;
        }
        //检查消息队列并移除未发送的消息，这主要是避免在复杂环境下消息出现重复等问题。
        if (activity.topViewPagerHandler.hasMessages(MSG_UPDATE_IMAGE)) {
            activity.topViewPagerHandler.removeMessages(MSG_UPDATE_IMAGE);
        }
        switch (msg.what) {
            case MSG_UPDATE_IMAGE:
                currentItem++;
                activity.homePageViewPager.setCurrentItem(currentItem);
                //准备下次播放
                activity.topViewPagerHandler.sendEmptyMessageDelayed(MSG_UPDATE_IMAGE, MSG_DELAY);
                break;
            case MSG_KEEP_SILENT:
                //只要不发送消息就暂停了
                break;
            case MSG_BREAK_SILENT:
                activity.topViewPagerHandler.sendEmptyMessageDelayed(MSG_UPDATE_IMAGE, MSG_DELAY);
                break;
            case MSG_PAGE_CHANGED:
                //记录当前的页号，避免播放的时候页面显示不正确。
                currentItem = msg.arg1;
                break;
            default:
                break;
        }
    }
}
