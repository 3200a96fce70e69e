/*
 * Runs the mall page carousel on mallViewpager. MSG_UPDATE_IMAGE advances one page and reposts
 * itself after MSG_DELAY (5000 ms), MSG_KEEP_SILENT halts it by not reposting, MSG_BREAK_SILENT
 * restarts it, and MSG_PAGE_CHANGED stores msg.arg1 as the page to advance from.
 */
package com.valrotia.www.paofan.tools;

import android.os.Handler;
import android.os.Message;

import com.valrotia.www.paofan.activity.MallActivity;

import java.lang.ref.WeakReference;

public class MallImageHandler extends Handler {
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
	 * Held weakly so delayed messages do not keep MallActivity alive; once the activity is
	 * collected, handleMessage returns at once.
	 */
	private WeakReference<MallActivity> weakReference;

	public MallImageHandler(WeakReference<MallActivity> weakReference) {
		this.weakReference = weakReference;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		MallActivity activity = weakReference.get();
		if (activity == null) {
			return;
		}
		// Clearing the queued tick before every case keeps a resume or update from stacking a
		// second timer.
		if (activity.topViewPagerHandler.hasMessages(MSG_UPDATE_IMAGE)) {
			activity.topViewPagerHandler.removeMessages(MSG_UPDATE_IMAGE);
		}
		switch (msg.what) {
			case MSG_UPDATE_IMAGE:
				currentItem++;
				activity.mallViewpager.setCurrentItem(currentItem);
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
