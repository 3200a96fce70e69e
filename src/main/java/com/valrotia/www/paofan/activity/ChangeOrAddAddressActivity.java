/*
 * A form for adding or editing a shipping address, with the mode chosen by the type extra,
 * compared with Constant.CHANGE_ADDRESS and Constant.ADD_ADDRESS. In edit mode the fields and ids
 * are filled in from intent extras. The region row opens a three-level province, city and district
 * picker built from Tools.getProvinceList, and the detail row starts ChooseAddressDetailActivity
 * for a result under request code 10. Save checks that all four texts are filled in, then builds a
 * ShippingAddressModel from the fields, wraps it in AddressRequest, posts it as JSON and closes
 * the screen on success.
 */
package com.valrotia.www.paofan.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.OptionsPickerView;
import com.google.gson.Gson;
import com.valrotia.www.paofan.R;
import com.valrotia.www.paofan.model.City;
import com.valrotia.www.paofan.model.District;
import com.valrotia.www.paofan.model.MyResponse;
import com.valrotia.www.paofan.model.Province;
import com.valrotia.www.paofan.model.ShippingAddressModel;
import com.valrotia.www.paofan.tools.Constant;
import com.valrotia.www.paofan.tools.OkHttpClientManager;
import com.valrotia.www.paofan.tools.SharedPreferencesUtil;
import com.valrotia.www.paofan.tools.Tools;
import com.valrotia.www.paofan.view.LoadingDialog;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

