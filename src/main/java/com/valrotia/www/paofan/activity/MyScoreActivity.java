/*
 * Shows the user's score page: a header with the current score and links to exchange and detail
 * screens, above an expandable list of task groups that stays fully expanded. The task groups are
 * built locally in setData. The score is fetched from the server on every onResume. A successful
 * response fills the header and installs the click handlers that pass the score on.
 */
package com.valrotia.www.paofan.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.valrotia.www.paofan.R;
import com.valrotia.www.paofan.adapter.MyScoreAdapter;
import com.valrotia.www.paofan.model.MyResponse;
import com.valrotia.www.paofan.model.Score;
import com.valrotia.www.paofan.model.Task;
import com.valrotia.www.paofan.model.TaskType;
import com.valrotia.www.paofan.tools.OkHttpClientManager;
import com.valrotia.www.paofan.tools.Tools;
import com.valrotia.www.paofan.view.LoadingDialog;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

public class MyScoreActivity extends AppCompatActivity {
    private ExpandableListView listView;
    private List<TaskType> taskTypes;
    private View header;
    private TextView score;
    private TextView scoreExchange;
    private TextView scoreDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_score);
        ImageView back = (ImageView) findViewById(R.id.my_score_back);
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

        listView = (ExpandableListView) findViewById(R.id.my_score_listview);
        // Returning true consumes group clicks, so groups cannot be collapsed once expanded below.
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });

        header = View.inflate(this, R.layout.my_score_header, null);
        score = (TextView) header.findViewById(R.id.my_score_header_score);
        // setData must run before the adapter is built, because it creates and fills taskTypes.
        setData();
        // The header is added before setAdapter, an order older platform versions require for list
        // headers.
        listView.addHeaderView(header);
        MyScoreAdapter adapter = new MyScoreAdapter(this, taskTypes);
        listView.setAdapter(adapter);

        // Expands every group. With the two groups from setData, that is positions 0 and 1.
        int groupSize = adapter.getGroupCount();
        for (int position = 0; position < groupSize; position++) {
            listView.expandGroup(position);
        }
        // These two views get listeners only after a successful score response, so taps on them do
        // nothing until then.
        scoreExchange = (TextView) header.findViewById(R.id.my_score_header_exchange);
        scoreDetail = (TextView) header.findViewById(R.id.my_score_header_detail);
    }

    private void setData() {
        List<Task> tasks = new ArrayList<Task>();
        taskTypes = new ArrayList<>();
        List<String> names = new ArrayList<>();
        List<String> scores = new ArrayList<>();
        List<String> types = new ArrayList<>();

        names.add("签到");
        names.add("分享");
        names.add("购物");
        names.add("评价");
        names.add("发帖（0/2）");
        names.add("回帖（0/5）");
        scores.add("+4");
        scores.add("+5");
        scores.add("+30");
        scores.add("+10");
        scores.add("+5/次");
        scores.add("+1/次");
        types.add("去签到");
        types.add("去分享");
        types.add("去购物");
        types.add("去评价");
        types.add("去发帖");
        types.add("去回帖");

        // The three lists are parallel and read by the same index. The bound 6 must match each
        // list's size, or get throws IndexOutOfBoundsException.
        for (int i = 0; i < 6; i++) {
            Task task = new Task();
            task.setName(names.get(i));
            task.setScores(scores.get(i));
            task.setType(types.get(i));
            tasks.add(task);
        }

        TaskType dailyTaskType = new TaskType();
        dailyTaskType.setTasks(tasks);
        dailyTaskType.setType("日常任务");
        taskTypes.add(dailyTaskType);

        // The name lists are cleared and refilled. tasks gets a new list because dailyTaskType
        // still holds the first one.
        names.clear();
        scores.clear();
        types.clear();
        tasks = new ArrayList<Task>();

        names.add("新用户注册且绑定手机号");
        names.add("完善个人资料");
        names.add("邀请好友（0/20）");
        scores.add("+50");
        scores.add("+50");
        scores.add("+50/人");
        types.add("去绑定");
        types.add("去完善");
        types.add("去邀请");

        // Same parallel-list rule with three entries per list.
        for (int i = 0; i < 3; i++) {
            Task task = new Task();
            task.setName(names.get(i));
            task.setScores(scores.get(i));
            task.setType(types.get(i));
            tasks.add(task);
        }

        TaskType oneOffTaskType = new TaskType();
        oneOffTaskType.setTasks(tasks);
        oneOffTaskType.setType("一次性任务");
        taskTypes.add(oneOffTaskType);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching on each resume refreshes the total whenever this screen returns to the front.
        getScore();
    }

    private void getScore() {
        // Both callbacks dismiss this dialog, whether the request fails or returns.
        final LoadingDialog dialog = new LoadingDialog(this);
        dialog.show();
        OkHttpClientManager.ResultCallback<MyResponse<Score>> callback = new OkHttpClientManager.ResultCallback<MyResponse<Score>>() {
            @Override
            public void onError(Request request, Exception e) {
                Log.i("paofan", "error");
                Toast.makeText(MyScoreActivity.this, R.string.request_error, Toast.LENGTH_LONG).show();
                dialog.dismiss();
            }

            @Override
            public void onResponse(MyResponse<Score> response) {
                Log.i("paofan", "1111");
                if (response.isState()) {
                    setDataAndListener(response.getDataInfo());
                    Log.i("paofan", "true");
                } else {
                    Toast.makeText(MyScoreActivity.this, response.getMessage(), Toast.LENGTH_SHORT).show();
                }
                dialog.dismiss();
            }
        };

        String way = "http://203.0.113.10/api/CouponIntegral/GetIntegralInfoList";

        // Sends the login info as a form parameter named userLoginInfo, serialized by Gson.
        OkHttpClientManager.postAsyn(way, callback, new OkHttpClientManager.Param("userLoginInfo", new Gson().toJson(Tools.getUserLoginInfo(this))));

    }

    private void setDataAndListener(final Score userScore) {
        // The score is read once as a float, and both target screens receive that same value as
        // the "scoreNum" extra.
        final float scoreNum = userScore.getIntegral();
        scoreDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyScoreActivity.this, ScoreDetailActivity.class);
                intent.putExtra("scoreNum", scoreNum);
                startActivity(intent);
            }
        });
        scoreExchange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyScoreActivity.this, ScoreExchangeActivity.class);
                intent.putExtra("scoreNum", scoreNum);
                startActivity(intent);
            }
        });
        // Concatenating with "" prints the float as is, so a score of 120 appears as "120.0".
        score.setText("" + scoreNum);
    }
}
