/*
 * Shows a student's profile and lets the user edit parts of it. Each onResume, initData refills
 * the text views and avatar from SharedPreferences values, so edits stored there by other screens
 * appear on return. Row clicks open other activities, a three-level region picker or an avatar
 * dialog. The avatar flow is a chain of activity results: gallery pick or camera capture, then a
 * crop request, then decoding the crop output and posting it as JSON. The selectImage and
 * takePictureAndClip fields carry the image locations across these round trips and are saved with
 * the instance state.
 */
package com.valrotia.www.paofan.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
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
import com.valrotia.www.paofan.model.UserInfo;
import com.valrotia.www.paofan.model.UserLoginInfo;
import com.valrotia.www.paofan.tools.Constant;
import com.valrotia.www.paofan.tools.OkHttpClientManager;
import com.valrotia.www.paofan.tools.SharedPreferencesUtil;
import com.valrotia.www.paofan.tools.Tools;
import com.valrotia.www.paofan.view.CircleImageView;
import com.valrotia.www.paofan.view.CustomDialog;
import com.valrotia.www.paofan.view.LoadingDialog;
import com.squareup.okhttp.Request;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class StudentMessageActivity extends AppCompatActivity {
    /**
     * GENDER and NAME serve as request codes for startActivityForResult; NAME is also sent as the
     * "type" extra, so each value must stay distinct from the Constant request codes handled in
     * onActivityResult.
     */
    public static final int ICON = 1;
    public static final int GENDER = 3;
    public static final int PHONE = 4;
    public static final int SCHOOL = 5;
    public static final int ENROLLMENTDATA = 6;
    public static final int NATIVE_PLACE = 7;
    public static final int SEND_ADDRESS = 8;
    public static final int LIKE_FOODS = 9;
    public static final int DEPARTMENT = 10;
    public static final int NAME = 20;
    private LinearLayout iconLinear, name, gender, phone, school, admission, nativePlace, sendAddress, likeFoods,
            department;
    private TextView admissionTv, departmentTv, nameTv, nativePlaceTv, genderTv,
            schoolTv, phoneTv;
    private CircleImageView userIcon;
    private int changeType;
    /**
     * Crop output Uri for a gallery pick, set just before the crop starts and read back under
     * CLIP_IMAGE_FROM_SELECT; it is saved and restored so the result still resolves if the
     * activity is recreated meanwhile.
     */
    private Uri selectImage;
    /**
     * File the camera writes into, later also the crop's input and output; a new millisecond-named
     * file is assigned on each capture.
     */
    private File takePictureAndClip;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_message);
        if (savedInstanceState != null) {
            // 拍照、裁剪期间界面可能被回收重建，恢复照片文件和裁剪结果的Uri
            takePictureAndClip = (File) savedInstanceState.getSerializable("takePictureAndClip");
            selectImage = savedInstanceState.getParcelable("selectImage");
        }
        ImageView back = (ImageView) findViewById(R.id.student_message_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        ImageView systemBar = (ImageView) findViewById(R.id.system_bar);
        // The system bar view is made visible only from API 19 up; on older versions it keeps its
        // layout visibility.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) systemBar.setVisibility(View.VISIBLE);
        initView();
        setListener();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("takePictureAndClip", takePictureAndClip);
        outState.putParcelable("selectImage", selectImage);
    }

    /**
     * Reads every shown value from SharedPreferences, never from the server. Called from onResume,
     * so it runs after onCreate has bound the views.
     */
    protected void initData() {
        nameTv.setText(SharedPreferencesUtil.getinstance(this).getString("nickName"));
        // Sex 0 shows male and 1 shows female; any other value leaves the gender text as it was.
        if (SharedPreferencesUtil.getinstance(this).getInt("Sex") == 0) {
            genderTv.setText("男");
        } else if (SharedPreferencesUtil.getinstance(this).getInt("Sex") == 1) {
            genderTv.setText("女");
        }
        schoolTv.setText(SharedPreferencesUtil.getinstance(this).getString("school"));
        departmentTv.setText(SharedPreferencesUtil.getinstance(this).getString("department"));
        phoneTv.setText(SharedPreferencesUtil.getinstance(this).getString("phone"));
        admissionTv.setText(SharedPreferencesUtil.getinstance(this).getString("enrollmentdata"));
        nativePlaceTv.setText(SharedPreferencesUtil.getinstance(this).getString("birthPlaceId"));
        // The avatar is fetched only when logged in and the stored URL is non-empty; otherwise the
        // view keeps its current drawable.
        if (SharedPreferencesUtil.getinstance(this).getBoolean("Login", false) && (!SharedPreferencesUtil.getinstance(this).getString("userIcon").equals(""))) {
            Picasso.with(StudentMessageActivity.this).load(SharedPreferencesUtil.getinstance(this).getString("userIcon"))
                    .placeholder(R.mipmap.user_icon)
                    .error(R.mipmap.user_icon).resize(50, 50).centerCrop().into(userIcon);
        }
    }

    /**
     * Must run before setListener and initData, which both use these fields; onCreate calls it
     * first and onResume comes after onCreate.
     */
    protected void initView() {
        iconLinear = (LinearLayout) findViewById(R.id.student_message_icon);
        name = (LinearLayout) findViewById(R.id.student_message_name);
        gender = (LinearLayout) findViewById(R.id.student_message_gender);
        phone = (LinearLayout) findViewById(R.id.student_message_phone);
        school = (LinearLayout) findViewById(R.id.student_message_school);
        admission = (LinearLayout) findViewById(R.id.student_message_admission);
        nativePlace = (LinearLayout) findViewById(R.id.student_message_native_place);
        sendAddress = (LinearLayout) findViewById(R.id.student_message_send_address);
        likeFoods = (LinearLayout) findViewById(R.id.student_message_like_food);
        department = (LinearLayout) findViewById(R.id.student_message_department);
        admissionTv = (TextView) findViewById(R.id.student_message_admission_tv);
        departmentTv = (TextView) findViewById(R.id.student_message_department_tv);
        userIcon = (CircleImageView) findViewById(R.id.student_message_user_icon);
        nameTv = (TextView) findViewById(R.id.student_message_name_tv);
        nativePlaceTv = (TextView) findViewById(R.id.student_message_native_place_tv);
        genderTv = (TextView) findViewById(R.id.student_message_gender_tv);
        schoolTv = (TextView) findViewById(R.id.student_message_school_tv);
        phoneTv = (TextView) findViewById(R.id.student_message_phone_tv);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here, not once in onCreate, shows values saved to preferences while another
        // screen was on top.
        initData();
    }

    protected void setListener() {
        iconLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dialog with two choices, album or camera; each choice starts its activity for a
                // result and then cancels the dialog.
                final CustomDialog dialog = new CustomDialog(StudentMessageActivity.this, R.style.dialog);
                View v = View.inflate(StudentMessageActivity.this, R.layout.user_icon_dialog, null);
                TextView album = (TextView) v.findViewById(R.id.user_icon_dialog_album);
                TextView camera = (TextView) v.findViewById(R.id.user_icon_dialog_camera);
                album.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent;
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                            intent = new Intent(Intent.ACTION_GET_CONTENT);
                            intent.setType("image/*");
                        } else {
                            // 4.4及以上系统使用这个方法处理图片
                            intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        }
                        // The picked image comes back in onActivityResult under SELECT_IMAGE,
                        // where the crop step is started.
                        startActivityForResult(intent, Constant.SELECT_IMAGE);
                        dialog.cancel();
                    }
                });
                camera.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The photo file lives in a Paofan folder on external storage, so capture
                        // is offered only while that storage is mounted.
                        if (Environment.getExternalStorageState().equals(
                                Environment.MEDIA_MOUNTED)) {
                            File path = new File(Environment
                                    .getExternalStorageDirectory()
                                    .getAbsolutePath()
                                    + "/Paofan");
                            if (!path.exists()) {
                                path.mkdirs();
                            }
                            // The name is the current time in milliseconds plus ".jpg", so each
                            // capture gets a fresh file.
                            takePictureAndClip = new File(path,
                                    System.currentTimeMillis() + ".jpg");
                            Intent intent = new Intent(
                                    MediaStore.ACTION_IMAGE_CAPTURE);
                            // With EXTRA_OUTPUT set the camera writes the full image into this
                            // file, so the result handler checks the file rather than the returned
                            // intent data.
                            intent.putExtra(MediaStore.EXTRA_OUTPUT,
                                    Uri.fromFile(takePictureAndClip));
                            startActivityForResult(intent, Constant.TAKE_PICTURE_AND_CLIP);
                            dialog.cancel();
                        } else {
                            Toast.makeText(StudentMessageActivity.this,
                                    "SD卡不存在，不能拍照", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                dialog.setContentView(v);
                dialog.show();
            }
        });
        name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(StudentMessageActivity.this, SettingMessageActivity.class);
                // The current name travels as "data" so the next screen can show it; NAME is both
                // the type and the request code.
                intent.putExtra("type", NAME);
                intent.putExtra("data", nameTv.getText().toString());
                startActivityForResult(intent, NAME);
            }
        });
        gender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The chosen value comes back as the "gender" int extra, read in the GENDER case
                // of onActivityResult.
                startActivityForResult(new Intent(StudentMessageActivity.this, ChooseGenderActivity.class), GENDER);
            }
        });
        school.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(StudentMessageActivity.this, ChooseSchoolActivity.class);
                // The same constant is used as the "type" extra and as the request code.
                intent.putExtra("type", Constant.STUDENT_MESSAGE_TO_CHOOSE_SCHOOL);
                startActivityForResult(intent, Constant.STUDENT_MESSAGE_TO_CHOOSE_SCHOOL);
            }
        });
        admission.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(StudentMessageActivity.this, ChooseAdmissionActivity.class);
                intent.putExtra("type", Constant.STUDENT_MESSAGE_TO_CHOOSE_ADMISSION);
                startActivity(intent);
            }
        });
        department.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The department row reuses the school row's click handler, so both open the
                // school chooser.
                StudentMessageActivity.this.school.callOnClick();
            }
        });
        nativePlace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OptionsPickerView pvOptions = new OptionsPickerView(StudentMessageActivity.this);
                pvOptions.setCancelable(true);
                // Builds the picker data from the province list each time the row is tapped.
                List<Province> provinces = Tools.getProvinceList(StudentMessageActivity.this);

                // Three parallel lists indexed alike: provinceNames[i], cityNamesByProvince[i][j]
                // and districtNamesByProvince[i][j][k] name the same province, city and district,
                // the shape the linked wheels need.
                final ArrayList<String> provinceNames = new ArrayList<>();
                final ArrayList<ArrayList<String>> cityNamesByProvince = new ArrayList<>();
                final ArrayList<ArrayList<ArrayList<String>>> districtNamesByProvince = new ArrayList<>();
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