public class ChangeOrAddAddressActivity extends AppCompatActivity {
    private EditText name, phone;
    private TextView regionalism, detail, save;
    private LinearLayout regionalismLinear, detailLinear;
    /**
     * Read once in onCreate with a default of 0; when it matches neither mode constant, save
     * checks the form but sends nothing.
     */
    private int type;
    /**
     * Set from the extras in edit mode, by the region picker (the three region fields) and by the
     * detail result (detailId), and sent as they stand by both requests.
     */
    private String provinceId, cityId, districtId,detailId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_or_add_address);
        ImageView back = (ImageView) findViewById(R.id.change_or_add_address_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChangeOrAddAddressActivity.this.finish();
            }
        });
        final ImageView systemBar = (ImageView) findViewById(R.id.system_bar);

        // The status-bar placeholder view is shown only on KitKat and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            systemBar.setVisibility(View.VISIBLE);
        }
        name = (EditText) findViewById(R.id.change_or_add_address_name);
        phone = (EditText) findViewById(R.id.change_or_add_address_phone);
        regionalism = (TextView) findViewById(R.id.change_or_add_address_regionalism);
        regionalismLinear = (LinearLayout) findViewById(R.id.change_or_add_address_regionalism_ll);
        detailLinear = (LinearLayout) findViewById(R.id.change_or_add_address_detail_ll);
        detail = (TextView) findViewById(R.id.change_or_add_address_detail);
        save = (TextView) findViewById(R.id.change_or_add_address_save);

        type = getIntent().getIntExtra("type", 0);
        if (type == Constant.CHANGE_ADDRESS) {
            detailId=getIntent().getStringExtra("detailId");
            name.setText(getIntent().getStringExtra("name"));
            phone.setText(getIntent().getStringExtra("phone"));
            regionalism.setText(getIntent().getStringExtra("regionalism"));
            detail.setText(getIntent().getStringExtra("detail"));
            provinceId = getIntent().getStringExtra("provinceId");
            cityId = getIntent().getStringExtra("cityId");
            districtId = getIntent().getStringExtra("districtId");
        }
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the lengths are checked, so text made of spaces counts as filled in.
                if (name.getText().length() == 0 || phone.getText().length() == 0 || regionalism.getText().length() == 0 || detail.getText().length() == 0) {
                    Toast.makeText(ChangeOrAddAddressActivity.this, "请确认信息全部填写完毕", Toast.LENGTH_LONG).show();
                } else {
                    if (type == Constant.CHANGE_ADDRESS) {
                        requestChangeAddress();
                    }
                    if (type == Constant.ADD_ADDRESS) {
                        requestAddAddress();
                    }
                }
            }
        });
        detailLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 10 is the one onActivityResult matches to read back the chosen
                // detail.
                startActivityForResult(new Intent(ChangeOrAddAddressActivity.this, ChooseAddressDetailActivity.class), 10);
            }
        });
        regionalismLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker and its name lists are rebuilt on every tap of the region row.
                OptionsPickerView pvOptions = new OptionsPickerView(ChangeOrAddAddressActivity.this);
                pvOptions.setCancelable(true);
                final List<Province> provinces = Tools.getProvinceList(ChangeOrAddAddressActivity.this);
                final ArrayList<String> provinceNames = new ArrayList<>();
                final ArrayList<ArrayList<String>> cityNamesByProvince = new ArrayList<>();
                final ArrayList<ArrayList<ArrayList<String>>> districtNamesByProvince = new ArrayList<>();
                // Builds three parallel lists indexed by province, city and district position, so
                // picker indices map straight into them; for example options 2, 0, 1 select
                // provinceNames[2], cityNamesByProvince[2][0] and
                // districtNamesByProvince[2][0][1].
                for (int i = 0; i < provinces.size(); i++) {
                    provinceNames.add(provinces.get(i).getProvinceName());
                    List<City> cities = provinces.get(i).getCityBasic();
                    ArrayList<String> cityNames = new ArrayList<>();
                    ArrayList<ArrayList<String>> districtNamesByCity = new ArrayList<>();
                    for (int j = 0; j < cities.size(); j++) {
                        cityNames.add(cities.get(j).getCityName());
                        List<District> districts = cities.get(j).getDistrictBasic();
                        ArrayList<String> districtNames = new ArrayList<>();
                        for (int k = 0; k < districts.size(); k++) {
                            districtNames.add(districts.get(k).getDistrictName());
                        }
                        districtNamesByCity.add(districtNames);
                    }
                    cityNamesByProvince.add(cityNames);
                    districtNamesByProvince.add(districtNamesByCity);
                }
                pvOptions.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3) {
                        // The selected names are stored in the three region fields and joined
                        // without a separator for the displayed region text.
                        provinceId = provinceNames.get(options1);
                        cityId = cityNamesByProvince.get(options1).get(option2);
                        districtId = districtNamesByProvince.get(options1).get(option2).get(options3);
                        regionalism.setText(provinceId + cityId + districtId);

                    }
                });
                pvOptions.setPicker(provinceNames, cityNamesByProvince, districtNamesByProvince, true);
                pvOptions.show();
            }
        });
    }

    /**
     * Builds the model from the current fields with no record id, joins the three region fields
     * into PCD the same way as the displayed text, and takes Uid from shared preferences.
     */
    private void requestAddAddress() {

        final LoadingDialog dialog = new LoadingDialog(this);
        dialog.show();
        ShippingAddressModel Addressmodel = new ShippingAddressModel();
        Addressmodel.setAddress(detail.getText().toString());
        Addressmodel.setProvinceid(provinceId);
        Addressmodel.setAddressid(detailId);
        Addressmodel.setCityid(cityId);
        Addressmodel.setDistrictid(districtId);
        Addressmodel.setPhonenumber(phone.getText().toString());
        Addressmodel.setPCD(provinceId + cityId + districtId);
        Addressmodel.setName(name.getText().toString());
        Addressmodel.setUid(SharedPreferencesUtil.getinstance(this).getString("Uid"));
        // Wrapped so the JSON has the model nested under the Addressmodel key.
        AddressRequest request = new AddressRequest(Addressmodel);
        OkHttpClientManager.ResultCallback<MyResponse<String>> resultCallback = new OkHttpClientManager.ResultCallback<MyResponse<String>>() {
            @Override
            public void onError(Request request, Exception e) {
                Toast.makeText(ChangeOrAddAddressActivity.this, R.string.request_error, Toast.LENGTH_LONG).show();
                dialog.cancel();
            }

            @Override
            public void onResponse(MyResponse<String> response) {
                if (response.isState()) {
                    Toast.makeText(ChangeOrAddAddressActivity.this, "添加成功", Toast.LENGTH_SHORT).show();
                    // The screen closes only on success; on failure the form stays open with the
                    // server's message, and the dialog is cancelled on every path.
                    ChangeOrAddAddressActivity.this.finish();
                } else {
                    Toast.makeText(ChangeOrAddAddressActivity.this, response.getMessage(), Toast.LENGTH_SHORT).show();
                }
                dialog.cancel();
            }
        };
        OkHttpClientManager.postAsyn("http://203.0.113.10/api/ShippingAddress/ShippingAddressAdd", resultCallback, new OkHttpClientManager.Param(new Gson().toJson(request)));
    }

    /**
     * Same as the add request, except that it sets the model's id from the id extra and posts to
     * the update endpoint.
     */
    private void requestChangeAddress() {

        final LoadingDialog dialog = new LoadingDialog(this);
        dialog.show();
        ShippingAddressModel Addressmodel = new ShippingAddressModel();
        Addressmodel.setId(getIntent().getStringExtra("id"));
        Addressmodel.setAddressid(detailId);
        Addressmodel.setAddress(detail.getText().toString());
        Addressmodel.setProvinceid(provinceId);
        Addressmodel.setCityid(cityId);
        Addressmodel.setDistrictid(districtId);
        Addressmodel.setPhonenumber(phone.getText().toString());
        Addressmodel.setPCD(provinceId + cityId + districtId);
        Addressmodel.setName(name.getText().toString());
        Addressmodel.setUid(SharedPreferencesUtil.getinstance(this).getString("Uid"));
        AddressRequest request = new AddressRequest(Addressmodel);
        OkHttpClientManager.ResultCallback<MyResponse<String>> resultCallback = new OkHttpClientManager.ResultCallback<MyResponse<String>>() {
            @Override
            public void onError(Request request, Exception e) {
                Toast.makeText(ChangeOrAddAddressActivity.this, R.string.request_error, Toast.LENGTH_LONG).show();
                dialog.cancel();
            }

            @Override
            public void onResponse(MyResponse<String> response) {
                if (response.isState()) {
                    Toast.makeText(ChangeOrAddAddressActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                    ChangeOrAddAddressActivity.this.finish();
                } else {
                    Toast.makeText(ChangeOrAddAddressActivity.this, response.getMessage(), Toast.LENGTH_SHORT).show();
                }
                dialog.cancel();
            }
        };
        OkHttpClientManager.postAsyn("http://203.0.113.10/api/ShippingAddress/ShippingAddressUpdate", resultCallback, new OkHttpClientManager.Param(new Gson().toJson(request)));
    }

    private class Addressmodel {
        String id, Uid, Provinceid, Cityid, Districtid, Phonenumber, Address, Isstate = "1";

        public void setId(String id) {
            this.id = id;
        }

        public void setUid(String uid) {
            Uid = uid;
        }

        public void setProvinceid(String provinceid) {
            Provinceid = provinceid;
        }

        public void setCityid(String cityid) {
            Cityid = cityid;
        }

        public void setDistrictid(String districtid) {
            Districtid = districtid;
        }

        public void setPhonenumber(String phonenumber) {
            Phonenumber = phonenumber;
        }

        public void setAddress(String address) {
            Address = address;
        }

        public void setIsstate(String isstate) {
            Isstate = isstate;
        }
    }

    /**
     * Gson uses the field name Addressmodel as the JSON key for the wrapped model.
     */
    private class AddressRequest {
        public AddressRequest(ShippingAddressModel shippingAddressModel) {
            this.Addressmodel = shippingAddressModel;
        }

        ShippingAddressModel Addressmodel;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are only read when the child activity returned RESULT_OK; request code 10
        // replaces the detail text and detailId from its extras.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 10:
                    detail.setText(data.getStringExtra("detail"));
                    detailId=data.getStringExtra("detailId");
                    break;
                default:
                    break;
            }
        }
    }
}
