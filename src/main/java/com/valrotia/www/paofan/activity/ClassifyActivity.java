/*
 * Category screen with six radio-button tabs on the left, a grid of food styles on the right, and
 * a double-press back exit. Each onResume simulates a tap on the school tab and then calls
 * getNineStyle. When the "Login" preference is false, that method shows a fixed local list of nine
 * styles whose taps only show a login toast. Otherwise it requests the style list for the stored
 * "schoolId" and makes taps open ClassifyFoodsActivity. Tapping any other tab only hides the right
 * panel. Back presses go through a static isExit flag that a Handler message clears two seconds
 * later.
 */
package com.valrotia.www.paofan.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Toast;

import com.valrotia.www.paofan.R;
import com.valrotia.www.paofan.adapter.ClassifyGridAdapter;
import com.valrotia.www.paofan.model.FoodStyleHeader;
import com.valrotia.www.paofan.model.MyResponse;
import com.valrotia.www.paofan.tools.OkHttpClientManager;
import com.valrotia.www.paofan.tools.SharedPreferencesUtil;
import com.valrotia.www.paofan.tools.Tools;
import com.valrotia.www.paofan.view.BaseActivity;
import com.valrotia.www.paofan.view.LoadingDialog;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

public class ClassifyActivity extends BaseActivity implements View.OnClickListener {

    private static final String LOG_TAG = "MainActivity";
    /**
     * Static, so it is shared by every instance of this activity; it is true only during the
     * two-second window after a first back press.
     */
    private static boolean isExit = false; // 定义一个变量，来标识是否退出
    private GridView gridView;
    private RadioButton school;
    private RadioButton lifeService;
    private RadioButton learn;
    private RadioButton cloth;
    private RadioButton culture;
    private RadioButton lifeThing;
    private LinearLayout rightSchoolMain;
    private List<FoodStyleHeader> foodStyles;

