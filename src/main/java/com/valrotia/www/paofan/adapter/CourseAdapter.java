/*
 * Lists courses, one row each, with time, course name, teacher, classroom and score. Each row's
 * background comes from six bundled images that repeat by position. getView recycles rows through
 * a tagged ViewHolder and calls setBackground before it fills the text fields.
 */
package com.valrotia.www.paofan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valrotia.www.paofan.R;
import com.valrotia.www.paofan.model.Course;

import java.util.List;

public class CourseAdapter extends BaseAdapter {

    Context context;
    List<Course> courses;

    public CourseAdapter(Context context, List<Course> courses) {
        this.context = context;
        this.courses = courses;
    }

    @Override
    public int getCount() {
        return courses.size();
    }

    @Override
    public Object getItem(int i) {
        return courses.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        // A recycled row carries its ViewHolder as its tag, so the six lookups run only for a
        // newly inflated row.
        if (view != null) {
            holder = (ViewHolder) view.getTag();
        } else {
            view = View.inflate(context, R.layout.course_listview_item, null);
            holder = new ViewHolder();
            holder.time = (TextView) view.findViewById(R.id.course_listview_item_time);
            holder.course = (TextView) view.findViewById(R.id.course_listview_item_course_name);
            holder.teacher = (TextView) view.findViewById(R.id.course_listview_item_teacher_name);
            holder.classroom = (TextView) view.findViewById(R.id.course_listview_item_classroom_name);
            holder.scores = (TextView) view.findViewById(R.id.course_listview_item_scores);
            holder.main = (LinearLayout) view.findViewById(R.id.course_listview_item_main);
            view.setTag(holder);
        }
        // The background is set on every bind, so a recycled row always takes the image that
        // belongs to its new position.
        setBackground(i, holder);
        holder.time.setText(courses.get(i).getTime());
        holder.course.setText(courses.get(i).getCourseName());
        holder.teacher.setText(courses.get(i).getTeacherName());
        holder.classroom.setText(courses.get(i).getClassroomName());
        // The empty-string concatenation makes setText take the score as text rather than as a
        // resource id.
        holder.scores.setText("" + courses.get(i).getScores());

        return view;
    }

    /**
     * Cycles through six backgrounds by position modulo 6: position 7 leaves 1 and so uses
     * calendar_item_bg2, and position 12 leaves 0 and uses calendar_item_bg1.
     */
    private void setBackground(int i, ViewHolder holder) {
        int imgId = 0;
        switch (i%6) {
            case 0:
                imgId = R.mipmap.calendar_item_bg1;
                break;
            case 1:
                imgId = R.mipmap.calendar_item_bg2;
                break;
            case 2:
                imgId = R.mipmap.calendar_item_bg3;
                break;
            case 3:
                imgId = R.mipmap.calendar_item_bg4;
                break;
            case 4:
                imgId = R.mipmap.calendar_item_bg5;
                break;
            case 5:
                imgId = R.mipmap.calendar_item_bg6;
                break;
        }
        holder.main.setBackgroundResource(imgId);
    }

    private class ViewHolder {
        TextView time;
        TextView course;
        TextView teacher;
        TextView classroom;
        TextView scores;
        LinearLayout main;
    }
}
