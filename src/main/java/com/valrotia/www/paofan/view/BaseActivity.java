/*
 * Base screen whose persistable-state onCreate overload calls four empty hooks in a fixed order
 * (title, views, data, then listeners) for subclasses to override.
 */
package com.valrotia.www.paofan.view;

import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.v7.app.AppCompatActivity;

//界面基类
public class BaseActivity extends AppCompatActivity {
	@Override
	public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
		super.onCreate(savedInstanceState, persistentState);
		initTittle();
		initView();
		initData();
		setListener();
	}
	//初始化标题
	protected void initTittle() {
	}
	//初始化UI控件
	protected void initView() {
	}
	//初始化数据
	protected void initData() {
	}
	//初始化控件事件
	protected void setListener() {
	}
}
