/*
 * Robolectric tests of the home page and the campus screens it leads to, run against the seeded
 * backend replacement that the base class resets before each test. Most tests sign in through the
 * login screen first. They then build MainActivity with home(), which keeps the controller in main
 * so the test can drive the lifecycle and closeMain can tear it down. Network answers arrive on
 * OkHttp threads, so each check first polls with waitUntil. It then reads view text, the intents
 * the page started, the latest toast or Backend.REQUESTS. The helpers selectedDot, started and
 * rows read carousel dots, started intents and list sizes.
 */
package com.valrotia.www.paofan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.valrotia.www.paofan.activity.CalendarActivity;
import com.valrotia.www.paofan.activity.ChooseCityActivity;
import com.valrotia.www.paofan.activity.ChooseProvinceActivity;
import com.valrotia.www.paofan.activity.CourseActivity;
import com.valrotia.www.paofan.activity.FoodDetailActivity;
import com.valrotia.www.paofan.activity.FoodStoreActivity;
import com.valrotia.www.paofan.activity.HomePageActivity;
import com.valrotia.www.paofan.activity.Html5Activity;
import com.valrotia.www.paofan.activity.InterestingNewsActivity;
import com.valrotia.www.paofan.activity.LoginActivity;
import com.valrotia.www.paofan.activity.MainActivity;
import com.valrotia.www.paofan.activity.SchoolFoodActivity;
import com.valrotia.www.paofan.activity.SchoolGuideActivity;
import com.valrotia.www.paofan.activity.SchoolThingsActivity;
import com.valrotia.www.paofan.activity.UserSettingActivity;
import com.valrotia.www.paofan.tools.HomePageImageHandler;
import com.valrotia.www.paofan.tools.SharedPreferencesUtil;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

import backend.Backend;

/**
 * Extending AppTestBase gives every test a freshly seeded backend and a cleared Picasso singleton
 * before it runs, and a check for refused connects after it.
 */
public class CampusTest extends AppTestBase {
    /**
     * Compared by exact text with the latest toast, so any change to the app's string fails the
     * tile checks in both home-page tests.
     */
    private static final String NOT_OPEN = "该功能尚未开放，敬请期待";
    /**
     * Set only by home(). It stays null in tests that never open the home page, and the notices
     * test nulls it after destroying it so closeMain does not destroy it twice.
     */
    private ActivityController<MainActivity> main;

    @After
    public void closeMain() {
        if (main != null) {
            main.pause().stop().destroy(); // stops the notices' timer
        }
    }

    /** MainActivity as the start command opens it; its first tab is the home page. */
    private HomePageActivity home() {
        // setup() creates, starts, resumes and shows the activity, so its tab host has already
        // loaded the first tab when home() returns.
        main = Robolectric.buildActivity(MainActivity.class).setup();
        // Each tab page is its own activity inside MainActivity's LocalActivityManager; the cast
        // fails if the first tab stops being the home page.
        return (HomePageActivity) main.get().getLocalActivityManager().getCurrentActivity();
    }

    /**
     * Advances the paused main looper's clock, running delayed messages that fall due in that
     * span, such as the carousel's five-second turn.
     */
    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** The carousel dot that shows as selected. */
    private static int selectedDot(HomePageActivity page) {
        LinearLayout dots = (LinearLayout) page.findViewById(R.id.home_page_gallery_indicator);
        int selected = -1;
        for (int i = 0; i < dots.getChildCount(); i++) {
            ImageView dot = (ImageView) dots.getChildAt(i);
            // A dot's image may be set as its drawable or as its background, so the drawable is
            // read first and the background is the fallback.
            int res = shadowOf(dot.getDrawable() != null ? dot.getDrawable() : dot.getBackground()).getCreatedFromResId();
            if (res == R.drawable.shape_indicator_on) {
                // Fails if a second dot also uses the on shape, so the result is a single index,
                // or -1 when no dot is on.
                assertEquals("two dots selected", -1, selected);
                selected = i;
            }
        }
        return selected;
    }

