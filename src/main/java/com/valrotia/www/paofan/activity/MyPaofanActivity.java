/*
 * Runs the user's personal page. It shows a set of entries that open the order, wallet, coupon,
 * score and other screens, plus an avatar the user can replace. Tapping the avatar while logged in
 * offers the album or the camera. The chosen image goes to the system crop activity, and then
 * onActivityResult decodes the cropped file and posts it as Base64 JSON for upload. The fields
 * takePictureAndClip and selectImage carry file locations across these activity round trips, and
 * onSaveInstanceState saves them so they survive recreation. onResume reloads the stored avatar
 * URL, and the back key needs two presses within two seconds to leave.
 */
package com.valrotia.www.paofan.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.valrotia.www.paofan.R;
import com.valrotia.www.paofan.model.MyResponse;
import com.valrotia.www.paofan.tools.Constant;
import com.valrotia.www.paofan.tools.OkHttpClientManager;
import com.valrotia.www.paofan.tools.SharedPreferencesUtil;
import com.valrotia.www.paofan.tools.Tools;
import com.valrotia.www.paofan.view.CustomDialog;
import com.squareup.okhttp.Request;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class MyPaofanActivity extends AppCompatActivity {
    private LinearLayout collection;
    private LinearLayout waitTake;
    private LinearLayout waitPay;
    private LinearLayout waitEvaluate;
    private LinearLayout myOrder;
    private LinearLayout myWallet;
    private LinearLayout myCoupon;
    private LinearLayout studentMessage;
    private LinearLayout foodClassify;
    private LinearLayout scoreMall;
    private LinearLayout setting;
    private ImageView userIcon;
    /**
     * Camera photo file. It is both the capture output and the crop output, so cropping overwrites
     * the photo in place.
     */
    private File takePictureAndClip;
    /**
     * Crop destination for album picks, a file in the external cache directory. It is read back
     * when the CLIP_IMAGE_FROM_SELECT result arrives.
     */
    private Uri selectImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_paofan);
        if (savedInstanceState != null) {
            // 拍照、裁剪期间界面可能被回收重建，恢复照片文件和裁剪结果的Uri
            takePictureAndClip = (File) savedInstanceState.getSerializable("takePictureAndClip");
            selectImage = savedInstanceState.getParcelable("selectImage");
        }

        // Views must be looked up before setListener attaches handlers to them.
        initView();
        initData();
        setListener();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Uses the same keys that onCreate reads back. Changing one side without the other loses
        // the pending photo or crop after recreation.
        outState.putSerializable("takePictureAndClip", takePictureAndClip);
        outState.putParcelable("selectImage", selectImage);
    }

    protected void initView() {
        userIcon = (ImageView) findViewById(R.id.my_paofan_user_icon);
        collection = (LinearLayout) findViewById(R.id.my_paofan_collection);
        waitTake = (LinearLayout) findViewById(R.id.my_paofan_wait_take);
        waitPay = (LinearLayout) findViewById(R.id.my_paofan_wait_pay);
        waitEvaluate = (LinearLayout) findViewById(R.id.my_paofan_wait_evaluate);

        myOrder = (LinearLayout) findViewById(R.id.my_paofan_my_order);
        myWallet = (LinearLayout) findViewById(R.id.my_paofan_my_wallet);
        myCoupon = (LinearLayout) findViewById(R.id.my_paofan_my_coupon);
        studentMessage = (LinearLayout) findViewById(R.id.my_paofan_student_message);
        foodClassify = (LinearLayout) findViewById(R.id.my_paofan_food_classify);
        scoreMall = (LinearLayout) findViewById(R.id.my_paofan_score_mall);
        setting = (LinearLayout) findViewById(R.id.my_paofan_setting);
    }

    protected void initData() {

    }

    protected void setListener() {
        userIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the avatar sends a logged-out user to LoginActivity. Every other entry
                // below just ignores the tap when not logged in.
                if (!Tools.isLogin(MyPaofanActivity.this)) {
                    Intent intent = new Intent(MyPaofanActivity.this, LoginActivity.class);
                    startActivity(intent);
                    return;
                }
                final CustomDialog dialog = new CustomDialog(MyPaofanActivity.this, R.style.dialog);
                View contentView = View.inflate(MyPaofanActivity.this, R.layout.user_icon_dialog, null);
                TextView album = (TextView) contentView.findViewById(R.id.user_icon_dialog_album);
                TextView camera = (TextView) contentView.findViewById(R.id.user_icon_dialog_camera);
                album.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent;
                        // Below KitKat, a generic content picker filtered to images is used. From
                        // KitKat on, the media store image picker opens directly. Either result
                        // comes back under SELECT_IMAGE.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                            intent = new Intent(Intent.ACTION_GET_CONTENT);
                            intent.setType("image/*");
                        } else {
                            intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        }
                        startActivityForResult(intent, Constant.SELECT_IMAGE);
                        dialog.cancel();
                    }
                });
                camera.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The photo is written under the external storage root, so capture is
                        // refused unless that storage is mounted.
                        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                            Toast.makeText(MyPaofanActivity.this, "SD卡不存在，不能拍照", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        File appDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Paofan");
                        if (!appDir.exists()) {
                            appDir.mkdirs();
                        }
                        // A millisecond timestamp gives each capture its own file name. The file
                        // is kept in a field because the camera writes to EXTRA_OUTPUT, and
                        // onActivityResult has to find it from here.
                        takePictureAndClip = new File(appDir, System.currentTimeMillis() + ".jpg");
                        Intent takePictureFromCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE); // 启动系统照相程序的Action
                        takePictureFromCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                                Uri.fromFile(takePictureAndClip)); // 指定图片输出地址
                        startActivityForResult(takePictureFromCameraIntent, Constant.TAKE_PICTURE_AND_CLIP);
                        dialog.cancel();
                    }
                });
                dialog.setContentView(contentView);
                dialog.show();
            }
        });

        // Each remaining entry follows one pattern: do nothing when logged out, otherwise open its
        // screen.
        collection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!Tools.isLogin(MyPaofanActivity.this)) {
                    return;
                }
                Intent intent = new Intent(MyPaofanActivity.this, CollectActivity.class);
                startActivity(intent);
            }
        });

        waitTake.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!Tools.isLogin(MyPaofanActivity.this)) {
                    return;
                }
                Intent intent = new Intent(MyPaofanActivity.this, OrderActivity.class);
                // OrderActivity gets a "type" extra selecting which orders to show; the myOrder
                // entry below passes none.
                intent.putExtra("type", Constant.ORDER_WAIT_TAKE);
                startActivity(intent);
            }
        });

        waitPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!Tools.isLogin(MyPaofanActivity.this)) {
                    return;
                }
                Intent intent = new Intent(MyPaofanActivity.this, OrderActivity.class);
                intent.putExtra("type", Constant.ORDER_WAIT_PAY);
                startActivity(intent);
            }
        });

        waitEvaluate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!Tools.isLogin(MyPaofanActivity.this)) {
                    return;
                }
                Intent intent = new Intent(MyPaofanActivity.this, OrderActivity.class);
                intent.putExtra("type", Constant.ORDER_WAIT_EVALUATE);
                startActivity(intent);
            }
        });

        myOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!Tools.isLogin(MyPaofanActivity.this)) {
                    return;
                }
                Intent intent = new Intent(MyPaofanActivity.this, OrderActivity.class);
                startActivity(intent);
            }
        });

        myWallet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!Tools.isLogin(MyPaofanActivity.this)) {
                    return;
                }
                Intent intent = new Intent(MyPaofanActivity.this, MyWalletActivity.class);
                startActivity(intent);
            }
        });

        myCoupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!Tools.isLogin(MyPaofanActivity.this)) {
                    return;
                }
                Intent intent = new Intent(MyPaofanActivity.this, MyCouponActivity.class);
                startActivity(intent);
            }
        });

        studentMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!Tools.isLogin(MyPaofanActivity.this)) {
                    return;
                }
                Intent intent = new Intent(MyPaofanActivity.this, StudentMessageActivity.class);
                startActivity(intent);
            }
        });

        foodClassify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!Tools.isLogin(MyPaofanActivity.this)) {
                    return;
                }
                Intent intent = new Intent(MyPaofanActivity.this, FoodStyleActivity.class);
                startActivity(intent);
            }
        });

        scoreMall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!Tools.isLogin(MyPaofanActivity.this)) {
                    return;
                }
                Intent intent = new Intent(MyPaofanActivity.this, MyScoreActivity.class);
                startActivity(intent);
            }
        });

        setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!Tools.isLogin(MyPaofanActivity.this)) {
                    return;
                }
                Intent intent = new Intent(MyPaofanActivity.this, UserSettingActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored and leave both file fields as they were.
        if (resultCode != RESULT_OK) {
            return;
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = 1;
        // Two chains run through here: SELECT_IMAGE, then crop, then CLIP_IMAGE_FROM_SELECT, then
        // upload. Likewise TAKE_PICTURE_AND_CLIP, then crop, then CLIP_IMAGE_FROM_CAMERA, then
        // upload.
        switch (requestCode) {
            case Constant.SELECT_IMAGE:
                if (data != null) {
                    Uri picked = data.getData();
                    // A pick that returns no Uri is dropped silently and no crop is started.
                    if (picked != null) {
                        // 裁剪结果存到自己的文件，不覆盖相册里的原图
                        selectImage = Uri.fromFile(new File(getExternalCacheDir(), "crop.jpg"));
                        cropImageUri(picked, selectImage, 500, 500, Constant.CLIP_IMAGE_FROM_SELECT);
                    }
                }
                break;
            case Constant.CLIP_IMAGE_FROM_SELECT:
                Bitmap bitmap = decodeUriAsBitmap(selectImage);
                requestUploadUserIcon(bitmap);
                break;
            case Constant.TAKE_PICTURE_AND_CLIP:
                // The capture is only usable if the file was written. Otherwise the user is told
                // to retry or pick from the album.
                if (takePictureAndClip != null && takePictureAndClip.exists()) {
                    // Input and output are the same Uri, so the 500 by 500 crop replaces the
                    // original photo in the file.
                    cropImageUri(Uri.fromFile(takePictureAndClip), Uri.fromFile(takePictureAndClip), 500, 500, Constant.CLIP_IMAGE_FROM_CAMERA);
                } else {
                    Toast.makeText(MyPaofanActivity.this, "保存图片失败，请重试或从相册中选择", Toast.LENGTH_LONG).show();
                }
                break;
            case Constant.CLIP_IMAGE_FROM_CAMERA:
                // bitmap reuses the variable declared in the CLIP_IMAGE_FROM_SELECT case, since
                // all cases of a switch share one scope. It is assigned here before use.
                bitmap = decodeUriAsBitmap(Uri.fromFile(takePictureAndClip));
                requestUploadUserIcon(bitmap);
                break;
            default:
                break;
        }
    }

    /**
     * Opens through the ContentResolver, so it handles the file Uris built in onActivityResult.
     * Returns null if opening throws IOException or decodeStream cannot decode the data.
     * requestUploadUserIcon turns that null into a toast. The try-with-resources closes the stream
     * either way.
     */
    private Bitmap decodeUriAsBitmap(Uri uri) {
        Bitmap bitmap = null;
        try (InputStream in = this.getContentResolver().openInputStream(uri)) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * 截取图片
     *
     * @param requestCode 回调标记
     */
    private void cropImageUri(Uri imageUri, Uri outputUri, int outputX, int outputY, int requestCode) {
        // Result arrives in onActivityResult under requestCode. Because return-data is false, the
        // image is read from outputUri rather than from the returned intent.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(imageUri, "image/*");
        intent.putExtra("crop", "false");
        // aspectX , aspectY :宽高的比例
        if (Build.MODEL.contains("HUAWEI")) {
            intent.putExtra("aspectX", 9998);
            intent.putExtra("aspectY", 9999);
        } else {
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
        }
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("scale", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri); // 将剪切的图片保存到目标Uri中
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // 关闭人脸识别
        startActivityForResult(intent, requestCode);
    }

    /**
     * Gson serializes this wrapper into JSON shaped like
     * {"Uoloadmodel":{"Base64":...,"Id":...,"Type":...}}. The field names are the JSON keys, so
     * renaming a field changes the request body.
     */
    private class UploadBody {
        Uoloadmodel Uoloadmodel;

        public UploadBody(String Base64, String Id, String Type) {
            Uoloadmodel = new Uoloadmodel(Base64, Id, Type);
        }
    }

    /**
     * Id receives the stored Uid, and requestUploadUserIcon always passes "1" as Type.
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

    private void requestUploadUserIcon(Bitmap bitmap) {
        // A null bitmap here comes from decodeUriAsBitmap failing to open or decode the cropped
        // file.
        if (bitmap == null) {
            Toast.makeText(MyPaofanActivity.this, "保存图片失败，请重试或从相册中选择", Toast.LENGTH_LONG).show();
            return;
        }
        OkHttpClientManager.ResultCallback<MyResponse<String>> callback = new OkHttpClientManager.ResultCallback<MyResponse<String>>() {
            @Override
            public void onError(Request request, Exception e) {
                Log.i("paofan", "error");
                Toast.makeText(MyPaofanActivity.this, getResources().getString(R.string.request_error), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(MyResponse<String> response) {
                Log.i("paofan", "1111");
                // On success, getDataInfo holds the new icon URL. It is shown at once and saved
                // under "userIcon", so onResume loads the same image on later visits.
                if (response.isState()) {
                    Toast.makeText(MyPaofanActivity.this, "上传成功！", Toast.LENGTH_SHORT).show();
                    Picasso.with(MyPaofanActivity.this)
                            .load(response.getDataInfo())
                            .placeholder(userIcon.getDrawable())
                            .resize(100, 100)
                            .centerCrop()
                            .into(userIcon);
                    Log.i("paofan", "true");
                    SharedPreferencesUtil.getinstance(MyPaofanActivity.this).setString("userIcon", response.getDataInfo());
                } else {
                    Toast.makeText(MyPaofanActivity.this, response.getMessage(), Toast.LENGTH_SHORT).show();
                }

            }

        };

        String uid = SharedPreferencesUtil.getinstance(this).getString("Uid");
        String way = "http://203.0.113.10/api/Image/PostUpload";

        // The body is a single Param holding the Gson JSON, with the bitmap encoded by
        // Tools.bitmap2BaseArray. The result arrives later in the callback above.
        OkHttpClientManager.postAsyn(way, callback, new OkHttpClientManager.Param(new Gson().toJson(new UploadBody(Tools.bitmap2BaseArray(bitmap), uid, "1"))));
        Log.i("paofan", "changeIconJson==" + new Gson().toJson(new UploadBody(Tools.bitmap2BaseArray(bitmap), uid, "1")));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The icon is loaded only when the Login flag is true and a non-empty "userIcon" URL is
        // stored. Otherwise the view keeps what the layout gives it. On load failure the default
        // user_icon is shown.
        if (SharedPreferencesUtil.getinstance(this).getBoolean("Login", false) && !SharedPreferencesUtil.getinstance(this).getString("userIcon").equals("")) {
            Picasso.with(this)
                    .load(SharedPreferencesUtil.getinstance(this).getString("userIcon"))
                    .placeholder(R.mipmap.user_icon)
                    .error(R.mipmap.user_icon)
                    .resize(50, 50)
                    .centerCrop()
                    .into(userIcon);
        }
    }

    /**
     * Clears isExit when the delayed message posted by exit() arrives, closing the two-second
     * window for the second back press.
     */
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            isExit = false;
        }
    };

    /**
     * Declared static, so the flag belongs to the class rather than to one activity instance.
     */
    private static boolean isExit = false;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            // The back key is consumed here without calling super, so the default back handling
            // does not run; exit() decides what happens.
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }

    }

    private void exit() {
        // Example: a first press sets the flag, shows the toast and posts a message due 2000 ms
        // later. A second press before then finishes the activity and ends the process. After
        // that, the handler has reset the flag and the next press starts over.
        if (!isExit) {
            isExit = true;
            Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
            mHandler.sendEmptyMessageDelayed(0, 2000);
        } else {
            finish();
            System.exit(0);
        }
    }
}
