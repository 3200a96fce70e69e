/*
 * Fetches the school list from the server when created and, when a row is tapped, opens
 * ChooseDepartmentActivity with that school's name, its id and the incoming "type" extra. The list
 * is filled only when the asynchronous response arrives; until then schools is null and the
 * ListView has no adapter, so no rows can be tapped. Before starting the next screen, the activity
 * registers itself with PaoFanApplication under the key "ChooseSchoolActivity" through
 * addDestoryActivity.
 */
package com.valrotia.www.paofan.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.valrotia.www.paofan.PaoFanApplication;
import com.valrotia.www.paofan.R;
import com.valrotia.www.paofan.adapter.ChooseSchoolAdapter;
import com.valrotia.www.paofan.model.MyResponse;
import com.valrotia.www.paofan.model.School;
import com.valrotia.www.paofan.tools.OkHttpClientManager;
import com.valrotia.www.paofan.view.LoadingDialog;
import com.squareup.okhttp.Request;

import java.util.List;

public class ChooseSchoolActivity extends AppCompatActivity {

    private ListView listView;
    private List<School> schools;
    private ChooseSchoolAdapter adapter;
    /**
     * Read once from the launching intent and forwarded unchanged to the next screen.
     */
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_school);

        ImageView back = (ImageView) findViewById(R.id.choose_school_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ImageView systemBar = (ImageView) findViewById(R.id.system_bar);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            systemBar.setVisibility(View.VISIBLE);
        }
        // Defaults to 0 when the caller sent no "type" extra.
        type = getIntent().getIntExtra("type",0);
        listView = (ListView) findViewById(R.id.choose_school_listview);

        getSchool();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ChooseSchoolActivity.this, ChooseDepartmentActivity.class);
                // position indexes schools directly, so the adapter must show rows in the same
                // order as the response list.
                intent.putExtra("schoolName", schools.get(position).getName());
                // The id is passed as a String by concatenation; for example, id 12 becomes "12".
                intent.putExtra("schoolId", schools.get(position).getId() + "");
                intent.putExtra("type",type);
                // Registration happens before startActivity, so this screen is already recorded
                // when the department screen starts.
                PaoFanApplication.addDestoryActivity(ChooseSchoolActivity.this,"ChooseSchoolActivity");
                startActivity(intent);
            }
        });
    }

    /**
     * On success, both schools and the adapter are replaced with the new data. On failure, only
     * the server message is shown and any earlier list stays in place. Either way the dialog is
     * cancelled.
     */
    public void getSchool() {
        final LoadingDialog dialog = new LoadingDialog(this);
        dialog.show();
        OkHttpClientManager.ResultCallback<MyResponse<List<School>>> resultCallback =
                new OkHttpClientManager.ResultCallback<MyResponse<List<School>>>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        Toast.makeText(ChooseSchoolActivity.this, R.string.request_error, Toast.LENGTH_LONG).show();
                        dialog.cancel();
                    }

                    @Override
                    public void onResponse(MyResponse<List<School>> response) {
                        if (response.isState()) {
                            schools = response.getDataInfo();
                            adapter = new ChooseSchoolAdapter(ChooseSchoolActivity.this, schools);
                            listView.setAdapter(adapter);
                        } else {
                            Toast.makeText(ChooseSchoolActivity.this, response.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                        dialog.cancel();
                    }
                };
        // The single form parameter is built from the strings "1" and "1".
        OkHttpClientManager.postAsyn("http://203.0.113.1/api/CobList/CobSchoolList", resultCallback,
                new OkHttpClientManager.Param(1 + "", 1 + ""));
    }
}
