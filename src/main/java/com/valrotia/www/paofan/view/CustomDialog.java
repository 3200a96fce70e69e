/*
 * Only sets the theme; callers give content with setContentView before showing the dialog.
 */
package com.valrotia.www.paofan.view;

import android.app.Dialog;
import android.content.Context;

/**
 * 用指定主题（R.style.dialog）显示调用方给出的内容的对话框
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
