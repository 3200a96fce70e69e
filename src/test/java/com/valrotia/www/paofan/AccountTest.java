/*
 * Drives the account screens end to end under Robolectric. Each test opens an activity, clicks and
 * types as a user would, follows the intents it starts, and hands activity results back by hand.
 * Outcomes are checked in three places: visible text and toasts, the app's saved preferences, and
 * Backend's tables and request log. The avatar tests play the album, the crop app and the camera
 * themselves, writing the picture files those apps would write.
 */
package com.valrotia.www.paofan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.valrotia.www.paofan.activity.AboutPaofanActivity;
import com.valrotia.www.paofan.activity.ChooseAdmissionActivity;
import com.valrotia.www.paofan.activity.ChooseDepartmentActivity;
import com.valrotia.www.paofan.activity.ChooseGenderActivity;
import com.valrotia.www.paofan.activity.ChooseSchoolActivity;
import com.valrotia.www.paofan.activity.CollectActivity;
import com.valrotia.www.paofan.activity.FoodStyleActivity;
import com.valrotia.www.paofan.activity.HomePageActivity;
import com.valrotia.www.paofan.activity.Html5Activity;
import com.valrotia.www.paofan.activity.LoginActivity;
import com.valrotia.www.paofan.activity.MainActivity;
import com.valrotia.www.paofan.activity.MyCouponActivity;
import com.valrotia.www.paofan.activity.MyPaofanActivity;
import com.valrotia.www.paofan.activity.MyScoreActivity;
import com.valrotia.www.paofan.activity.MyWalletActivity;
import com.valrotia.www.paofan.activity.OrderActivity;
import com.valrotia.www.paofan.activity.RegistActivity;
import com.valrotia.www.paofan.activity.ResetPasswordActivity;
import com.valrotia.www.paofan.activity.SettingMessageActivity;
import com.valrotia.www.paofan.activity.StudentMessageActivity;
import com.valrotia.www.paofan.activity.UserSettingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

import backend.Backend;

