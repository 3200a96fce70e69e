/*
 * Runs the school food page carousel on schoolFoodViewPager using four message codes. Ticks every
 * 5000 ms advance currentItem by one, the silent message ends the chain, the resume message queues
 * a new tick, and the page-change message resets currentItem to msg.arg1.
 */
package com.valrotia.www.paofan.tools;

import android.os.Handler;
import android.os.Message;

import com.valrotia.www.paofan.activity.SchoolFoodActivity;

import java.lang.ref.WeakReference;

public class SchoolFoodImageHandler extends Handler {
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
	private int currentItem = 0;
	public static final long MSG_DELAY = 5000;
	/**
	 * Weak, so pending delayed ticks do not keep SchoolFoodActivity in memory; once it is
	 * collected, messages are ignored.
	 */
	private WeakReference<SchoolFoodActivity> weakReference;

	public SchoolFoodImageHandler(WeakReference<SchoolFoodActivity> weakReference) {
		this.weakReference = weakReference;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		SchoolFoodActivity activity = weakReference.get();
		if (activity == null) {
			return;
		}
		if (activity.topViewPagerHandler.hasMessages(MSG_UPDATE_IMAGE)) {
			activity.topViewPagerHandler.removeMessages(MSG_UPDATE_IMAGE);
		}
		switch (msg.what) {
			case MSG_UPDATE_IMAGE:
				// Example: after the user lands on page 2 (arg1 = 2), this tick shows page 3.
				currentItem++;
				activity.schoolFoodViewPager.setCurrentItem(currentItem);
				activity.topViewPagerHandler.sendEmptyMessageDelayed(MSG_UPDATE_IMAGE, MSG_DELAY);
				break;
			case MSG_KEEP_SILENT:
				break;
			case MSG_BREAK_SILENT:
				activity.topViewPagerHandler.sendEmptyMessageDelayed(MSG_UPDATE_IMAGE, MSG_DELAY);
				break;
			case MSG_PAGE_CHANGED:
				currentItem = msg.arg1;
				break;
			default:
				break;
		}
	}
}
