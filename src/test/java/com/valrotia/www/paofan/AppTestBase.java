package com.valrotia.www.paofan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.squareup.okhttp.ConnectionPool;
import com.squareup.picasso.Picasso;
import com.valrotia.www.paofan.activity.LoginActivity;
import com.valrotia.www.paofan.activity.MainActivity;
import com.valrotia.www.paofan.activity.MyPaofanActivity;
import com.valrotia.www.paofan.tools.SharedPreferencesUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import backend.Backend;

/** Every test runs the app against the backend replacement (stubs/backend), freshly seeded, over loopback only. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /** A seeded user (stubs/data/users.json). */
    public static final String PHONE = "13800000001";
    public static final String PASSWORD = "123456";

    @Before
    public void startBackend() throws Exception {
        // Both reset together so each test starts from the seeded tables, and rows an earlier test
        // added never show up here.
        Backend.start();
        Backend.reset();
        LoopbackOnlyGuard.install();
        // Cleared after install so that checkNetwork fails a test only for connects refused while
        // that test ran.
        LoopbackOnlyGuard.REFUSED.clear();
        // Picasso holds its instance in a static field. Clearing it makes the next use build one
        // for this test's application instead of reusing one from an earlier test.
        Field singleton = Picasso.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        singleton.set(null, null);
    }

    @After
    public void checkNetwork() {
        // Pooled connections are dropped so none is carried into the next test's backend.
        ConnectionPool.getDefault().evictAll();
        assertTrue("connects refused: " + LoopbackOnlyGuard.REFUSED, LoopbackOnlyGuard.REFUSED.isEmpty());
    }

    /** Runs main-looper work and lets OkHttp's threads answer until the condition holds. */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // Ten seconds of wall time in all. Each pass moves the main looper's clock by 50 ms and
        // then sleeps 10 ms so OkHttp's threads can post their answers.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    /** Waits until the latest toast says the text. */
    public static void waitForToast(String text) throws InterruptedException {
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    public static <T extends Activity> T open(Class<T> type) {
        return open(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Opens the activity that the given one started last, checking its class. */
    public static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", next);
        // Compares class names because the started Intent holds a component name, not the class.
        assertEquals(type.getName(), next.getComponent().getClassName());
        return open(type, next);
    }

    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        // performClick would also work on a hidden view, so this check keeps tests from pressing
        // what a user could not see.
        assertTrue("not shown: " + activity.getResources().getResourceEntryName(id), view.isShown());
        view.performClick();
        // Runs whatever the click posted to the main thread before the caller looks at the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Clicks the main screen's tab of that id and returns the tab's page. */
    public static Activity tab(MainActivity main, int id) {
        click(main, id);
        // Each tab is an activity hosted by the LocalActivityManager, so after the click the
        // current activity is that tab's page.
        return main.getLocalActivityManager().getCurrentActivity();
    }

    /** Clicks the positive button of the latest dialog. */
    public static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first view under root (itself included) that matches. */
    public static View find(View root, Predicate<View> match) {
        if (match.test(root)) {
            return root;
        }
        // Depth first, with the root checked before its children and children in index order.
        // Returns null when nothing matches.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), match);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The first TextView under root that shows the text. */
    public static View find(View root, String text) {
        // contentEquals because getText returns a CharSequence, which may be a Spanned and not a
        // String.
        return find(root, v -> v instanceof TextView && text.contentEquals(((TextView) v).getText()));
    }

    public interface Steps {
        void run() throws Exception;
    }

    /** Runs the steps while the backend answers that path with nothing the app can read: its request fails. */
    @SuppressWarnings("unchecked")
    public static void failing(String path, Steps steps) throws Exception {
        java.lang.reflect.Field apis = Backend.class.getDeclaredField("APIS");
        apis.setAccessible(true);
        // Keys are lower-case paths, which is why the path is lower-cased both here and when it is
        // put back.
        java.util.Map<String, Backend.Api> map = (java.util.Map<String, Backend.Api>) apis.get(null);
        // A handler that returns null gives the app a response it cannot read. put returns the
        // previous handler, which the finally block restores even if the steps throw.
        Backend.Api api = map.put(path.toLowerCase(), req -> null);
        // Reset so that waitForToast only sees toasts shown during the steps.
        ShadowToast.reset();
        try {
            steps.run();
        } finally {
            map.put(path.toLowerCase(), api);
        }
    }

    /** Signs in through LoginActivity, as a user does. */
    public static void signIn(String phone, String password) throws InterruptedException {
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.login_phone, phone);
        type(login, R.id.login_password, password);
        click(login, R.id.login_login);
        // The page finishes once the backend has answered. The saved Login flag then shows that
        // the sign-in succeeded and did not just close the page.
        waitUntil(login::isFinishing);
        assertTrue(SharedPreferencesUtil.getinstance(login).getBoolean("Login", false));
    }

    public static void signIn() throws InterruptedException {
        signIn(PHONE, PASSWORD);
    }

    public static SharedPreferencesUtil prefs() {
        return SharedPreferencesUtil.getinstance(RuntimeEnvironment.getApplication());
    }

    /** Taps the "我的" tab of the main screen. */
    public static MyPaofanActivity myPage() {
        return (MyPaofanActivity) tab(open(MainActivity.class), R.id.main_my_paofan);
    }

    /** Adds a row to a table of the backend replacement. */
    public static void addRow(String table, String json) {
        Backend.table(table).add(JsonParser.parseString(json));
    }

    /** The text of a view in the row at that adapter position (laid out after a scroll to it). */
    public static String rowText(RecyclerView list, int position, int id) {
        // A view holder exists only for a row that has been laid out, so the row is scrolled to
        // and the looper run before the lookup.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    /** Scrolls to the last row, which asks for the next page. */
    public static void scrollToEnd(RecyclerView list) {
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The request for the next page, at that path, fails once; then the list is scrolled back to the top, and the
     * caller's next scroll to the end asks for that page again.
     */
    public static void nextPageFailsOnce(RecyclerView list, String path) throws Exception {
        failing(path, () -> {
            scrollToEnd(list);
            waitForToast("网络请求失败，请检查您的网络");
        });
        // Back at the top, the caller's next scrollToEnd reaches the end afresh and asks for the
        // page again.
        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
