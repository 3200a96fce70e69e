/*
 * Loads the departments of the school passed in the intent and uses the tapped one either to
 * continue registration or to update the user's profile. getDepartment posts the school id and
 * fills the list. In registration mode a tap opens ChooseAdmissionActivity with the school and
 * department names, ids and type, and registers this activity by name. In any other mode
 * changeSchool writes the new school and department into the stored UserInfo and posts it. On
 * success it saves four preference keys, asks PaoFanApplication to destroy the activity registered
 * as "ChooseSchoolActivity", and then finishes.
 */
package com.valrotia.www.paofan.activity;

import android.content.Intent;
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
import com.valrotia.www.paofan.adapter.ChooseDepartmentAdapter;
import com.valrotia.www.paofan.model.MyResponse;
import com.valrotia.www.paofan.model.School;
import com.valrotia.www.paofan.model.UserInfo;
import com.valrotia.www.paofan.model.UserLoginInfo;
import com.valrotia.www.paofan.tools.Constant;
import com.valrotia.www.paofan.tools.OkHttpClientManager;
import com.valrotia.www.paofan.tools.SharedPreferencesUtil;
import com.valrotia.www.paofan.tools.Tools;
import com.valrotia.www.paofan.view.LoadingDialog;
import com.squareup.okhttp.Request;

import java.util.List;

public class ChooseDepartmentActivity extends AppCompatActivity {

    private ListView listView;
    /**
     * Filled only by a successful getDepartment response; the adapter uses the same list, so tap
     * positions index it directly.
     */
    private List<School> departments;
    private ChooseDepartmentAdapter adapter;

    private String schoolId;
    private String schoolName;

    /**
     * Defaults to 0 when the extra is missing; since the click handler tests only for REGIST, 0
     * and every other value take the profile-update path.
     */
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_department);
        ImageView back = (ImageView)findViewById(R.id.choose_department_back);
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

        schoolName = getIntent().getStringExtra("schoolName");
        schoolId = getIntent().getStringExtra("schoolId");
        type = getIntent().getIntExtra("type", 0);

        listView = (ListView)findViewById(R.id.choose_department_listview);

        // Requires schoolId to be read first, because it is sent as the Schoolid parameter.
        getDepartment();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (type == Constant.REGIST) {
                    Intent intent = new Intent(ChooseDepartmentActivity.this, ChooseAdmissionActivity.class);
                    intent.putExtra("schoolName", schoolName);
                    intent.putExtra("schoolId", schoolId);
                    intent.putExtra("departmentName", departments.get(position).getName());
                    intent.putExtra("departmentId", departments.get(position).getId());
                    // The type is forwarded so that ChooseAdmissionActivity also takes its
                    // registration branch and reads the four school and department extras.
                    intent.putExtra("type", type);
                    startActivity(intent);

                    // Registers this activity under its own name through addDestoryActivity, the
                    // same way ChooseAdmissionActivity does with its name.
                    new PaoFanApplication().addDestoryActivity(ChooseDepartmentActivity.this, "ChooseDepartmentActivity");
                }
                /*
                        在修改信息中修改时
                 */
                else
                    changeSchool(position);
            }
        });
    }

    /**
     * 更新学校
     */
    private void changeSchool(final int position) {
        final LoadingDialog dialog = new LoadingDialog(ChooseDepartmentActivity.this);
        dialog.show();
        UserInfo userInfo = Tools.getUserInfo(ChooseDepartmentActivity.this);
        // School and department are set together, so the stored profile never pairs a department
        // with a different school.
        userInfo.setDepartment(departments.get(position).getName());
        userInfo.setDepartmentid(departments.get(position).getId());
        userInfo.setSchool(schoolName);
        userInfo.setSchoolid(schoolId);
        OkHttpClientManager.ResultCallback<MyResponse<String>> callback
                = new OkHttpClientManager.ResultCallback<MyResponse<String>>() {
            @Override
            public void onError(Request request, Exception e) {
                Toast.makeText(ChooseDepartmentActivity.this, R.string.request_error, Toast.LENGTH_LONG).show();
                dialog.cancel();
            }

            @Override
            public void onResponse(MyResponse<String> response) {
                if (response.isState()) {
                    Toast.makeText(ChooseDepartmentActivity.this, "修改成功！", Toast.LENGTH_SHORT).show();
                    // The four keys are written only after the server accepts the update, so a
                    // rejection leaves the local school and department as they were.
                    SharedPreferencesUtil.getinstance(ChooseDepartmentActivity.this).setString("school", schoolName);
                    SharedPreferencesUtil.getinstance(ChooseDepartmentActivity.this).setString("schoolId", schoolId);
                    SharedPreferencesUtil.getinstance(ChooseDepartmentActivity.this).setString("department", departments.get(position).getName());
                    SharedPreferencesUtil.getinstance(ChooseDepartmentActivity.this).setString("departmentId", departments.get(position).getId());
                    // Removes the activity registered under "ChooseSchoolActivity" before this one
                    // finishes.
                    new PaoFanApplication().destoryActivity("ChooseSchoolActivity");
                    finish();
                }
                else {
                    Toast.makeText(ChooseDepartmentActivity.this, response.getMessage(), Toast.LENGTH_SHORT).show();
                }
                dialog.cancel();
            }
        };
        // The body is one parameter holding the JSON of UserUpdateParam; Gson takes the JSON keys
        // from the field names userLoginInfo and userInfo.
        OkHttpClientManager.postAsyn("http://203.0.113.1/api/User/UserUpdateInfo", callback,
                new OkHttpClientManager.Param(new Gson().toJson(new UserUpdateParam(userInfo))));
        Log.i("paofan","json==" + new Gson().toJson(userInfo));
    }

    /**
     * Bundles the current login info with the edited UserInfo for serialization as a single JSON
     * object.
     */
    private class UserUpdateParam {
        UserLoginInfo userLoginInfo;
        UserInfo userInfo;

        public UserUpdateParam(UserInfo userInfo) {
            this.userLoginInfo = Tools.getUserLoginInfo(ChooseDepartmentActivity.this);
            this.userInfo = userInfo;
        }
    }

    /**
     * 获取系部信息
     */
    private void getDepartment() {
        final LoadingDialog dialog = new LoadingDialog(ChooseDepartmentActivity.this);
        dialog.show();
        OkHttpClientManager.ResultCallback<MyResponse<List<School>>> callback
                = new OkHttpClientManager.ResultCallback<MyResponse<List<School>>>() {
            @Override
            public void onError(Request request, Exception e) {
                Toast.makeText(ChooseDepartmentActivity.this, R.string.request_error, Toast.LENGTH_LONG).show();
                dialog.cancel();
            }

            @Override
            public void onResponse(MyResponse<List<School>> response) {
                if (response.isState()) {
                    departments = response.getDataInfo();
                    adapter = new ChooseDepartmentAdapter(ChooseDepartmentActivity.this, departments);
                    listView.setAdapter(adapter);
                }
                else {
                    Toast.makeText(ChooseDepartmentActivity.this, response.getMessage(), Toast.LENGTH_SHORT).show();
                }
                dialog.cancel();
            }
        };
        // Sends the schoolId taken from the intent as the "Schoolid" form parameter.
        OkHttpClientManager.postAsyn("http://203.0.113.1/api/CobList/CobDepartmentList", callback,
                new OkHttpClientManager.Param("Schoolid", schoolId));
    }
}
