/*
 * Shows a course list under a header that holds the user's summary fields and a link to
 * CalendarActivity. onCreate inflates the header separately and looks up its views. It then fills
 * courses with ten identical entries built from fixed values, adds the header and sets a
 * CourseAdapter on the list.
 */
package com.valrotia.www.paofan.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valrotia.www.paofan.R;
import com.valrotia.www.paofan.adapter.CourseAdapter;
import com.valrotia.www.paofan.model.Course;

import java.util.ArrayList;
import java.util.List;

public class CourseActivity extends AppCompatActivity {
    private ListView listView;
    private View header;
    private LinearLayout toCalendar;
    private ImageView userIcon;
    private TextView userName;
    private TextView department;
    private TextView date;
    private TextView scoreOfYear;
    private TextView nowScore;
    private TextView dieNum;
    private TextView selectiveCourseNum;
    private TextView selectiveCourseScore;
    private CourseAdapter courseAdapter;
    private List<Course> courses;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course);
        ImageView back= (ImageView) findViewById(R.id.course_back);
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
        // Inflated with no parent because the ListView takes it over through addHeaderView.
        header=View.inflate(this,R.layout.course_listview_header,null);
        toCalendar= (LinearLayout) header.findViewById(R.id.course_listview_header_to_calendar);
        userIcon= (ImageView) header.findViewById(R.id.course_listview_header_user_icon);
        userName= (TextView) header.findViewById(R.id.course_listview_header_user_name);
        department= (TextView) header.findViewById(R.id.course_listview_header_department);
        date= (TextView) header.findViewById(R.id.course_listview_header_user_date);
        scoreOfYear= (TextView) header.findViewById(R.id.course_listview_header_score_of_year);
        nowScore= (TextView) header.findViewById(R.id.course_listview_header_now_score);
        dieNum= (TextView) header.findViewById(R.id.course_listview_header_die_num);
        selectiveCourseNum= (TextView) header.findViewById(R.id.course_listview_header_selective_course_num);
        selectiveCourseScore= (TextView) header.findViewById(R.id.course_listview_header_selective_course_score);
        // Tapping the header row starts the calendar screen without finishing this activity.
        toCalendar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(CourseActivity.this,CalendarActivity.class));
            }
        });
        listView= (ListView) findViewById(R.id.course_listview);
        courses=new ArrayList<>();
        // Ten entries with the same classroom, name, score, teacher and time, so every row shows
        // the same content.
        for (int i = 0; i < 10; i++) {
            Course course=new Course();
            course.setClassroomName("202");
            course.setCourseName("张三教你学做菜");
            course.setScores(60);
            course.setTeacherName("张三");
            course.setTime("2016.11.11");
            courses.add(course);
        }


        // Added before setAdapter, the order ListView requires before API 19; the header takes
        // list position 0, so list positions are one higher than indexes in courses.
        listView.addHeaderView(header);

        courseAdapter=new CourseAdapter(this,courses);
        listView.setAdapter(courseAdapter);

    }
}