/** Accounts and profile: register, find and change the password, settings, profile fields, avatar, the 我的 page. */
public class AccountTest extends AppTestBase {
    /** Taps a row of a list once the server's rows are there. */
    private static void pick(Activity activity, int listId, int position) throws InterruptedException {
        ListView list = (ListView) activity.findViewById(listId);
        // Rows come from a server call, so the adapter must exist before a row is clicked.
        waitUntil(() -> list.getAdapter() != null);
        list.performItemClick(null, position, position);
        // Idling the main looper runs whatever the click posted, such as starting the next screen
        // or showing a dialog, before the caller checks anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void clickInDialog(int id) {
        // Acts on the most recently shown dialog, so call it right after that dialog opens.
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static File image(File dir) throws IOException {
        // The file is always named photo.png in dir, so a second call in the same folder
        // overwrites the first.
        File file = new File(dir, "photo.png");
        Bitmap bitmap = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xffcc3333);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** After an upload: the URL is saved and kept as the user's avatar. */
    private static void assertAvatarUploaded() throws Exception {
        waitForToast("上传成功！");
        String url = prefs().getString("userIcon");
        // The saved URL must begin with the server's upload folder followed by uid 1 and an
        // underscore.
        assertTrue(url, url.startsWith("http://203.0.113.10/Upload/User/1_"));
        // The server's users row must hold the same URL, so the app and the server agree on the
        // new avatar.
        assertEquals(url, Backend.row("users", "Uid", "1").get("ImgUrl").getAsString());
    }

    @Test
    public void registerThroughSchoolDepartmentAndDateThenSignIn() throws Exception {
        LoginActivity login = open(LoginActivity.class);
        click(login, R.id.login_regist);
        ChooseSchoolActivity school = follow(login, ChooseSchoolActivity.class);
        // Position 1 is the second school, and the department list that follows belongs to it.
        pick(school, R.id.choose_school_listview, 1);
        ChooseDepartmentActivity department = follow(school, ChooseDepartmentActivity.class);
        pick(department, R.id.choose_department_listview, 0);
        ChooseAdmissionActivity admission = follow(department, ChooseAdmissionActivity.class);
        // Choosing the year opens a dialog that sums up the choices before registration.
        pick(admission, R.id.choose_admission_listview, 1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("院系:文学院", ((TextView) dialog.findViewById(R.id.choose_school_department_dialog_department)).getText().toString());
        clickInDialog(R.id.choose_school_department_dialog_sure);
        // Confirming closes all three choosers at once; the registration screen is then started
        // from the last of them.
        assertTrue(school.isFinishing() && department.isFinishing() && admission.isFinishing());

        RegistActivity regist = follow(admission, RegistActivity.class);
        type(regist, R.id.regist_phone, "13900000003");
        type(regist, R.id.regist_password, "abc123");
        type(regist, R.id.regist_password_again, "abc123");
        click(regist, R.id.regist_sure);
        waitUntil(regist::isFinishing);
        assertEquals("注册成功，请登录", ShadowToast.getTextOfLatestToast());

        // Signing in with the new account must load the choices made above into preferences.
        signIn("13900000003", "abc123");
        assertEquals("南京大学", prefs().getString("school"));
        assertEquals("2", prefs().getString("schoolId"));
        assertEquals("文学院", prefs().getString("department"));
        assertEquals("2015-09-01", prefs().getString("enrollmentdata"));
    }

    @Test
    public void findPasswordSetsANewOneForSigningIn() throws Exception {
        LoginActivity login = open(LoginActivity.class);
        click(login, R.id.login_find_password);
        // The same RegistActivity handles password recovery, told apart here by its title.
        RegistActivity find = follow(login, RegistActivity.class);
        assertEquals("找回密码", text(find, R.id.regist_title));
        type(find, R.id.regist_phone, PHONE);
        type(find, R.id.regist_password, "newpass");
        type(find, R.id.regist_password_again, "newpass");
        click(find, R.id.regist_sure);
        waitUntil(find::isFinishing);
        assertEquals("密码已修改，请登录", ShadowToast.getTextOfLatestToast());

        // After recovery the old password must fail and the new one must work.
        LoginActivity old = open(LoginActivity.class);
        type(old, R.id.login_phone, PHONE);
        type(old, R.id.login_password, PASSWORD);
        click(old, R.id.login_login);
        waitForToast("手机号或密码错误");
        signIn(PHONE, "newpass");
    }

    @Test
    public void theServerRefusesAKnownPhoneToRegister() throws Exception {
        // Opens registration directly with school, department and year extras, skipping the
        // chooser screens.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegistActivity.class)
                .putExtra("type", 1).putExtra("schoolName", "江南大学").putExtra("schoolId", "1")
                .putExtra("departmentName", "商学院").putExtra("departmentId", "12").putExtra("dateStr", "2016-09-01");
        RegistActivity regist = open(RegistActivity.class, intent);
        type(regist, R.id.regist_phone, PHONE);
        type(regist, R.id.regist_password, "x1");
        type(regist, R.id.regist_password_again, "x1");
        click(regist, R.id.regist_sure);
        waitForToast("该手机号已注册");
        assertFalse(regist.isFinishing());
        // The refused attempt adds no user and leaves the existing password as it was.
        assertEquals(2, Backend.table("users").size());
        assertEquals(PASSWORD, Backend.row("users", "Phonenumber", PHONE).get("Password").getAsString());
    }

    @Test
    public void changePasswordNeedsTwoEqualNewOnesAndTheRightOldOne() throws Exception {
        signIn();
        UserSettingActivity setting = open(UserSettingActivity.class);
        click(setting, R.id.user_setting_reset_password);
        ResetPasswordActivity reset = follow(setting, ResetPasswordActivity.class);
        type(reset, R.id.reset_password_old, PASSWORD);
        type(reset, R.id.reset_password_new_1, "first1");
        type(reset, R.id.reset_password_new_2, "other1");
        // Clearing the request log first means the check below sees only this click.
        Backend.REQUESTS.clear();
        click(reset, R.id.reset_password_ok);
        // Unequal new passwords are caught on the phone: a toast appears and no updatepassword
        // request is sent.
        assertEquals("修改失败，请检查输入的新密码是否相同", ShadowToast.getTextOfLatestToast());
        assertFalse(Backend.REQUESTS.contains("/api/user/updatepassword"));

        // Only the second new field is retyped, so both now read first1 while the old password is
        // wrong.
        type(reset, R.id.reset_password_old, "wrong1");
        type(reset, R.id.reset_password_new_2, "first1");
        click(reset, R.id.reset_password_ok);
        waitForToast("原密码错误");
        // A refused change leaves the saved password untouched.
        assertEquals(PASSWORD, prefs().getString("password"));

        type(reset, R.id.reset_password_old, PASSWORD);
        click(reset, R.id.reset_password_ok);
        waitForToast("修改成功");
        // Success replaces the saved password, and signing in with it shows the server changed it
        // too.
        assertEquals("first1", prefs().getString("password"));
        signIn(PHONE, "first1");
    }

    @Test
    public void settingsShowAndClearTheCacheOpenTheAgreementAndLogOut() throws Exception {
        signIn();
        Application app = RuntimeEnvironment.getApplication();
        // setLength gives the file that size without writing data. The 1,048,576 bytes here plus
        // 524,288 in a subfolder below make 1.5 MB, shown as 1.50M.
        try (RandomAccessFile f = new RandomAccessFile(new File(app.getCacheDir(), "a.tmp"), "rw")) {
            f.setLength(1024 * 1024);
        }
        // The subfolder makes both the size count and the clearing reach nested files.
        new File(app.getFilesDir(), "dir").mkdirs();
        try (RandomAccessFile f = new RandomAccessFile(new File(app.getFilesDir(), "dir/b.tmp"), "rw")) {
            f.setLength(512 * 1024);
        }
        UserSettingActivity setting = open(UserSettingActivity.class);
        assertEquals("1.50M", text(setting, R.id.user_setting_cache));
        click(setting, R.id.user_setting_clear_cache);
        confirm();
        assertEquals("0.00M", text(setting, R.id.user_setting_cache));
        // Both folders must end up empty, including the dir subfolder itself.
        assertEquals(0, app.getCacheDir().list().length + app.getFilesDir().list().length);

        click(setting, R.id.user_setting_about);
        AboutPaofanActivity about = follow(setting, AboutPaofanActivity.class);
        click(about, R.id.about_agreement);
        Html5Activity page = follow(about, Html5Activity.class);
        assertEquals("用户协议", text(page, R.id.html5_title));
        String url = shadowOf((WebView) page.findViewById(R.id.html5_webview)).getLastLoadedUrl();
        assertEquals("http://203.0.113.55/Upload/Html/UserAgreement.htm", url);

        click(setting, R.id.user_setting_logout);
        confirm();
        // The default here is true, so logout must store false; only removing the key would fail
        // this check.
        assertFalse(prefs().getBoolean("Login", true));
        MainActivity main = follow(setting, MainActivity.class);
        // After logout the main screen opens on its home tab.
        assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof HomePageActivity);
    }

    @Test
    public void profileFieldsAreSavedByTheServerAndShownAgain() throws Exception {
        signIn();
        MyPaofanActivity page = myPage();
        click(page, R.id.my_paofan_student_message);
        StudentMessageActivity student = follow(page, StudentMessageActivity.class);
        assertEquals("小泡", text(student, R.id.student_message_name_tv));
        assertEquals("女", text(student, R.id.student_message_gender_tv));

        click(student, R.id.student_message_name);
        SettingMessageActivity name = follow(student, SettingMessageActivity.class);
        // The edit screen starts filled with the current nickname.
        assertEquals("小泡", text(name, R.id.setting_message_input));
        type(name, R.id.setting_message_input, "阿泡");
        click(name, R.id.setting_message_save);
        waitUntil(name::isFinishing);

        click(student, R.id.student_message_gender);
        // Peeking keeps this intent, so the same request can be answered once the chooser has been
        // followed.
        Intent genderIntent = shadowOf(student).peekNextStartedActivity();
        ChooseGenderActivity gender = follow(student, ChooseGenderActivity.class);
        click(gender, R.id.choose_gender_boy);
        // Waits until the gender is saved, which shows the server accepted it before any result is
        // handed back.
        waitUntil(() -> prefs().getInt("Sex") == 0);
        // Robolectric does not return results by itself, so the chooser's result intent is passed
        // to the profile by hand.
        shadowOf(student).receiveResult(genderIntent, Activity.RESULT_OK, shadowOf(gender).getResultIntent());
        assertEquals("男", text(student, R.id.student_message_gender_tv));

        click(student, R.id.student_message_department);
        ChooseSchoolActivity school = follow(student, ChooseSchoolActivity.class);
        pick(school, R.id.choose_school_listview, 1);
        ChooseDepartmentActivity department = follow(school, ChooseDepartmentActivity.class);
        pick(department, R.id.choose_department_listview, 0);
        // Started from the profile, picking a department ends the flow: no year screen follows,
        // and both choosers close.
        waitUntil(department::isFinishing);
        assertTrue(school.isFinishing());

        click(student, R.id.student_message_admission);
        ChooseAdmissionActivity admission = follow(student, ChooseAdmissionActivity.class);
        pick(admission, R.id.choose_admission_listview, 0);
        waitUntil(admission::isFinishing);

        click(student, R.id.student_message_native_place);
        // The native-place picker is a dialog with three lists side by side, found through the
        // parent of the first ListView.
        Dialog picker = ShadowDialog.getLatestDialog();
        View decor = picker.getWindow().getDecorView();
        ViewGroup lists = (ViewGroup) find(decor, v -> v instanceof ListView).getParent();
        // Positions 1, 1 and 2 are applied to the three lists in order, top level first.
        int[] choice = {1, 1, 2};
        for (int level = 0; level < 3; level++) {
            ((ListView) lists.getChildAt(level)).performItemClick(null, choice[level], choice[level]);
        }
        find(decor, "确定").performClick();
        // The value saved under birthPlaceId is the joined place names, and saving it shows the
        // success toast.
        waitUntil(() -> "江苏省苏州市姑苏区".equals(prefs().getString("birthPlaceId")));
        assertEquals("修改成功！", ShadowToast.getTextOfLatestToast());

        // Signing in again reloads the profile from the server, so the checks below prove the
        // server kept every change.
        signIn();
        assertEquals("阿泡", prefs().getString("nickName"));
        assertEquals(0, prefs().getInt("Sex"));
        click(page, R.id.my_paofan_student_message);
        StudentMessageActivity again = follow(page, StudentMessageActivity.class);
        String[] shown = {"阿泡", "男", "南京大学", "文学院", "2016-09-01", "江苏省苏州市姑苏区"};
        int[] ids = {R.id.student_message_name_tv, R.id.student_message_gender_tv, R.id.student_message_school_tv,
                R.id.student_message_department_tv, R.id.student_message_admission_tv,
                R.id.student_message_native_place_tv};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(shown[i], text(again, ids[i]));
        }
    }

