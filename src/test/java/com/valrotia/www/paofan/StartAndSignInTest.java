/*
 * Checks the way into the app. After a delay idled on the main looper, the start screen opens the
 * hello screen on a first start and the main screen after that, renewing any saved sign-in along
 * the way. The sign-in screen checks its input before posting it. Each test drives activities
 * through the AppTestBase helpers and judges by the stored preferences, the latest toast and the
 * lower-case paths in Backend.REQUESTS.
 */
package com.valrotia.www.paofan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;

import com.valrotia.www.paofan.activity.CartActivity;
import com.valrotia.www.paofan.activity.ClassifyActivity;
import com.valrotia.www.paofan.activity.HelloActivity;
import com.valrotia.www.paofan.activity.HomePageActivity;
import com.valrotia.www.paofan.activity.LoginActivity;
import com.valrotia.www.paofan.activity.MainActivity;
import com.valrotia.www.paofan.activity.MyPaofanActivity;
import com.valrotia.www.paofan.activity.StartActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import backend.Backend;

public class StartAndSignInTest extends AppTestBase {
    /**
     * Callers must set isFirstStart to false first, because with it unset the start screen goes to
     * the hello screen instead, as the first test shows.
     */
    private static MainActivity startToMain() {
        StartActivity start = open(StartActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return follow(start, MainActivity.class);
    }

    @Test
    public void firstStartShowsHelloThenTheHomePage() {
        StartActivity start = open(StartActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        HelloActivity hello = follow(start, HelloActivity.class);
        // The start screen closes behind it and clears isFirstStart, so the hello screen appears
        // only on the first start.
        assertTrue(start.isFinishing());
        assertFalse(prefs().getBoolean("isFirstStart", true));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        MainActivity main = follow(hello, MainActivity.class);
        // The main screen hosts its pages as embedded activities, so the page shown is read from
        // its LocalActivityManager.
        assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof HomePageActivity);
    }

    @Test
    public void savedSignInIsRenewedAtStart() throws Exception {
        prefs().setBoolean("isFirstStart", false);
        prefs().setBoolean("Login", true);
        prefs().setString("phone", PHONE);
        prefs().setString("password", PASSWORD);
        StartActivity start = open(StartActivity.class);
        // The renewal waits on a backend answer, so the test polls for the started activity
        // instead of idling a fixed time.
        waitUntil(() -> shadowOf(start).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
        assertTrue(prefs().getBoolean("Login", false));
        // The stored profile is overwritten with what the backend returns for the saved phone.
        assertEquals("1", prefs().getString("Uid"));
        assertEquals("小泡", prefs().getString("nickName"));
        assertEquals("江南大学", prefs().getString("school"));
        assertEquals("1", prefs().getString("schoolId"));
        assertEquals("2015-09-01", prefs().getString("enrollmentdata"));
    }

    @Test
    public void refusedSavedSignInIsForgotten() throws Exception {
        prefs().setBoolean("isFirstStart", false);
        prefs().setBoolean("Login", true);
        prefs().setString("phone", PHONE);
        // The backend refuses this password; the app still goes on to the main screen, but it
        // clears the Login flag and asks for a manual sign-in.
        prefs().setString("password", "changed");
        StartActivity start = open(StartActivity.class);
        waitUntil(() -> shadowOf(start).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
        assertFalse(prefs().getBoolean("Login", true));
        assertEquals("自动登录失败，请尝试手动登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void eachTabOpensItsPage() {
        prefs().setBoolean("isFirstStart", false);
        MainActivity main = startToMain();
        // Tabs and pages are parallel arrays, and the home tab comes last so it is tested after
        // another page has replaced it.
        int[] tabs = {R.id.main_classify, R.id.main_cart, R.id.main_my_paofan, R.id.main_home_page};
        Class<?>[] pages = {ClassifyActivity.class, CartActivity.class, MyPaofanActivity.class, HomePageActivity.class};
        for (int i = 0; i < tabs.length; i++) {
            click(main, tabs[i]);
            assertEquals(pages[i], main.getLocalActivityManager().getCurrentActivity().getClass());
        }
        // A single back press only warns that a second one exits, and the main screen stays open.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
    }

    @Test
    public void aShortPhoneNumberIsRefusedBeforeSending() {
        LoginActivity login = open(LoginActivity.class);
        // Seven digits is too short for a phone number, so the form refuses it locally;
        // Backend.REQUESTS keeps lower-case paths, hence the lower-case check below.
        type(login, R.id.login_phone, "1380000");
        type(login, R.id.login_password, PASSWORD);
        click(login, R.id.login_login);
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        assertFalse(Backend.REQUESTS.contains("/api/user/userlogin"));
    }

    @Test
    public void signInSavesTheUserAndCloses() throws Exception {
        signIn();
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertEquals("1", prefs().getString("Uid"));
        assertEquals(PASSWORD, prefs().getString("password"));
        assertEquals("计算机学院", prefs().getString("department"));
        assertEquals("2015-09-01", prefs().getString("enrollmentdata"));
    }

    @Test
    public void aWrongPasswordShowsTheServersMessage() throws Exception {
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.login_phone, PHONE);
        type(login, R.id.login_password, "wrong");
        click(login, R.id.login_login);
        // The server's refusal message appears as a toast once its answer arrives; the screen
        // stays open and nothing is saved.
        waitForToast("手机号或密码错误");
        assertFalse(login.isFinishing());
        assertFalse(prefs().getBoolean("Login", false));
    }
}
