/*
 * Confirmation dialog showing a chosen school, department and admission date. Confirming forwards
 * those values and both ids to RegistActivity or StudentMessageActivity, cancels the dialog, then
 * calls PaoFanApplication.destoryActivity with three activity names. The exit button only cancels.
 */
package com.valrotia.www.paofan.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.valrotia.www.paofan.PaoFanApplication;
import com.valrotia.www.paofan.R;
import com.valrotia.www.paofan.activity.RegistActivity;
import com.valrotia.www.paofan.activity.StudentMessageActivity;
import com.valrotia.www.paofan.tools.Constant;

//选择学校和院系的弹出框
public class ChooseSchoolDepartmentDialog extends Dialog {
	private String schoolId, departmentId, schoolName, departmentName, dateStr;
	private TextView school, date, department;
	/**
	 * Picks the target screen and is also passed on as the "type" extra; only Constant.REGIST and
	 * Constant.STUDENT_MESSAGE_TO_CHOOSE_SCHOOL are checked.
	 */
	private int type;
	private Context context;

	public ChooseSchoolDepartmentDialog(Context context, int theme, String school, String department, String date, String schoolId, String departmentId, int type) {
		super(context, theme);
		this.context = context;
		this.schoolName = school;
		this.departmentName = department;
		this.dateStr = date;
		this.schoolId = schoolId;
		this.departmentId = departmentId;
		this.type = type;
		// Tapping outside the dialog cancels it, the same as the exit button does.
		this.setCanceledOnTouchOutside(true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choose_school_department_dialog);
		TextView exit = findViewById(R.id.choose_school_department_dialog_exit);
		TextView sure = findViewById(R.id.choose_school_department_dialog_sure);
		school = findViewById(R.id.choose_school_department_dialog_school);
		department = findViewById(R.id.choose_school_department_dialog_department);
		date = findViewById(R.id.choose_school_department_dialog_date);
		exit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				cancel();
			}
		});
		sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// RegistActivity is the fallback, so any type other than the two checked still
				// opens it.
				Intent intent = new Intent(context, RegistActivity.class);
				if (type == Constant.REGIST) {
					intent = new Intent(context, RegistActivity.class);
				} else if (type == Constant.STUDENT_MESSAGE_TO_CHOOSE_SCHOOL) {
					intent = new Intent(context, StudentMessageActivity.class);
				}
				// All six values travel as extras under these literal keys, whether or not they
				// are null.
				intent.putExtra("schoolName", schoolName);
				intent.putExtra("departmentName", departmentName);
				intent.putExtra("dateStr", dateStr);
				intent.putExtra("type", type);
				intent.putExtra("schoolId", schoolId);
				intent.putExtra("departmentId", departmentId);
				// The new screen is started before this dialog is cancelled and before the three
				// named activities are passed to destoryActivity.
				context.startActivity(intent);
				cancel();
				PaoFanApplication.destoryActivity("ChooseSchoolActivity");
				PaoFanApplication.destoryActivity("ChooseDepartmentActivity");
				PaoFanApplication.destoryActivity("ChooseAdmissionActivity");

			}
		});

		// Each label is a fixed prefix plus the value; a null value shows as the text "null" after
		// the prefix.
		school.setText("学校:" + schoolName);
		department.setText("院系:" + departmentName);
		date.setText("入学时间:" + dateStr);
	}
}