    @Test
    public void avatarFromTheAlbumOnMyPage() throws Exception {
        signIn();
        MyPaofanActivity page = myPage();
        click(page, R.id.my_paofan_user_icon);
        clickInDialog(R.id.user_icon_dialog_album);
        Intent pick = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri photo = Uri.fromFile(image(page.getCacheDir()));
        // The pick is answered with a file Uri pointing at a real PNG.
        shadowOf(page).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        Intent crop = shadowOf(page).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop request must work on the picked photo itself.
        assertEquals(photo, crop.getData());
        cropInto(crop, photo);
        // The crop result carries no data; the picture is only in the output file written by
        // cropInto.
        shadowOf(page).receiveResult(crop, Activity.RESULT_OK, null);
        assertAvatarUploaded();
    }

    /** The crop app writes its picture where the app asked, which is not the user's own photo. */
    static void cropInto(Intent crop, Uri photo) throws IOException {
        // EXTRA_OUTPUT is where the app asked the crop app to write.
        Uri output = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertNotEquals(photo, output);
        File file = new File(output.getPath());
        file.getParentFile().mkdirs();
        // The PNG is made in the output's own folder and then renamed into place, so the rename
        // never crosses folders.
        assertTrue(image(file.getParentFile()).renameTo(file));
    }

