/*
 * Lets the user pick an address detail from a server-supplied list and hands the choice back to
 * the calling screen. onCreate sets up the back button and status-bar spacer, then
 * getAddressDetail fetches the list as School items and shows it with a ChooseDepartmentAdapter.
 * Tapping a row packs that item's name and id into a result intent, sets RESULT_OK and finishes.
 * The caller receives the extras "detail" and "detailId" only if it started this screen for a
 * result.
 */
package com.valrotia.www.paofan.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.valrotia.www.paofan.R;
import com.valrotia.www.paofan.adapter.ChooseDepartmentAdapter;
import com.valrotia.www.paofan.model.MyResponse;
import com.valrotia.www.paofan.model.School;
import com.valrotia.www.paofan.tools.OkHttpClientManager;
import com.valrotia.www.paofan.view.LoadingDialog;
import com.squareup.okhttp.Request;

import java.util.List;

public class ChooseAddressDetailActivity extends AppCompatActivity {

    private ListView listView;
    /**
     * Filled only by a successful response, and the adapter is built from this same list, so a row
     * position indexes it directly.
     */
    private List<School> addresses;
    private ChooseDepartmentAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_address_detail);
        ImageView back = (ImageView)findViewById(R.id.address_detail_back);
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
        listView = (ListView)findViewById(R.id.choose_address_detail_listview);

        // The request is started before the click listener is attached, but rows exist to be
        // tapped only once the adapter is set from a successful response.
        getAddressDetail();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                /*
                        修改住址信息
                 */
                Intent intent = new Intent();
                // Name and id both come from the tapped element; the caller reads them back under
                // these two keys.
                intent.putExtra("detail", addresses.get(position).getName());
                intent.putExtra("detailId", addresses.get(position).getId());
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
    }

    private void getAddressDetail() {
        final LoadingDialog dialog = new LoadingDialog(ChooseAddressDetailActivity.this);
        dialog.show();
        OkHttpClientManager.ResultCallback<MyResponse<List<School>>> callback
                = new OkHttpClientManager.ResultCallback<MyResponse<List<School>>>() {
            @Override
            public void onError(Request request, Exception e) {
                Toast.makeText(ChooseAddressDetailActivity.this, R.string.request_error, Toast.LENGTH_LONG).show();
                // Cancelling closes the loading dialog on failure just as it does at the end of
                // onResponse, so the screen is never left blocked.
                dialog.cancel();
            }

            @Override
            public void onResponse(MyResponse<List<School>> response) {
                if (response.isState()) {
                    addresses = response.getDataInfo();
                    adapter = new ChooseDepartmentAdapter(ChooseAddressDetailActivity.this, addresses);
                    listView.setAdapter(adapter);
                }
                else {
                    Toast.makeText(ChooseAddressDetailActivity.this, response.getMessage(), Toast.LENGTH_SHORT).show();
                }
                dialog.cancel();
            }
        };
        // The Schoolid form parameter is the constant string "1", not a value taken from the
        // intent or the stored user.
        OkHttpClientManager.postAsyn("http://203.0.113.1/api/CobList/CobAddressList", callback,
                new OkHttpClientManager.Param("Schoolid", "1"));
    }
}
