/*
 * Presents a fixed list of enrollment dates and acts on the choice according to the "type" intent
 * extra. In registration mode the school and department names and ids passed in are forwarded,
 * together with the chosen date, to a ChooseSchoolDepartmentDialog. This activity also registers
 * itself by name with PaoFanApplication. In the profile-editing mode, changeAdmission sends the
 * stored UserInfo with the new date, wrapped with login info in UserUpdateParam. It saves the date
 * locally only after the server accepts it. Any other type leaves taps without effect.
 */
package com.valrotia.www.paofan.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.valrotia.www.paofan.PaoFanApplication;
import com.valrotia.www.paofan.R;
import com.valrotia.www.paofan.adapter.ChooseAdmissionAdapter;
import com.valrotia.www.paofan.model.MyResponse;
import com.valrotia.www.paofan.model.UserInfo;
import com.valrotia.www.paofan.model.UserLoginInfo;
import com.valrotia.www.paofan.tools.Constant;
import com.valrotia.www.paofan.tools.OkHttpClientManager;
import com.valrotia.www.paofan.tools.SharedPreferencesUtil;
import com.valrotia.www.paofan.tools.Tools;
import com.valrotia.www.paofan.view.ChooseSchoolDepartmentDialog;
import com.valrotia.www.paofan.view.LoadingDialog;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

public class ChooseAdmissionActivity extends AppCompatActivity {

    private List<String> admissions;
    private ListView listView;
    private ChooseAdmissionAdapter adapter;

    /**
     * These four strings are read only in registration mode and stay null otherwise; the dialog is
     * built from them.
     */
    private String schoolName, schoolId;
    private String departmentName, departmentId;
    /**
     * Defaults to -1 when the extra is missing; it is read once in onCreate and checked again on
     * every tap.
     */
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_admission);
        ImageView back = (ImageView)findViewById(R.id.choose_admission_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ImageView systemBar = (ImageView)findViewById(R.id.system_bar);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            systemBar.setVisibility(View.VISIBLE);
        }
        listView = (ListView)findViewById(R.id.choose_admission_listview);
        type = getIntent().getIntExtra("type", -1);
        if (type == Constant.REGIST) {
            schoolName = getIntent().getStringExtra("schoolName");
            schoolId = getIntent().getStringExtra("schoolId");
            departmentName = getIntent().getStringExtra("departmentName");
            departmentId = getIntent().getStringExtra("departmentId");
        }

        // Built in code, newest first; the tapped position maps straight into this list because
        // the adapter receives the same instance.
        admissions = new ArrayList<String>();
        /*
            添加数据
         */
        admissions.add("2016-09-01");
        admissions.add("2015-09-01");
        admissions.add("2014-09-01");
        admissions.add("2013-09-01");
        admissions.add("2012-09-01");
        admissions.add("2011-09-01");
        admissions.add("2010-09-01");

        adapter = new ChooseAdmissionAdapter(ChooseAdmissionActivity.this, admissions);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                /*
                       完善入学年份信息
                 */
                if (type == Constant.REGIST) {
                    ChooseSchoolDepartmentDialog dialog;
                    // The arguments are school name, department name, chosen date, school id,
                    // department id and type, in that order; mixing up the string positions would
                    // silently swap values.
                    dialog = new ChooseSchoolDepartmentDialog(ChooseAdmissionActivity.this,
                            R.style.dialog, schoolName, departmentName, admissions.get(position),
                            schoolId, departmentId, type);
                    dialog.show();

                    // Registers this activity under the name "ChooseAdmissionActivity" through
                    // addDestoryActivity, the same call ChooseDepartmentActivity makes with its
                    // own name.
                    new PaoFanApplication().addDestoryActivity(ChooseAdmissionActivity.this, "ChooseAdmissionActivity");
                }
                /*
                        修改入学年份信息
                 */
                else if (type == Constant.STUDENT_MESSAGE_TO_CHOOSE_ADMISSION)
                    changeAdmission(position);
            }
        });

    }

    /**
     * 更新入学年份
     */
    private void changeAdmission(final int position) {
        final LoadingDialog dialog = new LoadingDialog(ChooseAdmissionActivity.this);
        dialog.show();
        // Starts from the locally stored UserInfo and changes only the enrollment date, so every
        // other field is sent back as stored.
        UserInfo userInfo = Tools.getUserInfo(ChooseAdmissionActivity.this);
        userInfo.setEnrollmentdata(admissions.get(position));
        OkHttpClientManager.ResultCallback<MyResponse<String>> callback
                = new OkHttpClientManager.ResultCallback<MyResponse<String>>() {
            @Override
            public void onError(Request request, Exception e) {
                Toast.makeText(ChooseAdmissionActivity.this, R.string.request_error, Toast.LENGTH_LONG).show();
                dialog.cancel();
            }

            @Override
            public void onResponse(MyResponse<String> response) {
                if (response.isState()) {
                    Toast.makeText(ChooseAdmissionActivity.this, "修改成功！", Toast.LENGTH_SHORT).show();
                    // The local "enrollmentdata" value is written only after the server confirms,
                    // so a rejected update leaves the stored date unchanged; position is final so
                    // this callback can read it.
                    SharedPreferencesUtil.getinstance(ChooseAdmissionActivity.this).setString("enrollmentdata", admissions.get(position));
                    finish();
                }
                else {
                    Toast.makeText(ChooseAdmissionActivity.this, response.getMessage(), Toast.LENGTH_SHORT).show();
                }
                dialog.cancel();
            }
        };
        // The body is one parameter holding the JSON of UserUpdateParam; Gson uses the field names
        // as JSON keys, so renaming userLoginInfo or userInfo changes what is sent.
        OkHttpClientManager.postAsyn("http://203.0.113.1/api/User/UserUpdateInfo", callback,
                new OkHttpClientManager.Param(new Gson().toJson(new UserUpdateParam(userInfo))));
        Log.i("paofan","json==" + new Gson().toJson(userInfo));
    }

    /**
     * Pairs the current login info with the edited UserInfo, so both are serialized together in
     * one JSON object.
     */
    private class UserUpdateParam {
        UserLoginInfo userLoginInfo;
        UserInfo userInfo;

        public UserUpdateParam(UserInfo userInfo) {
            this.userLoginInfo = Tools.getUserLoginInfo(ChooseAdmissionActivity.this);
            this.userInfo = userInfo;
        }
    }
}