    @Test
    public void avatarFromTheAlbumOnTheProfileSurvivesTheProfileBeingRecreated() throws Exception {
        signIn();
        // A controller is used so the activity can be recreated in the middle of the flow.
        ActivityController<StudentMessageActivity> student = Robolectric.buildActivity(StudentMessageActivity.class).setup();
        click(student.get(), R.id.student_message_icon);
        clickInDialog(R.id.user_icon_dialog_album);
        Intent pick = shadowOf(student.get()).getNextStartedActivity();
        Uri photo = Uri.fromFile(image(student.get().getCacheDir()));
        shadowOf(student.get()).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        Intent crop = shadowOf(student.get()).getNextStartedActivity();
        assertEquals(photo, crop.getData());
        cropInto(crop, photo);
        // Recreating between the crop request and its result means the new instance must still
        // know where the crop was written.
        student.recreate();
        shadowOf(student.get()).receiveResult(crop, Activity.RESULT_OK, null);
        assertAvatarUploaded();
    }

    /** The system's media scanner, which the framework asks for a content Uri in place of a camera's file Uri. */
    public static class MediaScanner extends ContentProvider {
        /**
         * Set by call to the path the app passed in; the camera tests then write a picture to that
         * path.
         */
        static String scanned;

        public boolean onCreate() { return true; }
        public Bundle call(String method, String arg, Bundle extras) {
            scanned = arg;
            Bundle out = new Bundle();
            // Answers with the same content Uri whatever was passed in.
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
            return out;
        }
        /**
         * The remaining operations answer with null or 0.
         */
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return null; }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String s, String[] a) { return 0; }
        public int update(Uri uri, ContentValues values, String s, String[] a) { return 0; }
    }

    @Test
    public void avatarFromTheCameraOnTheProfile() throws Exception {
        signIn();
        // Storage is marked as mounted and the scanner is registered under the media authority
        // before the profile opens.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.setupContentProvider(MediaScanner.class, "media");
        StudentMessageActivity student = open(StudentMessageActivity.class);
        click(student, R.id.student_message_icon);
        clickInDialog(R.id.user_icon_dialog_camera);
        Intent camera = shadowOf(student).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // scanned holds the path given to the scanner, and the test writes the photo there as a
        // camera would.
        File photo = new File(MediaScanner.scanned);
        assertTrue(image(photo.getParentFile()).renameTo(photo));
        // The camera result carries no data, so the app has to use the file it chose.
        shadowOf(student).receiveResult(camera, Activity.RESULT_OK, null);
        Intent crop = shadowOf(student).getNextStartedActivity();
        // The crop works on the file Uri, not on the content Uri the scanner returned.
        assertEquals(Uri.fromFile(photo), crop.getData());
        // Unlike the album tests, no crop output is written before this result, and the upload
        // must still succeed.
        shadowOf(student).receiveResult(crop, Activity.RESULT_OK, null);
        assertAvatarUploaded();
    }

    @Test
    public void avatarFromTheCameraSurvivesTheProfileBeingRecreated() throws Exception {
        signIn();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.setupContentProvider(MediaScanner.class, "media");
        ActivityController<StudentMessageActivity> student = Robolectric.buildActivity(StudentMessageActivity.class).setup();
        click(student.get(), R.id.student_message_icon);
        clickInDialog(R.id.user_icon_dialog_camera);
        Intent camera = shadowOf(student.get()).getNextStartedActivity();
        File photo = new File(MediaScanner.scanned);
        assertTrue(image(photo.getParentFile()).renameTo(photo));
        // One recreation before each result, so what the app knows about the photo must survive
        // both.
        student.recreate();
        shadowOf(student.get()).receiveResult(camera, Activity.RESULT_OK, null);
        Intent crop = shadowOf(student.get()).getNextStartedActivity();
        assertEquals(Uri.fromFile(photo), crop.getData());
        student.recreate();
        shadowOf(student.get()).receiveResult(crop, Activity.RESULT_OK, null);
        assertAvatarUploaded();
    }

    @Test
    public void genderIsAnsweredOnlyOnceTheServerSavedIt() throws Exception {
        signIn();
        ChooseGenderActivity gender = open(ChooseGenderActivity.class);
        // Changing the server's Key makes the app's saved key stale, as if the account had signed
        // in on another phone.
        Backend.row("users", "Uid", "1").addProperty("Key", "signed-in-on-another-phone");
        click(gender, R.id.choose_gender_boy);
        waitForToast("登录已失效，请重新登录");
        // On that failure the chooser stays open and the saved Sex is still 1.
        assertFalse(gender.isFinishing());
        assertEquals(1, prefs().getInt("Sex"));

        // A fresh sign-in saves the current key, so the next choice goes through.
        signIn();
        click(gender, R.id.choose_gender_girl);
        waitUntil(gender::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(gender).getResultCode());
        // The default of -1 makes a missing extra fail; 1 matches 女 in UserInfo's field comment.
        assertEquals(1, shadowOf(gender).getResultIntent().getIntExtra("gender", -1));
    }

    @Test
    public void theWifiOptionIsShownAsItWasLeft() {
        // Works without signing in; one tap stores wifiListener as true.
        click(open(UserSettingActivity.class), R.id.user_setting_wifi_slide_rl);
        assertTrue(prefs().getBoolean("wifiListener", false));
        UserSettingActivity again = open(UserSettingActivity.class);
        // A new settings screen must read the flag back and show the selected switch, not the
        // normal one.
        assertTrue(again.findViewById(R.id.user_setting_wifi_slide_selected).isShown());
        assertFalse(again.findViewById(R.id.user_setting_wifi_slide_normal).isShown());
    }

    @Test
    public void myPageRowsOpenTheirScreensOnlyWhenSignedIn() throws Exception {
        MyPaofanActivity page = myPage();
        // Signed out, these rows start nothing; the icon leads to login instead.
        click(page, R.id.my_paofan_setting);
        click(page, R.id.my_paofan_my_wallet);
        assertNull(shadowOf(page).peekNextStartedActivity());
        click(page, R.id.my_paofan_user_icon);
        follow(page, LoginActivity.class);

        signIn();
        int[] rows = {R.id.my_paofan_collection, R.id.my_paofan_wait_take, R.id.my_paofan_wait_pay,
                R.id.my_paofan_wait_evaluate, R.id.my_paofan_my_order, R.id.my_paofan_my_wallet,
                R.id.my_paofan_my_coupon, R.id.my_paofan_student_message, R.id.my_paofan_food_classify,
                R.id.my_paofan_score_mall, R.id.my_paofan_setting};
        Class<?>[] screens = {CollectActivity.class, OrderActivity.class, OrderActivity.class, OrderActivity.class,
                OrderActivity.class, MyWalletActivity.class, MyCouponActivity.class, StudentMessageActivity.class,
                FoodStyleActivity.class, MyScoreActivity.class, UserSettingActivity.class};
        // Expected type extra for each row: the order rows ask for tabs 0, 2, 1, 3 and 0 in turn.
        // Every other row expects 0, which is also getIntExtra's default, so those rows pass
        // whether or not they send the extra.
        int[] orderTabs = {0, 2, 1, 3, 0, 0, 0, 0, 0, 0, 0};
        for (int i = 0; i < rows.length; i++) {
            click(page, rows[i]);
            // getNextStartedActivity removes the intent it returns, so each row is checked against
            // the intent its own click started.
            Intent next = shadowOf(page).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            assertEquals(orderTabs[i], next.getIntExtra("type", 0));
        }
        // Signed in, the icon opens the avatar dialog instead of starting a screen.
        click(page, R.id.my_paofan_user_icon);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(page).peekNextStartedActivity());
    }
}
