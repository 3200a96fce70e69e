/*
 * Shows a back button and a list of provinces whose rows come entirely from ChooseProvinceAdapter.
 * The activity adds no item click listener, so any selection behaviour must come from the adapter
 * itself.
 */
package com.valrotia.www.paofan.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.valrotia.www.paofan.R;
import com.valrotia.www.paofan.adapter.ChooseProvinceAdapter;

public class ChooseProvinceActivity extends AppCompatActivity {

    private ListView listView;
    private ChooseProvinceAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_province);

        ImageView back = (ImageView) findViewById(R.id.choose_province_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ImageView systemBar = (ImageView) findViewById(R.id.system_bar);
        // Same status-bar rule as the other screens: shown only from KitKat (API 19) on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            systemBar.setVisibility(View.VISIBLE);
        }

        listView = (ListView) findViewById(R.id.choose_province_listview);
        // The adapter gets only this activity as context; no province data is passed in here.
        adapter = new ChooseProvinceAdapter(this);
        listView.setAdapter(adapter);
    }
}