//三级联动效果
                pvOptions.setPicker(provinceNames, cityNamesByProvince, districtNamesByProvince, true);
                // The three indices pick a province, a city within it and a district within that
                // city. Their names are joined with no separator, so province "A", city "B" and
                // district "C" give "ABC".
                pvOptions.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3) {
                        //返回的分别是三个级别的选中位置
                        changeNativePlace(
                                provinceNames.get(options1) + cityNamesByProvince.get(options1).get(option2) + districtNamesByProvince.get(options1).get(option2).get(options3));
                        // The request in changeNativePlace is asynchronous, so this display update
                        // runs first; its callback later keeps the new text on success or restores
                        // the stored value on failure.
                        nativePlaceTv.setText(provinceNames.get(options1) + cityNamesByProvince.get(options1).get(option2) + districtNamesByProvince.get(options1).get(option2).get(options3));
                    }
                });
                pvOptions.show();
            }
        });
        sendAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opened without a result; any change made there shows up through initData on
                // resume.
                Intent intent = new Intent(StudentMessageActivity.this, TakeAddressActivity.class);
                intent.putExtra("type", Constant.STUDENT_MESSAGE_TO_TAKE_ADDRESS);
                startActivity(intent);
            }
        });
        likeFoods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(StudentMessageActivity.this, FoodStyleActivity.class));
            }
        });
    }

    /**
     * Posts the whole user record with only the birthplace replaced. A loading dialog blocks the
     * screen until either callback cancels it.
     */
    private void changeNativePlace(final String place) {
        final LoadingDialog dialog = new LoadingDialog(StudentMessageActivity.this);
        dialog.show();
        UserInfo userInfo = Tools.getUserInfo(this);
        userInfo.setBirthplaceid(place);
        final OkHttpClientManager.ResultCallback<MyResponse<String>> callback =
                new OkHttpClientManager.ResultCallback<MyResponse<String>>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        Toast.makeText(StudentMessageActivity.this, R.string.request_error, Toast.LENGTH_LONG)
                                .show();
                        // On a network error the text view falls back to the last stored value,
                        // undoing the picker's optimistic update.
                        nativePlaceTv.setText(SharedPreferencesUtil.getinstance(StudentMessageActivity.this).getString("birthPlaceId"));
                        dialog.cancel();

                    }

                    @Override
                    public void onResponse(MyResponse<String> response) {
                        // Only a success state persists the new place to preferences, so the
                        // stored value always matches what the server accepted.
                        if (response.isState()) {
                            Toast.makeText(StudentMessageActivity.this, "修改成功！", Toast.LENGTH_SHORT).show();
                            SharedPreferencesUtil.getinstance(StudentMessageActivity.this).
                                    setString("birthPlaceId", place);
                            nativePlaceTv.setText(place);
                        } else {
                            Toast.makeText(StudentMessageActivity.this, response.getMessage(),
                                    Toast.LENGTH_SHORT).show();
                            nativePlaceTv.setText(SharedPreferencesUtil.getinstance(StudentMessageActivity.this).getString("birthPlaceId"));
                        }
                        dialog.cancel();
                    }
                };
        // The body is the Gson JSON of UserInfoRequest, holding both the login info and the edited
        // user info.
        OkHttpClientManager.postAsyn("http://203.0.113.10/api/User/UserUpdateInfo", callback, new OkHttpClientManager.Param(
                new Gson().toJson(new UserInfoRequest(userInfo))));

    }

    /**
     * Gson serializes the two fields under the keys userLoginInfo and userInfo, so renaming them
     * changes the request. The login info is read by its field initializer, which runs before the
     * constructor body.
     */
    private class UserInfoRequest {
        public UserInfoRequest(UserInfo userInfo) {
            this.userInfo = userInfo;
        }

        UserLoginInfo userLoginInfo = Tools.getUserLoginInfo(StudentMessageActivity.this);
        UserInfo userInfo;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, such as a cancelled pick or crop, is ignored in every
        // case.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // 如果是直接从相册获取
                case Constant.SELECT_IMAGE:
                    if (data != null) {
                        Uri picked = data
                                .getData();
                        if (picked != null) {
                            // 裁剪结果存到自己的文件，不覆盖相册里的原图
                            selectImage = Uri.fromFile(new File(getExternalCacheDir(), "crop.jpg"));
                            // Crops the picked image to 500 by 500; the result returns as
                            // CLIP_IMAGE_FROM_SELECT, which decodes selectImage.
                            cropImageUri(picked, selectImage, 500, 500, Constant.CLIP_IMAGE_FROM_SELECT);

                        }
                    }
                    break;
                // 如果是调用相机拍照时
                case Constant.TAKE_PICTURE_AND_CLIP:
                    // The camera was told to write into takePictureAndClip, so success is judged
                    // by whether that file exists.
                    if (takePictureAndClip.exists()) {
                        // Input and output are the same file, so the crop replaces the captured
                        // photo with a 150 by 150 result.
                        cropImageUri(Uri.fromFile(takePictureAndClip), Uri.fromFile(takePictureAndClip), 150, 150, Constant.CLIP_IMAGE_FROM_CAMERA);

                    } else {
                        Log.i("SystemPicture", "takePictureAndClip不存在");
                    }
                    break;
                // 取得裁剪后的图片
                case Constant.CLIP_IMAGE_FROM_CAMERA: {
                    // Decodes the crop output that overwrote the captured file; a null bitmap is
                    // turned into a toast by requestUploadUserIcon.
                    Bitmap bitmap = decodeUriAsBitmap(Uri.fromFile(takePictureAndClip));
                    requestUploadUserIcon(bitmap);
                    break;
                }
                case Constant.CLIP_IMAGE_FROM_SELECT: {
                    // selectImage may have been restored from the saved state if the activity was
                    // recreated during the crop.
                    Bitmap bitmap = decodeUriAsBitmap(selectImage);
                    requestUploadUserIcon(bitmap);
                    break;
                }
                case GENDER:
                    // The -1 default means a missing extra matches neither branch and leaves the
                    // text unchanged.
                    if (data.getIntExtra("gender", -1) == 0) {
                        genderTv.setText("男");
                    } else if (data.getIntExtra("gender", -1) == 1) {
                        genderTv.setText("女");
                    }
                    break;
            }
        }

    }

    /**
     * Returns null when the Uri cannot be opened (FileNotFoundException is an IOException) or when
     * the stream cannot be decoded. The try-with-resources closes the stream in both cases.
     */
    private Bitmap decodeUriAsBitmap(Uri uri) {
        Bitmap bitmap = null;
        try (InputStream in = getContentResolver()
                .openInputStream(uri)) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return bitmap;

    }

    /**
     * 截取图片
     */
    private void cropImageUri(Uri imageUri, Uri outputUri, int outputX, int outputY,
                              int requestCode) {
        // Crop request sent as an implicit intent; outputX and outputY set the pixel size of the
        // saved result.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(imageUri, "image/*");
        intent.putExtra("crop", "false");
        if (Build.MODEL.contains("HUAWEI"))// 华为特殊处理
        {
            intent.putExtra("aspectX", 9998);
            intent.putExtra("aspectY", 9999);
        } else {
            // A 1:1 aspect keeps the crop square.
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
        }
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("scale", true);
        // The crop is written to outputUri and return-data is false, so no bitmap comes back in
        // the intent; callers decode from the Uri.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        // The given request code routes the finished crop to the matching CLIP_IMAGE case in
        // onActivityResult.
        startActivityForResult(intent, requestCode);
    }

    /**
     * Uploads a decoded avatar and, on success, shows and stores the URL the server returns. A
     * null bitmap stops here with a toast before any dialog or request.
     */
    private void requestUploadUserIcon(Bitmap bitmap) {
        if (bitmap == null) {
            Toast.makeText(StudentMessageActivity.this, "保存图片失败，请重试或从相册中选择", Toast.LENGTH_LONG).show();
            return;
        }
        final LoadingDialog dialog = new LoadingDialog(StudentMessageActivity.this);
        dialog.show();
        OkHttpClientManager.ResultCallback<MyResponse<String>> callback
                = new OkHttpClientManager.ResultCallback<MyResponse<String>>() {
            @Override
            public void onError(Request request, Exception e) {
                dialog.dismiss();
                Toast.makeText(StudentMessageActivity.this,
                        R.string.request_error, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onResponse(MyResponse<String> response) {
                Log.i("paofan", "1111");
                if (response.isState()) {
                    Toast.makeText(StudentMessageActivity.this,
                            response.getMessage(), Toast.LENGTH_SHORT).show();
                    // The server's dataInfo is used as the new image URL; the current drawable is
                    // the placeholder, so the old avatar stays until the new one loads.
                    Picasso.with(StudentMessageActivity.this).
                            load(response.getDataInfo()).placeholder(userIcon.getDrawable())
                            .resize(100, 100).centerCrop().into(userIcon);
                    Log.i("paofan", "true");
                    // Persisting the URL lets initData load the new avatar on later resumes.
                    SharedPreferencesUtil.getinstance(StudentMessageActivity.this).
                            setString("userIcon", response.getDataInfo());
                } else {
                    Toast.makeText(StudentMessageActivity.this,
                            response.getMessage(), Toast.LENGTH_SHORT).show();
                }
                dialog.dismiss();
            }
        };
        // The stored Uid goes in the request's Id field.
        String uid = SharedPreferencesUtil.getinstance(this).getString("Uid");
        // Gson produces a body shaped as {"Uoloadmodel":{"Base64":...,"Id":uid,"Type":"1"}}, the
        // image string coming from Tools.bitmap2BaseArray.
        OkHttpClientManager.postAsyn("http://203.0.113.10/api/Image/PostUpload",
                callback, new OkHttpClientManager.Param(
                        new Gson().toJson(new UploadImageRequest(Tools.bitmap2BaseArray(bitmap)
                                , uid, "1"))));
    }
    /**
     * Wrapper whose single field name becomes the outer JSON key, so it must stay spelled as it
     * is.
     */
    private class UploadImageRequest {
        Uoloadmodel Uoloadmodel;


        public UploadImageRequest(String Base64, String Id, String Type) {
            Uoloadmodel = new Uoloadmodel(Base64, Id, Type);
        }
    }
    /**
     * Gson uses these field names, capitals included, as the inner JSON keys.
     */
    private class Uoloadmodel {
        String Base64;
        String Id;
        String Type;

        public Uoloadmodel(String Base64, String Id, String Type) {
            this.Base64 = Base64;
            this.Id = Id;
            this.Type = Type;
        }

    }
}
