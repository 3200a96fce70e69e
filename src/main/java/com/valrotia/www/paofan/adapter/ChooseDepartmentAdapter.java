/*
 * Reuses ChooseSchoolAdapter unchanged, so each department row shows its School's name in the
 * single-text row layout.
 */
package com.valrotia.www.paofan.adapter;

import android.content.Context;

import com.valrotia.www.paofan.model.School;

import java.util.List;

/**
 * 院系列表（选择楼栋地址时也用它显示楼栋），与学校列表一样显示名称，点击由Activity处理
 */
public class ChooseDepartmentAdapter extends ChooseSchoolAdapter {

    public ChooseDepartmentAdapter(Context context, List<School> departments) {
        super(context, departments);
    }
}
