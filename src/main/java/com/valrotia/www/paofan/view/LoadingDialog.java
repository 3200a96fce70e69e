/*
 * Theme and layout are both set in the constructor, so the dialog can be shown right after it is
 * created.
 */
package com.valrotia.www.paofan.view;

import android.app.Dialog;
import android.content.Context;

import com.valrotia.www.paofan.R;

/**
 * 请求网络时显示的“加载中...”对话框
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context, R.style.dialog);
        setContentView(R.layout.dialog_loading);
    }
}
