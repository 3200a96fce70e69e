/*
 * Shows the current month as a seven-column day grid. onCreate pins the shared month field to day
 * 1 and builds the year-month title from it. DayAdapter derives its leading blank cells and day
 * numbers from that same Calendar, so month must be set before the adapter is attached.
 */
package com.valrotia.www.paofan.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrotia.www.paofan.R;
import com.valrotia.www.paofan.tools.Tools;
import com.valrotia.www.paofan.view.calendar.NumberHelper;

import java.util.Calendar;

/**
 * 校历：当月的日历，标题显示年月
 */
public class CalendarActivity extends AppCompatActivity {
    private Calendar month;//显示的月份（该月1号）

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendar);
        ImageView systemBar = (ImageView) findViewById(R.id.system_bar);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            systemBar.setVisibility(View.VISIBLE);
        }
        ImageView back = (ImageView) findViewById(R.id.calendar_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        month = Calendar.getInstance();
        // Pinning the date to the 1st makes DAY_OF_WEEK report the weekday of the first day, which
        // firstOffset relies on.
        month.set(Calendar.DAY_OF_MONTH, 1);
        GridView gridView = (GridView) findViewById(R.id.calendar_gridview);
        gridView.setAdapter(new DayAdapter());
        TextView title = (TextView) findViewById(R.id.calendar_title);
        title.setText(month.get(Calendar.YEAR) + "年" + NumberHelper.LeftPad_Tow_Zero(month.get(Calendar.MONTH) + 1) + "月");
    }

    /**
     * 一行七天，从星期日开始；1号前面空出它是星期几的格数
     */
    private class DayAdapter extends BaseAdapter {

        private int firstOffset() {
            // Sunday gives 0 and Saturday gives 6; a month starting on a Wednesday gives 4 - 1 = 3
            // blank cells.
            return month.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        }

        @Override
        public int getCount() {
            // Blank lead cells plus the days in the month: for example 3 + 30 = 33 cells, and the
            // grid leaves the rest of the last row empty.
            return firstOffset() + month.getActualMaximum(Calendar.DAY_OF_MONTH);
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled cells are reused as they are, and the text is reset on every path below, so
            // an old number never stays in a blank cell.
            TextView day = (TextView) convertView;
            if (day == null) {
                day = new TextView(CalendarActivity.this);
                // Each row is 48 dp tall, converted to pixels for the layout params.
                day.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Tools.dip2px(CalendarActivity.this, 48)));
                day.setGravity(Gravity.CENTER);
                day.setTextSize(15);
            }
            // With an offset of 3, positions 0 to 2 give values below 1 and stay blank, and
            // position 3 becomes day 1.
            int dayOfMonth = position - firstOffset() + 1;
            if (dayOfMonth < 1) {
                day.setText("");
                return day;
            }
            day.setText(NumberHelper.LeftPad_Tow_Zero(dayOfMonth));
            return day;
        }
    }
}