    /**
     * Pops the next started intent and only checks its class, without opening the activity;
     * successive calls check successive starts in order.
     */
    private static Intent started(Activity from, Class<?> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return next;
    }

    /**
     * Signed out, the four tiles clicked first start no screen, and the pop menu does not open the
     * more menu. Three other tiles each show NOT_OPEN.
     */
    @Test
    public void homePageSignedOut() {
        HomePageActivity page = home();
        assertEquals(View.GONE, page.findViewById(R.id.home_page_gallery_content).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.home_page_not_login_top_icon).getVisibility());
        assertEquals(R.mipmap.paofan_notice_icon,
                shadowOf(((ImageView) page.findViewById(R.id.home_page_notice_icon)).getDrawable()).getCreatedFromResId());
        assertEquals("", text(page, R.id.home_page_notice_text));
        for (int id : new int[]{R.id.home_page_school_food, R.id.home_page_interesting_news,
                R.id.home_page_school_things, R.id.home_page_pop_menu}) {
            click(page, id);
            assertNull(shadowOf(page).getNextStartedActivity());
        }
        assertEquals(View.GONE, page.findViewById(R.id.home_page_more_menu).getVisibility());
        for (int id : new int[]{R.id.home_page_shopping_mall, R.id.home_page_school_guide, R.id.home_page_life_service}) {
            // Cleared before each click so that a toast left by the previous tile cannot pass the
            // check.
            ShadowToast.reset();
            click(page, id);
            assertEquals(NOT_OPEN, ShadowToast.getTextOfLatestToast());
        }
        // While signed out, the top button leads to LoginActivity; signed in, the same id opens
        // UserSettingActivity.
        click(page, R.id.login_login);
        started(page, LoginActivity.class);
        // Checks that the picture request was never made at all, not just that the gallery is
        // hidden.
        assertFalse(Backend.REQUESTS.contains("/api/imginfo/homepageshow"));
    }

    @Test
    public void homePageSignedIn() throws Exception {
        signIn();
        HomePageActivity page = home();
        // Both conditions are awaited because one answer arriving does not show that the other
        // has.
        waitUntil(() -> text(page, R.id.home_page_today_4_name).length() > 0
                && page.homePageViewPager.getAdapter() != null);
        assertEquals(View.GONE, page.findViewById(R.id.home_page_not_login_top_icon).getVisibility());
        // the school's three pictures, the first one's dot selected
        assertEquals(3, ((LinearLayout) page.findViewById(R.id.home_page_gallery_indicator)).getChildCount());
        assertEquals(0, page.homePageViewPager.getCurrentItem());
        assertEquals(0, selectedDot(page));
        // today's dishes 4, 6, 1, 5 of campus.json at their prices
        assertEquals("兰州牛肉面", text(page, R.id.home_page_today_1_name));
        assertEquals("特价：10.0", text(page, R.id.home_page_today_1_price));
        assertEquals("奶茶", text(page, R.id.home_page_today_2_name));
        assertEquals("特价：6.5", text(page, R.id.home_page_today_2_price));
        assertEquals("炸鸡排", text(page, R.id.home_page_today_4_name));
        // the handler turns the carousel after 5 s and the dots follow
        idle(5);
        assertEquals(1, page.homePageViewPager.getCurrentItem());
        assertEquals(1, selectedDot(page));

        click(page, R.id.home_page_today_2_icon);
        Intent dish = started(page, FoodDetailActivity.class);
        // The second dish slot carries dish 6, second in the order 4, 6, 1, 5 noted above, and
        // coupon 0.
        assertEquals("6", dish.getStringExtra("mallId"));
        assertEquals("0", dish.getStringExtra("couponId"));
        // The pop menu toggles: the first click shows the more menu, and the second, after a tile
        // click, hides it.
        click(page, R.id.home_page_pop_menu);
        assertEquals(View.VISIBLE, page.findViewById(R.id.home_page_more_menu).getVisibility());
        click(page, R.id.home_page_timetables);
        assertEquals(NOT_OPEN, ShadowToast.getTextOfLatestToast());
        click(page, R.id.home_page_pop_menu);
        assertEquals(View.GONE, page.findViewById(R.id.home_page_more_menu).getVisibility());
        click(page, R.id.login_login);
        started(page, UserSettingActivity.class);
        click(page, R.id.home_page_search);
        started(page, Html5Activity.class);
    }

    @Test
    public void carouselPausesWhileDraggedAndGoesOnFromThePageSwipedTo() throws Exception {
        signIn();
        HomePageActivity page = home();
        waitUntil(() -> page.homePageViewPager.getAdapter() != null);
        // A turn is queued before any touch, so its absence after the drag below is caused by the
        // drag.
        assertTrue(page.topViewPagerHandler.hasMessages(HomePageImageHandler.MSG_UPDATE_IMAGE));
        long t = SystemClock.uptimeMillis();
        // A synthetic drag starts at x 200 and moves left through 150 to 60. That is 140 px toward
        // the next page, without lifting.
        page.homePageViewPager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 50, 0));
        page.homePageViewPager.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 150, 50, 0));
        page.homePageViewPager.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 60, 50, 0));
        // Six seconds is past the five-second turn delay, so a still-queued turn would have fired;
        // the page stays at 0 while the finger is down.
        idle(6);
        assertFalse(page.topViewPagerHandler.hasMessages(HomePageImageHandler.MSG_UPDATE_IMAGE));
        assertEquals(0, page.homePageViewPager.getCurrentItem());
        // Lifting at x 60 finishes the swipe, so the pager lands on item 1 and the dot follows.
        page.homePageViewPager.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 60, 50, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, page.homePageViewPager.getCurrentItem());
        assertEquals(1, selectedDot(page));
        // the turn the pager asks for once the swipe has settled (a scroll never settles under Robolectric)
        for (int dot : new int[]{2, 0}) {
            page.topViewPagerHandler.sendEmptyMessage(HomePageImageHandler.MSG_UPDATE_IMAGE);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(dot, selectedDot(page));
        }
        assertEquals(3, page.homePageViewPager.getCurrentItem());
    }

    @Test
    public void noticesTurnEveryFiveSecondsAlsoAfterComingBack() throws Exception {
        signIn();
        // A snapshot taken before the home page exists, so the final check only concerns timer
        // threads started after this point.
        Set<Thread> timers = timerThreads();
        HomePageActivity page = home();
        String[] notices = {"本周六一食堂停水，请提前安排用餐", "新用户下单立减三元", "外卖配送时间调整为10:30-20:00"};
        waitUntil(() -> notices[0].equals(text(page, R.id.home_page_notice_text)));
        main.pause().resume(); // back from a screen the home page opened: the notices are asked for again
        waitUntil(() -> notices[1].equals(text(page, R.id.home_page_notice_text)));
        // The notices run on real time rather than the looper's clock, so the wall clock measures
        // how long the second notice stays.
        long shown = System.currentTimeMillis();
        waitUntil(() -> !notices[1].equals(text(page, R.id.home_page_notice_text)));
        assertTrue(System.currentTimeMillis() - shown > 4000);
        // The third notice must still be shown 1.5 s after it appeared, so the notice does not
        // turn again sooner than its interval.
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(notices[2], text(page, R.id.home_page_notice_text));
        // closing the home page ends the notices' timer
        main.pause().stop().destroy();
        main = null;
        // Passes once every live Timer thread was already in the early snapshot, which means the
        // page's timer thread has ended.
        waitUntil(() -> timers.containsAll(timerThreads()));
    }

    /** The live threads of java.util.Timer. */
    private static Set<Thread> timerThreads() {
        Set<Thread> threads = new HashSet<>(Thread.getAllStackTraces().keySet());
        // java.util.Timer names its thread Timer- followed by a number unless given a name, so all
        // other threads are dropped.
        threads.removeIf(t -> !t.getName().startsWith("Timer-"));
        return threads;
    }

    /** The rows of school things (the list's first item is its header). */
    private static int rows(XRecyclerView list) {
        // For example, 11 adapter items mean 10 rows.
        return list.getAdapter().getItemCount() - 1;
    }

    @Test
    public void canteens() throws Exception {
        signIn();
        HomePageActivity page = home();
        click(page, R.id.home_page_school_food);
        SchoolFoodActivity food = follow(page, SchoolFoodActivity.class);
        ListView list = (ListView) food.findViewById(R.id.school_food_listview);
        // Waits for the picture adapter and for more than the header item, since the gallery and
        // the stores arrive separately.
        waitUntil(() -> food.schoolFoodViewPager.getAdapter() != null && list.getCount() > 1);
        assertEquals(2, ((LinearLayout) food.findViewById(R.id.school_food_gallery_indicator)).getChildCount());
        // the header and the two stores of category 11 (the request names no school: one is the other school's)
        assertEquals(3, list.getCount());
        // Enter on the list opens its first store: the header is no store
        list.requestFocus();
        // With focus on the list, an Enter key down and up opens the first store, position 1,
        // because position 0 is the header.
        food.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        food.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        started(food, FoodStoreActivity.class);
        // This header button reloads the list with another category, which leaves one store after
        // the header.
        food.findViewById(R.id.school_food_header_fruit).performClick();
        waitUntil(() -> list.getCount() == 2);
        // getView builds the row directly from the adapter, without waiting for the list to lay it
        // out.
        View store = list.getAdapter().getView(1, null, list);
        assertEquals("二食堂面馆", ((TextView) store.findViewById(R.id.school_food_listview_item_mall_name)).getText().toString());
        list.performItemClick(store, 1, 1);
        Intent opened = started(food, FoodStoreActivity.class);
        // The intent carries the store's id, name, icon and detail text from the clicked row.
        assertEquals("2", opened.getStringExtra("storeId"));
        assertEquals("二食堂面馆", opened.getStringExtra("storeName"));
        assertEquals("http://203.0.113.10/Upload/food.png", opened.getStringExtra("storeIcon"));
        assertEquals("现做面条", opened.getStringExtra("storeDetail"));
    }

    @Test
    public void schoolThingsPagesRefreshesAndOpens() throws Exception {
        signIn();
        HomePageActivity page = home();
        click(page, R.id.home_page_school_things);
        SchoolThingsActivity things = follow(page, SchoolThingsActivity.class);
        XRecyclerView list = (XRecyclerView) things.findViewById(R.id.school_things_listview);
        // A first page of 10 rows.
        waitUntil(() -> list.getAdapter() != null && rows(list) == 10);
        assertEquals("寒假离校注意事项", rowText(list, 1, R.id.school_things_listview_item_title));
        // a newer one on the server shows after a refresh, and the pages after it follow
        JsonObject added = new JsonObject();
        added.addProperty("Id", "13");
        added.addProperty("Schoolid", "1");
        added.addProperty("Title", "元旦晚会");
        added.addProperty("Createdate", "2016-12-31 19:00:00");
        added.addProperty("Imgurl", "http://203.0.113.10/Upload/Html/SchoolThings1.htm");
        Backend.table("schoolthings").add(added);
        // After the refresh, the added entry appears at row 1, above the older ones.
        list.refresh();
        waitUntil(() -> "元旦晚会".equals(rowText(list, 1, R.id.school_things_listview_item_title)));
        scrollToEnd(list);
        // The next page brings 2 more rows, 12 in all. A further scroll only shows the no-more
        // toast and leaves the count at 12.
        waitUntil(() -> rows(list) == 12);
        scrollToEnd(list);
        waitForToast("已经没有更多了");
        assertEquals(12, rows(list));

        // The row is scrolled into view first, because findViewHolderForAdapterPosition returns
        // null for rows that are not laid out.
        list.scrollToPosition(1);
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Html5Activity html = follow(things, Html5Activity.class);
        assertEquals("元旦晚会", text(html, R.id.html5_title));
        // The opened Html5Activity shows the row's title and loads the row's Imgurl into its
        // WebView.
        assertEquals("http://203.0.113.10/Upload/Html/SchoolThings1.htm",
                shadowOf((WebView) html.findViewById(R.id.html5_webview)).getLastLoadedUrl());
    }

    @Test
    public void schoolThingsGoOnAfterAFailedPage() throws Exception {
        signIn();
        // Opened directly rather than through the home page, since this test only needs the list.
        SchoolThingsActivity things = open(SchoolThingsActivity.class);
        XRecyclerView list = (XRecyclerView) things.findViewById(R.id.school_things_listview);
        waitUntil(() -> list.getAdapter() != null && rows(list) == 10);
        // page 2 fails; scrolled to the end again, page 2 (not 3) loads
        String path = "/api/NewsInfo/SchoolAnecdotesShow";
        nextPageFailsOnce(list, path);
        scrollToEnd(list);
        // That makes 11 rows: the 10 of page 1 plus the one row of page 2, asked for again after
        // its failure.
        waitUntil(() -> rows(list) == 11);
        // a refresh fails; the next one shows the first page alone again
        failing(path, () -> {
            list.refresh();
            waitForToast("网络请求失败，请检查您的网络");
        });
        // A successful refresh replaces the rows with page 1 alone, so the count returns to 10 and
        // the page 2 row is dropped.
        list.refresh();
        waitUntil(() -> rows(list) == 10);
    }

    @Test
    public void interestingNewsOfTheUsersSchool() throws Exception {
        signIn();
        HomePageActivity page = home();
        click(page, R.id.home_page_interesting_news);
        InterestingNewsActivity news = follow(page, InterestingNewsActivity.class);
        XRecyclerView list = (XRecyclerView) news.findViewById(R.id.interesting_news_listview);
        // This list has no header item, so position 0 is the first news entry.
        waitUntil(() -> list.getAdapter().getItemCount() == 3);
        assertEquals("凌晨四点的图书馆", rowText(list, 0, R.id.interesting_news_listview_item_title));
        assertEquals("考研季的一天", rowText(list, 0, R.id.interesting_news_listview_item_content));
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Html5Activity html = follow(news, Html5Activity.class);
        assertEquals("凌晨四点的图书馆", text(html, R.id.html5_title));
        assertEquals("http://203.0.113.10/Upload/Html/InterestingNews3.htm",
                shadowOf((WebView) html.findViewById(R.id.html5_webview)).getLastLoadedUrl());
    }

    @Test
    public void aRefusingServerIsShownAndTheHomePageGoesOn() throws Exception {
        signIn();
        // The school id is overwritten after sign-in, so the home page's requests name school 9,
        // for which the backend answers with the toast checked below.
        SharedPreferencesUtil.getinstance(RuntimeEnvironment.getApplication()).setString("schoolId", "9");
        HomePageActivity page = home();
        // Waits until the advertised-shops request was made and the latest dialog has closed, so
        // every failing answer has been handled.
        waitUntil(() -> Backend.REQUESTS.contains("/api/shop/getadvertisementshoplistshow")
                && !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("学校不存在", ShadowToast.getTextOfLatestToast());
        // The notice request is still sent after the failure, while the dishes stay empty and the
        // gallery gets no adapter.
        assertTrue(Backend.REQUESTS.contains("/api/imginfo/noticeshow"));
        assertEquals("", text(page, R.id.home_page_today_1_name));
        assertNull(page.homePageViewPager.getAdapter());
    }

    @Test
    public void closedScreensWorkWhenStarted() throws Exception {
        // Opened directly and without signing in.
        CourseActivity course = open(CourseActivity.class);
        assertEquals(11, ((ListView) course.findViewById(R.id.course_listview)).getCount());
        course.findViewById(R.id.course_listview_header_to_calendar).performClick();
        CalendarActivity calendar = follow(course, CalendarActivity.class);
        Calendar first = Calendar.getInstance();
        first.set(Calendar.DAY_OF_MONTH, 1);
        assertEquals(String.format("%d年%02d月", first.get(Calendar.YEAR), first.get(Calendar.MONTH) + 1), text(calendar, R.id.calendar_title));
        GridView days = (GridView) calendar.findViewById(R.id.calendar_gridview);
        // Calendar.SUNDAY is 1. A month whose first day is a Wednesday (4) gets 3 blank cells, so
        // a 31-day month gives 34 cells, and cell 3 reads 01.
        int blanks = first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY; // 一行从星期日开始
        assertEquals(blanks + first.getActualMaximum(Calendar.DAY_OF_MONTH), days.getCount());
        assertEquals("01", ((TextView) days.getAdapter().getView(blanks, null, days)).getText().toString());

        ChooseProvinceActivity provinces = open(ChooseProvinceActivity.class);
        ListView provinceList = (ListView) provinces.findViewById(R.id.choose_province_listview);
        // Position 1 of the province list, expected to read 江苏省; clicking it opens the city list,
        // whose first row is 南京市.
        TextView jiangsu = (TextView) provinceList.getAdapter().getView(1, null, provinceList).findViewById(R.id.choose_regionalism_tv);
        assertEquals("江苏省", jiangsu.getText().toString());
        jiangsu.performClick();
        ChooseCityActivity cities = follow(provinces, ChooseCityActivity.class);
        ListView cityList = (ListView) cities.findViewById(R.id.choose_city_listview);
        assertEquals("南京市", ((TextView) cityList.getAdapter().getView(0, null, cityList).findViewById(R.id.choose_regionalism_tv)).getText().toString());
    }

    @Test
    public void schoolGuideTilesAndContacts() {
        SchoolGuideActivity guide = open(SchoolGuideActivity.class);
        LinearLayout container = (LinearLayout) guide.findViewById(R.id.school_guide_container);
        // On the second pass the guide must still hold five tiles, so switching back from contacts
        // does not add a second set.
        for (int i = 0; i < 2; i++) {
            click(guide, R.id.school_guide_guide);
            GridLayout tiles = (GridLayout) container.findViewById(R.id.school_guide_guide_gridlayout);
            assertEquals(5, tiles.getChildCount());
            assertEquals("新生锦囊", ((TextView) tiles.getChildAt(4).findViewById(R.id.school_guide_guide_gridview_item_name)).getText().toString());
            click(guide, R.id.school_guide_contacts);
        }
        ListView contacts = (ListView) container.findViewById(R.id.school_guide_contacts_listview);
        // Position 0 is the search header, so position 1 is the first contact.
        View first = contacts.getAdapter().getView(1, null, contacts);
        assertEquals("忠良", ((TextView) first.findViewById(R.id.school_guide_contacts_listview_item_name)).getText().toString());
        assertEquals("12345678912", ((TextView) first.findViewById(R.id.school_guide_contacts_listview_item_phone)).getText().toString());
        // a search with no match shows no contact; a new term searches all contacts again
        type(guide, R.id.school_guide_contacts_header_search_edit, "无此人");
        // One item, the search header alone, after a search with no match.
        assertEquals(1, contacts.getAdapter().getCount()); // the search header only
        type(guide, R.id.school_guide_contacts_header_search_edit, "忠良");
        // Nine items: the header plus the eight contacts the new term matches.
        assertEquals(9, contacts.getAdapter().getCount());
    }
}
