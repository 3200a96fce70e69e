/*
 * Reports whether any of the given Android permissions is denied for the stored context.
 */
package com.valrotia.www.paofan.tools;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

//验证权限的工具类,通过context构造一个对象，再调用permissionSet方法将需要验证的权限赋值进去，返回true则权限缺失
public class CheckPermission {
	Context context;
	public CheckPermission(Context context) {
		this.context = context;
	}
	/**
	 * Returns true at the first denied permission and skips the rest; with no arguments the loop
	 * never runs and the result is false.
	 */
	public boolean permissionSet(String... permissions) {
		boolean result = false;
		for (String permission : permissions) {
			if (isLackPermission(permission)) {
				result=true;
				break;
			}
		}
		return result;
	}

	private boolean isLackPermission(String permission) {
		return ContextCompat.checkSelfPermission(context, permission) ==
				PackageManager.PERMISSION_DENIED;
	}
}
