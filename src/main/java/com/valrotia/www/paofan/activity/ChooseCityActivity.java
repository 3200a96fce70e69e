/*
 * Shows the cities of one province in a list. The province index arrives in the "p" extra and is
 * handed, unchanged, to a ChooseCityAdapter, which builds the rows. Apart from the back button and
 * the status-bar spacer, this screen attaches no click handling of its own.
 */
package com.valrotia.www.paofan.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.valrotia.www.paofan.R;
import com.valrotia.www.paofan.adapter.ChooseCityAdapter;

public class ChooseCityActivity extends AppCompatActivity {

    private ListView listView;
    private ChooseCityAdapter adapter;
    /**
     * -1 when the "p" extra is absent; the value is passed to the adapter without any check.
     */
    private int provinceIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_city);
        this.provinceIndex = getIntent().getIntExtra("p", -1);
        ImageView back = (ImageView)findViewById(R.id.choose_city_back);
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

        listView = (ListView)findViewById(R.id.choose_city_listview);
        adapter = new ChooseCityAdapter(ChooseCityActivity.this,provinceIndex);
        listView.setAdapter(adapter);
    }
}
