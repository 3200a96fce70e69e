/*
 * Lets a signed-in user submit a dish made of a typed name, a category picked from a
 * server-supplied list, and a square-cropped picture from the gallery or camera. Picking a picture
 * is a two-step chain through onActivityResult: the gallery or camera result starts the system
 * crop screen under a new request code, and the crop result is decoded into selectBitmap and
 * shown. Choosing a category fetches the list for the stored school id, shows it in a dialog, and
 * stores the chosen name and id in fields. Save checks all three inputs, then posts JSON built
 * from the current field values and closes the screen on success.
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
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.valrotia.www.paofan.R;
import com.valrotia.www.paofan.adapter.ChooseFoodClassifyAdapter;
import com.valrotia.www.paofan.model.FoodStyleHeader;
import com.valrotia.www.paofan.model.MyResponse;
import com.valrotia.www.paofan.model.UserLoginInfo;
import com.valrotia.www.paofan.tools.Constant;
import com.valrotia.www.paofan.tools.OkHttpClientManager;
import com.valrotia.www.paofan.tools.SharedPreferencesUtil;
import com.valrotia.www.paofan.tools.Tools;
import com.valrotia.www.paofan.view.CustomDialog;
import com.valrotia.www.paofan.view.LoadingDialog;
import com.squareup.okhttp.Request;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class LikedFoodsActivity extends AppCompatActivity {
    private int width;//屏幕宽度

    private EditText name;//菜名
    private TextView style;//菜系
    private ImageView img;//图像
    private LinearLayout chooseType;//选择菜系
    private TextView save;//保存
    /**
     * Set only by the category dialog; foodClassifyId stays 0 until a category is chosen.
     */
    private String foodClassify;//最终菜系名
    private int foodClassifyId;//菜系Id


    /**
     * Null until a crop result is decoded; the save button refuses to submit while it is null.
     */
    private Bitmap selectBitmap;//最终图片
    /**
     * The camera writes here and the crop writes its output back into this same file, so the
     * camera crop result is read from it too.
     */
    private File takePictureAndClip;//切割前的文件
    /**
     * Crop output for gallery picks, a fixed crop.jpg in the app's external cache that each new
     * pick overwrites, so the album original is untouched.
     */
    private Uri selectImage;//相册图片裁剪后保存的URI


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_liked_foods);

        ImageView back = (ImageView) findViewById(R.id.liked_foods_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ImageView systemBar = (ImageView) findViewById(R.id.system_bar);
        // The status bar placeholder is shown only on KitKat and above.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            systemBar.setVisibility(View.VISIBLE);
        }
        WindowManager wm = this.getWindowManager();
        width = wm.getDefaultDisplay().getWidth();


        name = (EditText) findViewById(R.id.liked_foods_name);
        style = (TextView) findViewById(R.id.liked_foods_style);
        img = (ImageView) findViewById(R.id.liked_foods_add_img);
        chooseType = (LinearLayout) findViewById(R.id.liked_foods_choose_type);
        save = (TextView) findViewById(R.id.liked_foods_save);

        chooseType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getNineStyle();
            }
        });

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order (name, category, image) and only the first failure is
                // reported. The category check relies on the label still holding the literal 点击选择
                // until a category is picked.
                if (name.getText().length() == 0){
                    Toast.makeText(LikedFoodsActivity.this, "请输入菜名", Toast.LENGTH_SHORT).show();
                }else if (style.getText().toString().equals("点击选择")){
                    Toast.makeText(LikedFoodsActivity.this, "请选择菜系", Toast.LENGTH_SHORT).show();
                }else if (selectBitmap == null){
                    Toast.makeText(LikedFoodsActivity.this, "请选择图片", Toast.LENGTH_SHORT).show();
                }else{
                    addFood();
                }
            }
        });

        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chooser dialog is cancelled only after an intent is started; if storage is
                // missing, the toast shows and the dialog stays open.
                final CustomDialog dialog = new CustomDialog(LikedFoodsActivity.this,R.style.dialog);
                View contentView = View.inflate(LikedFoodsActivity.this, R.layout.user_icon_dialog, null);
                TextView album = (TextView) contentView.findViewById(R.id.user_icon_dialog_album);
                TextView camera = (TextView) contentView.findViewById(R.id.user_icon_dialog_camera);
                album.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent;
                        // Below KitKat a generic content picker filtered to images is used; from
                        // KitKat on, images are picked directly from MediaStore.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                            intent = new Intent(Intent.ACTION_GET_CONTENT);
                            intent.setType("image/*");
                        } else {
                            intent = new Intent(Intent.ACTION_PICK,
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        }
                        startActivityForResult(intent, Constant.SELECT_IMAGE);
                        dialog.cancel();
                    }
                });
                camera.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The camera needs mounted external storage; each shot gets a new file in
                        // the Paofan folder, named by the current time in milliseconds.
                        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                            File dir=new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/Paofan");
                            if (!dir.exists()) {
                                dir.mkdirs();
                            }
                            takePictureAndClip = new File(dir, System.currentTimeMillis() + ".jpg");
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(takePictureAndClip));
                            startActivityForResult(intent, Constant.TAKE_PICTURE_AND_CLIP);
                            dialog.cancel();
                        } else {
                            Toast.makeText(LikedFoodsActivity.this, "SD卡不存在，不能拍照", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                dialog.setContentView(contentView);
                dialog.show();
            }
        });

    }

    //向服务器提交添加菜品请求
    private void addFood(){
        // The loading dialog is dismissed in both callbacks; a server-side failure shows the
        // server's message and leaves the screen open for another try.
        final LoadingDialog dialog = new LoadingDialog(this);
        dialog.show();
        OkHttpClientManager.ResultCallback<MyResponse<String>> resultCallback = new OkHttpClientManager.ResultCallback<MyResponse<String>>() {
            @Override
            public void onError(Request request, Exception e) {
                Toast.makeText(LikedFoodsActivity.this, R.string.request_error, Toast.LENGTH_LONG).show();
                e.printStackTrace();
                dialog.dismiss();
            }

            @Override
            public void onResponse(MyResponse<String> response) {
                if (response.isState()) {
                    Toast.makeText(LikedFoodsActivity.this, "添加成功！", Toast.LENGTH_SHORT).show();
                    finish();
                }else{
                    Toast.makeText(LikedFoodsActivity.this, response.getMessage(), Toast.LENGTH_SHORT).show();
                }
                dialog.dismiss();
            }
        };
        // Gson serializes a freshly built AddFoodRequest, so its field names become the JSON keys
        // and its values are read from the screen at the moment of the tap.
        OkHttpClientManager.postAsyn("http://203.0.113.10/api/Shop/DishesEvaluation_Add", resultCallback, new OkHttpClientManager.Param(new Gson().toJson(new AddFoodRequest())));
        Log.i("paofan","addLikeFoodJson=="+new Gson().toJson(new AddFoodRequest()));
    }

    /**
     * Field initializers run on construction, capturing the stored login info and a new Model;
     * renaming fields changes the request keys.
     */
    private class AddFoodRequest{
        UserLoginInfo userLoginInfo = Tools.getUserLoginInfo(LikedFoodsActivity.this);
        Model model = new Model();
    }
    /**
     * Reads the screen state when built: for example, category id 7 is sent as the string "7", and
     * the image goes through Tools.bitmap2BaseArray. Field names are the JSON keys.
     */
    private class Model{
        String Name = name.getText().toString();
        String CategoriesId = ""+foodClassifyId;
        String Imgurl = Tools.bitmap2BaseArray(selectBitmap);
    }

    //获取九宫格的菜系分类
    private void getNineStyle(){
        // Posts the stored schoolId under the parameter Id; a successful response's list is passed
        // straight to showLittleDialog.
        final LoadingDialog dialog = new LoadingDialog(this);
        dialog.show();
        OkHttpClientManager.ResultCallback<MyResponse<FoodStyleHeader>> resultCallback = new OkHttpClientManager.ResultCallback<MyResponse<FoodStyleHeader>>() {
            @Override
            public void onError(Request request, Exception e) {
                Toast.makeText(LikedFoodsActivity.this, R.string.request_error, Toast.LENGTH_LONG).show();
                e.printStackTrace();
                dialog.dismiss();
            }

            @Override
            public void onResponse(MyResponse<FoodStyleHeader> response) {
                if (response.isState()) {
                    showLittleDialog(response.getDatalist());
                }else{
                    Toast.makeText(LikedFoodsActivity.this, response.getMessage(), Toast.LENGTH_SHORT).show();
                }
                dialog.dismiss();
            }
        };
        OkHttpClientManager.postAsyn("http://203.0.113.10/api/Shop/GetShopSel", resultCallback, new OkHttpClientManager.Param("Id", SharedPreferencesUtil.getinstance(LikedFoodsActivity.this).getString("schoolId")));
    }

    //弹出下一个选择菜品分类的dialog---针对九宫格
    private void showLittleDialog(final List<FoodStyleHeader> styles){
        // Tapping row n copies that entry's value and id into the fields, writes the value into
        // the category label so the save check passes, then closes the dialog.
        final CustomDialog customDialog = new CustomDialog(LikedFoodsActivity.this,R.style.dialog);
        View v = View.inflate(LikedFoodsActivity.this, R.layout.store_classify_dialog,null);
        ListView listView = (ListView) v.findViewById(R.id.store_classify_dialog_listview);
        final ChooseFoodClassifyAdapter chooseFoodClassifyAdapter = new ChooseFoodClassifyAdapter(LikedFoodsActivity.this,styles);
        listView.setAdapter(chooseFoodClassifyAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                foodClassify = styles.get(position).getValue();
                foodClassifyId = styles.get(position).getId();
                style.setText(foodClassify);
                customDialog.cancel();
            }
        });
        customDialog.setContentView(v);
        customDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so backing out of a crop keeps any earlier
        // selectBitmap.
        if (resultCode == RESULT_OK) {
            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inSampleSize = 1;
            switch (requestCode) {
                case Constant.SELECT_IMAGE:
                    // A gallery pick is cropped to 500 by 500 into the cache file, and its result
                    // comes back as CLIP_IMAGE_FROM_SELECT.
                    if (data != null) {
                        Uri picked = data.getData();
                        if (picked != null) {
                            // 裁剪结果存到自己的文件，不覆盖相册里的原图
                            selectImage = Uri.fromFile(new File(getExternalCacheDir(), "crop.jpg"));
                            cropImageUri(picked, selectImage, 500, 500, Constant.CLIP_IMAGE_FROM_SELECT);//根据路径进行切割
                        }
                    }
                    break;
                case Constant.TAKE_PICTURE_AND_CLIP:
                    // The camera may return OK without writing the file, so the file's existence
                    // is checked before cropping; the crop reads and writes the same file.
                    if (takePictureAndClip != null && takePictureAndClip.exists())
                        cropImageUri(Uri.fromFile(takePictureAndClip), Uri.fromFile(takePictureAndClip), 500, 500, Constant.CLIP_IMAGE_FROM_CAMERA);
                    else
                        Toast.makeText(LikedFoodsActivity.this, "保存图片失败，请重试或从相册中选择", Toast.LENGTH_LONG).show();
                    break;
                case Constant.CLIP_IMAGE_FROM_CAMERA:
                    // If decoding fails, selectBitmap becomes null and the save check blocks
                    // submission again.
                    selectBitmap = decodeUriAsBitmap(Uri.fromFile(takePictureAndClip));//根据URI获取Bitmap
                    img.setImageBitmap(selectBitmap);
                    break;
                case Constant.CLIP_IMAGE_FROM_SELECT:
                    selectBitmap = decodeUriAsBitmap(selectImage);//根据URI获取Bitmap
                    img.setImageBitmap(selectBitmap);
                    break;
            }
        }
    }
    //根据URI获取Bitmap的方法
    private Bitmap decodeUriAsBitmap(Uri uri) {
        Bitmap bitmap = null;
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }
    //根据URI跳到图片切割页面的方法
    private void cropImageUri(Uri imageUri, Uri outputUri, int outputX, int outputY,
                              int requestCode) {
        // Asks the system crop screen to write its result to outputUri rather than return it in
        // the intent (return-data false), which is why onActivityResult decodes from the file.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(imageUri, "image/*");
        intent.putExtra("crop", "true");
        // crop为true是设置在开启的intent中设置显示的view可以剪裁
        if (android.os.Build.MODEL.contains("HUAWEI")){
            // 裁剪框比例
            intent.putExtra("aspectX", 9998);
            intent.putExtra("aspectY", 9999);
        }else {
            // 裁剪框比例
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
        }
        // 裁剪后输出图片的尺寸大小
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("scale", true);// 去黑边
        intent.putExtra("output", outputUri);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        startActivityForResult(intent, requestCode);
    }


}