    /**
     * Created on the main thread, so it uses that thread's looper. Any message it receives clears
     * isExit, which closes the window opened by exit().
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            isExit = false;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.classify);
        ImageView systemBar = (ImageView) findViewById(R.id.system_bar);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            systemBar.setVisibility(View.VISIBLE);
        }

        // initView must run first because setListener uses the buttons it assigns.
        initView();
        setListener();
    }

    @Override
    protected void initView() {
        gridView = (GridView) findViewById(R.id.classify_gridview);
        school = (RadioButton) findViewById(R.id.classify_left_school);
        lifeService = (RadioButton) findViewById(R.id.classify_left_life_service);
        learn = (RadioButton) findViewById(R.id.classify_left_learn_things);
        cloth = (RadioButton) findViewById(R.id.classify_left_clothes);
        culture = (RadioButton) findViewById(R.id.classify_left_culture);
        lifeThing = (RadioButton) findViewById(R.id.classify_left_life_things);
        rightSchoolMain = (LinearLayout) findViewById(R.id.classify_school_right_main);
    }

    /**
     * Fills the right-hand grid from one of two sources and shows the panel. Each call builds a
     * fresh adapter and click listener, replacing the previous ones.
     */
    private void getNineStyle() {
        // A missing "Login" key reads as false, so a fresh install takes the local branch.
        if (!SharedPreferencesUtil.getinstance(ClassifyActivity.this).getBoolean("Login", false)) {
            foodStyles = new ArrayList<>();
            FoodStyleHeader foodStyle = new FoodStyleHeader();
            foodStyle.setValue("川菜");
            foodStyles.add(foodStyle);
            foodStyle = new FoodStyleHeader();
            foodStyle.setValue("鲁菜");
            foodStyles.add(foodStyle);
            foodStyle = new FoodStyleHeader();
            foodStyle.setValue("粤菜");
            foodStyles.add(foodStyle);
            foodStyle = new FoodStyleHeader();
            foodStyle.setValue("浙菜");
            foodStyles.add(foodStyle);
            foodStyle = new FoodStyleHeader();
            foodStyle.setValue("苏菜");
            foodStyles.add(foodStyle);
            foodStyle = new FoodStyleHeader();
            foodStyle.setValue("闽菜");
            foodStyles.add(foodStyle);
            foodStyle = new FoodStyleHeader();
            foodStyle.setValue("湘菜");
            foodStyles.add(foodStyle);
            foodStyle = new FoodStyleHeader();
            foodStyle.setValue("徽菜");
            foodStyles.add(foodStyle);
            foodStyle = new FoodStyleHeader();
            foodStyle.setValue("东北菜");
            foodStyles.add(foodStyle);
            // The adapter's third argument is 1 for this local list and 0 for the server list
            // below.
            rightSchoolMain.setVisibility(View.VISIBLE);
            ClassifyGridAdapter adapter = new ClassifyGridAdapter(ClassifyActivity.this, foodStyles,1);
            gridView.setAdapter(adapter);
            // In this branch taps never navigate; every tap only shows the login prompt.
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Toast.makeText(ClassifyActivity.this, "您还未登录，请先登录！", Toast.LENGTH_SHORT).show();
                }
            });
            // Returning here means no dialog is shown and no request is sent when logged out.
            return;
        }
        final LoadingDialog dialog = new LoadingDialog(this);
        dialog.show();
        OkHttpClientManager.ResultCallback<MyResponse<FoodStyleHeader>> resultCallback =
                new OkHttpClientManager.ResultCallback<MyResponse<FoodStyleHeader>>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        Toast.makeText(ClassifyActivity.this, R.string.request_error, Toast.LENGTH_LONG).show();
                        e.printStackTrace();
                        dialog.dismiss();
                    }

                    @Override
                    public void onResponse(MyResponse<FoodStyleHeader> response) {
                        if (response.isState()) {
                            // The click listener below reads foodStyles when the tap happens, so
                            // positions always refer to the most recently loaded list.
                            foodStyles = response.getDatalist();
                            rightSchoolMain.setVisibility(View.VISIBLE);
                            ClassifyGridAdapter adapter = new ClassifyGridAdapter(ClassifyActivity.this, foodStyles,0);
                            gridView.setAdapter(adapter);
                            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    // Login is checked again at tap time through Tools.isLogin; if
                                    // it reports false, the tap does nothing here.
                                    if (Tools.isLogin(ClassifyActivity.this)) {
                                        Intent intent = new Intent(ClassifyActivity.this, ClassifyFoodsActivity.class);
                                        intent.putExtra("styleName", foodStyles.get(position).getValue());
                                        // The id is sent as a String by concatenation, matching
                                        // how styleName is read from the same element.
                                        intent.putExtra("styleId", foodStyles.get(position).getId()+"");
                                        startActivity(intent);
                                    }
                                }
                            });
                        } else {
                            Toast.makeText(ClassifyActivity.this, response.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                        dialog.dismiss();
                    }
                };
        // The school id comes from the "schoolId" preference and is sent under the key "Schoolid".
        OkHttpClientManager.postAsyn("http://203.0.113.1/api/Shop/GetShopTypeSel", resultCallback,
                new OkHttpClientManager.Param("Schoolid", SharedPreferencesUtil.getinstance(ClassifyActivity.this).getString("schoolId")));
        Log.i("paofan","schoolId=="+SharedPreferencesUtil.getinstance(ClassifyActivity.this).getString("schoolId"));
    }

    @Override
    protected void setListener() {
        school.setOnClickListener(this);
        lifeService.setOnClickListener(this);
        learn.setOnClickListener(this);
        cloth.setOnClickListener(this);
        culture.setOnClickListener(this);
        lifeThing.setOnClickListener(this);
    }

    /**
     * callOnClick runs the school case of onClick. When school is not in the selected state, that
     * case already calls getNineStyle, and the explicit call that follows then runs it again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        school.callOnClick();
        getNineStyle();
    }

    @Override
    public void onClick(View v) {
        // Every handled case repaints all six backgrounds: the tapped tab gets its selected image
        // and the other five get their normal images. isSelected reads the view's selected state,
        // not the radio checked state, and this class never changes it.
        switch (v.getId()) {
            case R.id.classify_left_school:
                if (!school.isSelected()) {
                    school.setBackgroundResource(R.mipmap.classify_school_selected);
                    lifeService.setBackgroundResource(R.mipmap.classify_life_service_normal);
                    learn.setBackgroundResource(R.mipmap.classify_learn_things_normal);
                    cloth.setBackgroundResource(R.mipmap.classify_clothes_normal);
                    culture.setBackgroundResource(R.mipmap.classify_culture_things_normal);
                    lifeThing.setBackgroundResource(R.mipmap.classify_life_things_normal);
                    // Only the school tab loads grid content.
                    getNineStyle();
                }
                break;
            case R.id.classify_left_life_service:
                if (!lifeService.isSelected()) {
                    school.setBackgroundResource(R.mipmap.classify_school_normal);
                    lifeService.setBackgroundResource(R.mipmap.classify_life_service_selected);
                    learn.setBackgroundResource(R.mipmap.classify_learn_things_normal);
                    cloth.setBackgroundResource(R.mipmap.classify_clothes_normal);
                    culture.setBackgroundResource(R.mipmap.classify_culture_things_normal);
                    lifeThing.setBackgroundResource(R.mipmap.classify_life_things_normal);
                    // The other five tabs hide the panel with INVISIBLE, so it keeps its space in
                    // the layout.
                    rightSchoolMain.setVisibility(View.INVISIBLE);
                }
                break;
            case R.id.classify_left_learn_things:
                if (!learn.isSelected()) {
                    school.setBackgroundResource(R.mipmap.classify_school_normal);
                    lifeService.setBackgroundResource(R.mipmap.classify_life_service_normal);
                    learn.setBackgroundResource(R.mipmap.classify_learn_things_selected);
                    cloth.setBackgroundResource(R.mipmap.classify_clothes_normal);
                    culture.setBackgroundResource(R.mipmap.classify_culture_things_normal);
                    lifeThing.setBackgroundResource(R.mipmap.classify_life_things_normal);
                    rightSchoolMain.setVisibility(View.INVISIBLE);
                }
                break;
            case R.id.classify_left_clothes:
                if (!cloth.isSelected()) {
                    school.setBackgroundResource(R.mipmap.classify_school_normal);
                    lifeService.setBackgroundResource(R.mipmap.classify_life_service_normal);
                    learn.setBackgroundResource(R.mipmap.classify_learn_things_normal);
                    cloth.setBackgroundResource(R.mipmap.classify_clothes_selected);
                    culture.setBackgroundResource(R.mipmap.classify_culture_things_normal);
                    lifeThing.setBackgroundResource(R.mipmap.classify_life_things_normal);
                    rightSchoolMain.setVisibility(View.INVISIBLE);
                }
                break;
            case R.id.classify_left_culture:
                if (!culture.isSelected()) {
                    school.setBackgroundResource(R.mipmap.classify_school_normal);
                    lifeService.setBackgroundResource(R.mipmap.classify_life_service_normal);
                    learn.setBackgroundResource(R.mipmap.classify_learn_things_normal);
                    cloth.setBackgroundResource(R.mipmap.classify_clothes_normal);
                    culture.setBackgroundResource(R.mipmap.classify_culture_things_selected);
                    lifeThing.setBackgroundResource(R.mipmap.classify_life_things_normal);
                    rightSchoolMain.setVisibility(View.INVISIBLE);
                }
                break;
            case R.id.classify_left_life_things:
                if (!lifeThing.isSelected()) {
                    school.setBackgroundResource(R.mipmap.classify_school_normal);
                    lifeService.setBackgroundResource(R.mipmap.classify_life_service_normal);
                    learn.setBackgroundResource(R.mipmap.classify_learn_things_normal);
                    cloth.setBackgroundResource(R.mipmap.classify_clothes_normal);
                    culture.setBackgroundResource(R.mipmap.classify_culture_things_normal);
                    lifeThing.setBackgroundResource(R.mipmap.classify_life_things_selected);
                    rightSchoolMain.setVisibility(View.INVISIBLE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 监听是否点击了退出按钮
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For the back key, super is not called and exit() decides what happens, and the method
        // returns false. Every other key goes to super and returns its result.
        boolean handled = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;

    }

    /**
     * The first press sets isExit, shows a toast and schedules the reset two seconds later; a
     * press while isExit is true finishes and ends the process. For example, presses at 0 s and
     * 1.5 s exit, while presses at 0 s and 2.5 s only show the toast again.
     */
    private void exit() {
        if (!isExit) {
            isExit = true; // 准备退出
            //弹出退出程序提示
            Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
            // The message's what value is 0, which handleMessage ignores; only the 2000 ms delay
            // matters.
            mHandler.sendEmptyMessageDelayed(0, 2000);

        } else {
            finish();
            // After finish, System.exit(0) terminates the whole process, not just this activity.
            System.exit(0);

        }
    }
}
