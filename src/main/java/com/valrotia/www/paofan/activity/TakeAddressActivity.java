/*
 * Shows the signed-in user's shipping addresses from the server and lets the user pick, edit, add
 * or delete one. onResume calls requestGetAddress, which fills the shared addresses list and
 * builds the adapter; every other handler reads that list and adapter, so they work only after a
 * successful load. A row tap acts according to the type extra from the launching intent: it either
 * opens the edit screen or returns the chosen address to the caller. A long press confirms and
 * then deletes through the server. The add button waits for a result that onActivityResult inserts
 * into the list.
 */
package com.valrotia.www.paofan.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.valrotia.www.paofan.R;
import com.valrotia.www.paofan.adapter.TakeAddressAdapter;
import com.valrotia.www.paofan.model.MyResponse;
import com.valrotia.www.paofan.model.ShippingAddressModel;
import com.valrotia.www.paofan.tools.Constant;
import com.valrotia.www.paofan.tools.OkHttpClientManager;
import com.valrotia.www.paofan.tools.SharedPreferencesUtil;
import com.valrotia.www.paofan.view.LoadingDialog;
import com.squareup.okhttp.Request;

import java.util.List;

public class TakeAddressActivity extends AppCompatActivity {

    private ListView listView;
    private TextView add;
    private TakeAddressAdapter adapter;
    /**
     * Null until the first successful list response, and replaced as a whole by each reload, with
     * a new adapter built around it. Local removals and inserts change this list and then notify
     * the adapter.
     */
    private List<ShippingAddressModel> addresses;
    /**
     * Entry mode read from the launching intent, defaulting to 0; a row tap does something only
     * when this equals STUDENT_MESSAGE_TO_TAKE_ADDRESS or BUY_TO_TAKE_ADDRESS.
     */
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_take_address);
        ImageView back = (ImageView) findViewById(R.id.take_address_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        ImageView systemBar = (ImageView) findViewById(R.id.system_bar);
        // The status bar filler view is made visible only on KitKat (API 19) and later; on older
        // versions it keeps its layout visibility.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            systemBar.setVisibility(View.VISIBLE);
        }
        type = getIntent().getIntExtra("type", 0);
        listView = (ListView) findViewById(R.id.take_address_listview);
        add = (TextView) findViewById(R.id.take_address_add);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Edit mode forwards the tapped row's text fields, its list position and its
                // server ids so the edit screen can prefill and submit the change. The screen is
                // started without a result, so the list is refreshed by the reload in onResume.
                if (type == Constant.STUDENT_MESSAGE_TO_TAKE_ADDRESS) {
                    Intent intent = new Intent(TakeAddressActivity.this, ChangeOrAddAddressActivity.class);
                    intent.putExtra("type", Constant.CHANGE_ADDRESS);
                    intent.putExtra("position", i);
                    intent.putExtra("name", addresses.get(i).getName());
                    intent.putExtra("detail", addresses.get(i).getAddress());
                    intent.putExtra("phone", addresses.get(i).getPhonenumber());
                    intent.putExtra("regionalism", addresses.get(i).getPCD());
                    intent.putExtra("id", addresses.get(i).getId());
                    intent.putExtra("detailId", addresses.get(i).getAddressid());
                    intent.putExtra("provinceId", addresses.get(i).getProvinceid());
                    intent.putExtra("cityId", addresses.get(i).getCityid());
                    intent.putExtra("districtId", addresses.get(i).getDistrictid());
                    startActivity(intent);
                } else if (type == Constant.BUY_TO_TAKE_ADDRESS) {
                    Intent intent = new Intent();
                    intent.putExtra("name", addresses.get(i).getName());
                    intent.putExtra("phone", addresses.get(i).getPhonenumber());
                    intent.putExtra("detail", addresses.get(i).getAddress());
                    intent.putExtra("id", addresses.get(i).getId());
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int i, long l) {
                AlertDialog.Builder builder = new AlertDialog.Builder(TakeAddressActivity.this);
                builder.setMessage("是否删除");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The captured row index is passed on; the request reads the id at that
                        // index and, on success, removes that same index.
                        requestDeleteAddress(i);
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
                // Returning true consumes the long press, so the tap listener does not also fire
                // for the same row.
                return true;
            }
        });
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(TakeAddressActivity.this, ChangeOrAddAddressActivity.class);
                intent.putExtra("type", Constant.ADD_ADDRESS);
                // The request code is the same constant as the type extra, and onActivityResult
                // matches it in its switch.
                startActivityForResult(intent, Constant.ADD_ADDRESS);
            }
        });
    }

    /**
     * Deletes one address on the server by its id and mirrors the deletion locally only when the
     * response state is true. A false state shows the server message and leaves the list as it is.
     * The loading dialog is dismissed on every path.
     */
    private void requestDeleteAddress(final int index) {
        final LoadingDialog dialog = new LoadingDialog(this);
        dialog.show();
        OkHttpClientManager.ResultCallback<MyResponse<ShippingAddressModel>> resultCallback = new
                OkHttpClientManager.ResultCallback<MyResponse<ShippingAddressModel>>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        Toast.makeText(TakeAddressActivity.this, R.string.request_error,
                                Toast.LENGTH_LONG).show();
                        dialog.dismiss();
                    }

                    @Override
                    public void onResponse(MyResponse<ShippingAddressModel> response) {
                        if (response.isState()) {
                            // Removing by index assumes the list was not reloaded or reordered
                            // while the request was in flight.
                            addresses.remove(index);
                            adapter.notifyDataSetChanged();
                        } else {
                            Toast.makeText(TakeAddressActivity.this, response.getMessage(),
                                    Toast.LENGTH_SHORT).show();
                        }
                        dialog.dismiss();
                    }
                };
        OkHttpClientManager.postAsyn("http://203.0.113.10/api/ShippingAddress/ShippingAddressDelete", resultCallback,
                new OkHttpClientManager.Param("id", addresses.get(index).getId()));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, including on return from the add or edit screen, so the
        // server's list replaces any local changes made in onActivityResult.
        requestGetAddress();
    }

    /**
     * Fetches the address list for the Uid stored in shared preferences. On success the list and
     * the adapter are replaced; on failure the previous list stays on screen.
     */
    private void requestGetAddress() {
        final LoadingDialog dialog = new LoadingDialog(this);
        dialog.show();
        OkHttpClientManager.ResultCallback<MyResponse<ShippingAddressModel>> resultCallback = new
                OkHttpClientManager.ResultCallback<MyResponse<ShippingAddressModel>>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        Toast.makeText(TakeAddressActivity.this, R.string.request_error,
                                Toast.LENGTH_LONG).show();
                        dialog.dismiss();
                    }

                    @Override
                    public void onResponse(MyResponse<ShippingAddressModel> response) {
                        if (response.isState()) {
                            addresses = response.getDatalist();
                            // The first returned entry is flagged as the default. An empty list
                            // skips this so get(0) cannot throw, and the empty adapter is still
                            // set.
                            if (addresses.size() != 0) {
                                addresses.get(0).setDefault(true);
                            }
                            adapter = new TakeAddressAdapter(TakeAddressActivity.this, addresses);
                            listView.setAdapter(adapter);
                        } else {
                            Toast.makeText(TakeAddressActivity.this, response.getMessage(),
                                    Toast.LENGTH_SHORT).show();
                        }
                        dialog.dismiss();
                    }
                };
        OkHttpClientManager.postAsyn("http://203.0.113.10/api/ShippingAddress/GetShippingAddressList", resultCallback,
                new OkHttpClientManager.Param("Uid", SharedPreferencesUtil.getinstance(this).getString("Uid")));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored; onResume runs after this callback and reloads the list in
        // any case.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case Constant.ADD_ADDRESS:
                    // The list never loaded; the onResume that follows loads it again.
                    if (addresses == null) {
                        break;
                    }
                    ShippingAddressModel address = new ShippingAddressModel();
                    address.setPhonenumber(data.getStringExtra("phone"));
                    address.setPCD(data.getStringExtra("regionalism"));
                    address.setName(data.getStringExtra("name"));
                    address.setAddress(data.getStringExtra("detail"));
                    // The new address goes to the top and carries only the four text fields from
                    // the result, with no server ids until the next reload supplies them.
                    addresses.add(0, address);
                    adapter.notifyDataSetChanged();
                    break;
                case Constant.CHANGE_ADDRESS:
                    // -1 is the fallback when no position extra came back; in that case no row is
                    // replaced.
                    int position = data.getIntExtra("position", -1);
                    if (position != -1) {
                        ShippingAddressModel address1 = new ShippingAddressModel();
                        address1.setPhonenumber(data.getStringExtra("phone"));
                        address1.setPCD(data.getStringExtra("regionalism"));
                        address1.setName(data.getStringExtra("name"));
                        address1.setAddress(data.getStringExtra("detail"));
                        // The row at that position becomes a new model that holds only the four
                        // text fields, so its ids stay unset until a reload.
                        addresses.set(position, address1);
                        adapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    }
}
