/*
 * Robolectric tests that drive the app's food screens (the classify grid, style dish lists,
 * stores, dish detail, favourites and the dish vote) against the in-process Backend. Each test
 * seeds or edits Backend tables before opening an activity, because the activities fetch their
 * data as they start. Afterwards it checks the views, the toasts, the started intents, Backend
 * rows and Backend.REQUESTS. The private helpers share one approach: run the main looper with
 * idle, reach laid-out rows with row, read private list fields by reflection with field, and
 * navigate to favourites and to store 1 with favourites and store. Helpers such as open, tab,
 * click, follow, waitUntil, waitForToast, signIn and failing come from AppTestBase.
 */
package com.valrotia.www.paofan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.valrotia.www.paofan.activity.BuyActivity;
import com.valrotia.www.paofan.activity.CartActivity;
import com.valrotia.www.paofan.activity.ClassifyActivity;
import com.valrotia.www.paofan.activity.ClassifyFoodsActivity;
import com.valrotia.www.paofan.activity.CollectActivity;
import com.valrotia.www.paofan.activity.FoodDetailActivity;
import com.valrotia.www.paofan.activity.FoodStoreActivity;
import com.valrotia.www.paofan.activity.FoodStyleActivity;
import com.valrotia.www.paofan.activity.LikedFoodsActivity;
import com.valrotia.www.paofan.activity.MainActivity;
import com.valrotia.www.paofan.activity.MyPaofanActivity;
import com.valrotia.www.paofan.activity.ServiceActivity;
import com.valrotia.www.paofan.model.FoodDetail;
import com.valrotia.www.paofan.model.FoodStoreClassify;
import com.valrotia.www.paofan.model.FoodStoreFood;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileInputStream;
import java.time.Duration;
import java.util.List;

import backend.Backend;

/** Browsing food and favourites: the classify tab, stores, dish detail, favourites, the dish vote. */
@Config(qualifiers = "h1000dp")
public class FoodTest extends AppTestBase {

    /** Runs the main looper past a frame, so that pending layouts happen. */
    private static void idle() {
        // Advancing the paused main looper's clock by 50 ms runs the tasks and layout passes due
        // in that window. row and latestDialog call this first, so views and dialogs reflect the
        // latest adapter change or click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /**
     * The unchecked cast returns whatever type the caller assigns to, so a wrong target type fails
     * at the assignment and not here.
     */
    @SuppressWarnings("unchecked")
    private static <T> T field(Object owner, String name) throws Exception {
        // getDeclaredField looks only at the owner's own class, so a field declared in a
        // superclass throws NoSuchFieldException. Tests use this for lists the activities keep in
        // private fields, such as listView2 and listView3.
        java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(owner);
    }

    /** The laid-out row of a list (or grid) at an adapter position. */
    private static View row(AdapterView<?> list, int position) {
        idle();
        // getChildAt takes an index among the children currently laid out, not an adapter
        // position, so the first visible position is subtracted. For example, position 5 with
        // position 3 first on screen is child 2. A position outside the visible range gives null
        // or a wrong child.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private static View row(RecyclerView list, int position) {
        idle();
        // findViewHolderForAdapterPosition gives null for a position that is not bound, which
        // makes this throw NullPointerException. Callers scroll to the position first.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static int count(RecyclerView list) {
        // A RecyclerView with no adapter yet counts as empty, so waitUntil can poll it before the
        // first response arrives.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** Signed in: My Paofan → favourites, loaded. */
    private static CollectActivity favourites() throws Exception {
        // Favourites require a signed-in user; everything after this runs as that user, uid 1 in
        // the Backend checks.
        signIn();
        MainActivity main = open(MainActivity.class);
        Activity me = tab(main, R.id.main_my_paofan);
        assertTrue(me instanceof MyPaofanActivity);
        click(me, R.id.my_paofan_collection);
        CollectActivity collect = follow(me, CollectActivity.class);
        // The stores list adapter being set is the signal that favourites have loaded. Tests then
        // read both listView2, the dishes, and listView3, the stores.
        ListView stores = field(collect, "listView3");
        waitUntil(() -> stores.getAdapter() != null);
        return collect;
    }

    /** Favourites → stores tab → the seeded favourite store 1, its dishes loaded. */
    private static FoodStoreActivity store() throws Exception {
        CollectActivity collect = favourites();
        click(collect, R.id.collect_store);
        // Position 0 is the seeded favourite store 1. The click goes to the item's inner linear
        // layout because the row's own click is not what opens the store.
        row((ListView) field(collect, "listView3"), 0).findViewById(R.id.collect_listview_item_main_linear).performClick();
        FoodStoreActivity store = follow(collect, FoodStoreActivity.class);
        // The right-hand dish list is only found once the choosing page is in the view tree, so
        // its appearance marks the dishes as loaded.
        waitUntil(() -> store.findViewById(R.id.food_store_choose_food_right_listview) != null);
        return store;
    }

    private static Dialog latestDialog() {
        idle();
        // Robolectric keeps the most recently created dialog; idling first lets a dialog that was
        // posted, rather than shown at once, be created.
        return ShadowDialog.getLatestDialog();
    }

    private static long asked(String path) {
        // The path is lower-cased before an exact comparison, so "/api/Shop/ShopInfoShow" counts
        // entries equal to "/api/shop/shopinfoshow". Each repeated request counts once more.
        return Backend.REQUESTS.stream().filter(path.toLowerCase()::equals).count();
    }

    /**
     * Signed out, the grid holds nine styles without any request. Picking one shows the sign-in
     * toast instead of opening a list, and the style request path is never recorded.
     */
    @Test
    public void classifyTabSignedOutShowsTheNineLocalStylesAndAsksToSignIn() {
        MainActivity main = open(MainActivity.class);
        ClassifyActivity classify = (ClassifyActivity) tab(main, R.id.main_classify);
        GridView grid = (GridView) classify.findViewById(R.id.classify_gridview);
        assertEquals(9, grid.getAdapter().getCount());
        assertEquals("川菜", text(row(grid, 0), R.id.classify_grid_item_name));
        assertEquals("东北菜", text(row(grid, 8), R.id.classify_grid_item_name));
        // performItemClick takes the row view, its position and an item id; the tests pass the
        // position as the id too.
        grid.performItemClick(row(grid, 2), 2, 2);
        assertEquals("您还未登录，请先登录！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(classify).getNextStartedActivity());
        assertFalse(Backend.REQUESTS.contains("/api/shop/getshoptypesel"));
    }

    /** 25 more dishes of style 2 (面食) at store 2, the school's: two more pages of the style. */
    private static void addNoodleDishes() {
        // The dishes get ids "100" to "124", all style 2 at store 2 and school 1. With the one
        // existing style-2 dish the style then has 26 dishes, which load as a page of 20 and a
        // page of 6.
        for (int i = 0; i < 25; i++) {
            JsonObject dish = new JsonObject();
            dish.addProperty("Id", String.valueOf(100 + i));
            dish.addProperty("Name", "面" + i);
            dish.addProperty("Storeid", "2");
            dish.addProperty("Categorieid", "3");
            dish.addProperty("Styleid", "2");
            dish.addProperty("Schoolid", "1");
            dish.addProperty("Price", 9);
            Backend.table("dishes").add(dish);
        }
    }

    @Test
    public void aStyleListsItsDishesPagedWithRefreshAndLoadMore() throws Exception {
        // A style with no dishes is added as id 9 for school 1. Together with the school's styles
        // the grid then holds 5 entries, and this one sits at position 4.
        addNoodleDishes();
        JsonObject empty = new JsonObject();
        empty.addProperty("Id", 9);
        empty.addProperty("Key", "9");
        empty.addProperty("Value", "素食");
        empty.addProperty("Schoolid", "1");
        Backend.table("styles").add(empty);
        signIn();
        ClassifyActivity classify = (ClassifyActivity) tab(open(MainActivity.class), R.id.main_classify);
        GridView grid = (GridView) classify.findViewById(R.id.classify_gridview);
        // Signed in, the grid is filled from the server's styles for the user's school rather than
        // the nine local ones, so the test waits for that count.
        waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 5);
        assertEquals("面食", text(row(grid, 1), R.id.classify_grid_item_name));

        grid.performItemClick(row(grid, 1), 1, 1);
        ClassifyFoodsActivity foods = follow(classify, ClassifyFoodsActivity.class);
        assertEquals("面食", text(foods.getWindow().getDecorView(), R.id.classify_foods_style_name));
        RecyclerView list = (RecyclerView) foods.findViewById(R.id.classify_foods_listview);
        // Page 1 of the style holds 20 dishes; the first is the style's seeded noodle dish.
        waitUntil(() -> count(list) == 20);
        assertEquals("兰州牛肉面", text(row(list, 0), R.id.classify_foods_listview_item_name));
        // Scrolling to the last loaded row, 19, makes the list load the next page: 20 plus 6 gives
        // 26.
        list.scrollToPosition(19);
        waitUntil(() -> count(list) == 26);
        // At row 25 the list asks again, gets nothing, shows the no-more toast and keeps all 26
        // rows.
        list.scrollToPosition(25);
        waitForToast("已经没有更多了");
        assertEquals(26, count(list));
        // a refresh starts again from page 1, and more pages load again after it
        ((com.jcodecraeer.xrecyclerview.XRecyclerView) list).refresh();
        waitUntil(() -> count(list) == 20);
        list.scrollToPosition(19);
        waitUntil(() -> count(list) == 26);

        list.scrollToPosition(0);
        // The first row's dish goes by id "4". The click starts the detail screen with that id as
        // mallId and "0" as couponId.
        row(list, 0).findViewById(R.id.classify_foods_listview_item_main).performClick();
        Intent dish = shadowOf(foods).getNextStartedActivity();
        assertEquals(FoodDetailActivity.class.getName(), dish.getComponent().getClassName());
        assertEquals("4", dish.getStringExtra("mallId"));
        assertEquals("0", dish.getStringExtra("couponId"));

        // a style without dishes says so
        grid.performItemClick(row(grid, 4), 4, 4);
        ClassifyFoodsActivity none = follow(classify, ClassifyFoodsActivity.class);
        waitUntil(() -> none.findViewById(R.id.classify_foods_no_mall).getVisibility() == View.VISIBLE);
        assertEquals(0, count((RecyclerView) none.findViewById(R.id.classify_foods_listview)));
    }

    @Test
    public void storeDishesFillTheLittleCartWhichPaysOrClears() throws Exception {
        // Store 1 shows its name and notice from the favourite's data, three dishes and the first
        // category's name in the floating header.
        FoodStoreActivity store = store();
        assertEquals("一食堂快餐", text(store.getWindow().getDecorView(), R.id.food_store_name));
        assertEquals("家常快餐", text(store.getWindow().getDecorView(), R.id.food_store_notify));
        ListView right = (ListView) store.findViewById(R.id.food_store_choose_food_right_listview);
        TextView badge = (TextView) store.findViewById(R.id.food_store_choose_food_cart_num);
        assertEquals(3, right.getAdapter().getCount());
        assertEquals("盖浇饭", text(store.getWindow().getDecorView(), R.id.food_store_choose_food_right_listview_header_tv));

        // The clicks go add, add, add, sub, add: row 1 goes 1, 2, then 1, then 2, and row 2 goes
        // to 1. The badge counts units across dishes, 2 + 1 = 3. Rows are looked up again before
        // each click because the adapter may rebind after every change.
        row(right, 1).findViewById(R.id.food_store_choose_food_right_listview_item_add).performClick();
        row(right, 1).findViewById(R.id.food_store_choose_food_right_listview_item_add).performClick();
        row(right, 2).findViewById(R.id.food_store_choose_food_right_listview_item_add).performClick();
        row(right, 1).findViewById(R.id.food_store_choose_food_right_listview_item_sub).performClick();
        row(right, 1).findViewById(R.id.food_store_choose_food_right_listview_item_add).performClick();
        assertEquals("2", text(row(right, 1), R.id.food_store_choose_food_right_listview_item_num));
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("3", badge.getText().toString());

        click(store, R.id.food_store_choose_food_open_cart);
        Dialog cart = latestDialog();
        // Row 1 is the 12-yuan dish seen in the detail test. The total is 2 × 12 plus row 2's one
        // unit, giving 27.0, printed as a double.
        assertEquals("27.0", text(cart.getWindow().getDecorView(), R.id.little_cart_dialog_all_price));
        cart.findViewById(R.id.little_cart_dialog_pay).performClick();
        Intent pay = shadowOf(store).getNextStartedActivity();
        // Type 3 marks a purchase from the little cart; buy-now from dish detail uses 4.
        assertEquals(3, pay.getIntExtra("type", 0));
        BuyActivity buy = open(BuyActivity.class, pay);
        ListView items = (ListView) buy.findViewById(R.id.buy_listview);
        // The buy list wraps its adapter with headers or footers, so the wrapped adapter is
        // counted. It holds 2 rows, one per distinct dish, not one per unit.
        assertEquals(2, ((HeaderViewListAdapter) items.getAdapter()).getWrappedAdapter().getCount());
        List<FoodStoreFood> foods = (List<FoodStoreFood>) pay.getSerializableExtra("foods");
        assertEquals("鱼香肉丝盖饭", foods.get(0).getName());
        assertEquals(2, foods.get(0).getNum());
        assertEquals("1", foods.get(0).getStoreid());

        // Clearing empties selectedFoods, closes the dialog and hides the badge with GONE. Each
        // row's number goes INVISIBLE, so the row keeps its layout space.
        cart.findViewById(R.id.little_cart_dialog_delete_all).performClick();
        idle();
        assertFalse(cart.isShowing());
        assertTrue(store.selectedFoods.isEmpty());
        assertEquals(View.GONE, badge.getVisibility());
        assertEquals(View.INVISIBLE, row(right, 1).findViewById(R.id.food_store_choose_food_right_listview_item_num).getVisibility());

        // it is already a favourite: the server says so
        click(store, R.id.food_store_collect);
        waitForToast("已经收藏过了");
    }

    @Test
    public void storeCategoriesAndDishesFollowEachOther() throws Exception {
        // a third category, without dishes, and more soups so that the dishes overflow the list
        JsonObject category = new JsonObject();
        // Category 99 belongs to store 1 but has no dishes. The 12 soups go into category 2, which
        // makes 15 dishes in the right list.
        category.addProperty("Categorieid", "99");
        category.addProperty("CategorieName", "小菜");
        category.addProperty("Storeid", "1");
        Backend.table("storecategories").add(category);
        for (int i = 0; i < 12; i++) {
            JsonObject dish = new JsonObject();
            dish.addProperty("Id", String.valueOf(100 + i));
            dish.addProperty("Name", "汤" + i);
            dish.addProperty("Storeid", "1");
            dish.addProperty("Categorieid", "2");
            dish.addProperty("Price", 3);
            Backend.table("dishes").add(dish);
        }
        FoodStoreActivity store = store();
        ListView left = (ListView) store.findViewById(R.id.food_store_choose_food_left_listview);
        ListView right = (ListView) store.findViewById(R.id.food_store_choose_food_right_listview);
        assertEquals(3, left.getAdapter().getCount());
        for (int i = 0; i < 15; i++) {
            // getClassify is the category's index in the left list. Positions 0 and 1 belong to
            // category 0 and positions 2 to 14 to category 1; the empty third category owns no
            // rows.
            assertEquals(i < 2 ? 0 : 1, ((FoodStoreFood) right.getAdapter().getItem(i)).getClassify());
        }

        // The empty category is picked first and category 1 last. Only the last pick stays
        // selected, and the right list jumps to category 1's first dish at position 2, with its
        // name in the header.
        left.performItemClick(row(left, 2), 2, 2);
        left.performItemClick(row(left, 1), 1, 1);
        idle();
        for (int i = 0; i < 3; i++) {
            assertEquals(i == 1, ((FoodStoreClassify) left.getAdapter().getItem(i)).isSelected());
        }
        assertEquals(2, right.getFirstVisiblePosition());
        assertEquals("汤", text(store.getWindow().getDecorView(), R.id.food_store_choose_food_right_listview_header_tv));

        // The link also works the other way: scrolling the dishes back to 0 switches the header
        // and the left selection back to category 0.
        right.setSelection(0);
        idle();
        assertEquals("盖浇饭", text(store.getWindow().getDecorView(), R.id.food_store_choose_food_right_listview_header_tv));
        assertTrue(((FoodStoreClassify) left.getAdapter().getItem(0)).isSelected());
        assertFalse(((FoodStoreClassify) left.getAdapter().getItem(1)).isSelected());
    }

    @Test
    public void storeEvaluationsInfoReportAndFavourite() throws Exception {
        signIn();
        // User 1, the evaluation's author here, loses the avatar, so the row must fall back to the
        // default icon resource.
        Backend.row("users", "Uid", "1").addProperty("ImgUrl", "");
        // as the canteen's store list opens it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FoodStoreActivity.class);
        intent.putExtra("storeId", "2");
        intent.putExtra("storeName", "二食堂面馆");
        intent.putExtra("storeIcon", "http://203.0.113.10/Upload/food.png");
        intent.putExtra("storeDetail", "现做面条");
        FoodStoreActivity store = open(FoodStoreActivity.class, intent);
        waitUntil(() -> store.findViewById(R.id.food_store_choose_food_right_listview) != null);

        click(store, R.id.food_store_evaluate);
        waitUntil(() -> store.findViewById(R.id.food_store_evaluate_listview) != null);
        ListView evaluations = (ListView) store.findViewById(R.id.food_store_evaluate_listview);
        assertEquals(1, evaluations.getAdapter().getCount());
        assertEquals("面很劲道", text(row(evaluations, 0), R.id.food_store_evaluate_listview_item_content));
        assertEquals("小泡", text(row(evaluations, 0), R.id.food_store_evaluate_listview_item_user_name));
        ImageView icon = (ImageView) row(evaluations, 0).findViewById(R.id.food_store_evaluate_listview_item_user_icon);
        // getCreatedFromResId reports the resource a drawable was built from, which tells the
        // default avatar apart from a downloaded one.
        assertEquals("no avatar: the default one", R.mipmap.user_icon, shadowOf(icon.getDrawable()).getCreatedFromResId());

        click(store, R.id.food_store_store);
        waitUntil(() -> store.findViewById(R.id.food_store_store_phone) != null);
        assertEquals("051085000002", text(store.getWindow().getDecorView(), R.id.food_store_store_phone));
        assertEquals("二食堂二楼", text(store.getWindow().getDecorView(), R.id.food_store_store_address));
        assertEquals("10:00-20:00", text(store.getWindow().getDecorView(), R.id.food_store_store_take_time));

        click(store, R.id.food_store_collect);
        waitForToast("收藏成功！");
        // Exactly one favourite must exist for store 2 of type store and uid 1, so the click added
        // a single row.
        assertEquals(1, Backend.rows("favourites", "Targetid", "2").stream()
                .filter(f -> "store".equals(f.get("Type").getAsString()) && "1".equals(f.get("Uid").getAsString())).count());

        // Reporting opens the service screen titled for a report. Sending finishes it and stores a
        // reports row with the text and the user's uid.
        click(store, R.id.food_store_store_report);
        ServiceActivity service = follow(store, ServiceActivity.class);
        assertEquals("举报商家", text(service.getWindow().getDecorView(), R.id.service_title));
        type(service, R.id.service_content, "卫生不好");
        click(service, R.id.service_send);
        waitForToast("举报信息已提交，请等待回复");
        assertTrue(service.isFinishing());
        JsonObject report = Backend.row("reports", "Storeid", "2");
        assertEquals("卫生不好", report.get("Usercontent").getAsString());
        assertEquals("1", report.get("Uid").getAsString());
    }

    @Test
    public void dishDetailAddsToCartFavouritesBuysAndShares() throws Exception {
        FoodStoreActivity store = store();
        ListView right = (ListView) store.findViewById(R.id.food_store_choose_food_right_listview);
        // Row 1 is dish 2; the detail screen loads it and then its evaluations.
        row(right, 1).findViewById(R.id.food_store_choose_food_right_listview_item_main).performClick();
        FoodDetailActivity detail = follow(store, FoodDetailActivity.class);
        ListView list = (ListView) detail.findViewById(R.id.food_detail_listview);
        waitUntil(() -> list.getAdapter() != null);
        View page = detail.getWindow().getDecorView();
        idle();
        assertEquals("鱼香肉丝盖饭", text(page, R.id.food_detail_title_name));
        assertEquals("12", text(page, R.id.food_detail_price));
        assertEquals("月售：90", text(page, R.id.food_detail_buy_num_of_month));
        assertEquals("好评率：50%", text(page, R.id.food_detail_evaluate_num));
        // The list has one item besides the evaluations, so 3 items mean 2 evaluations, and the
        // first evaluation sits at position 1.
        assertEquals(2, list.getAdapter().getCount() - 1);
        assertEquals("有点咸", text(row(list, 1), R.id.mall_detail_evaluate_item_content));

        // The quantity starts at 1 and the minus button keeps it at 1; two adds then make 3.
        click(detail, R.id.food_detail_sub);
        assertEquals("1", text(page, R.id.food_detail_mall_num));
        click(detail, R.id.food_detail_add);
        click(detail, R.id.food_detail_add);
        assertEquals("3", text(page, R.id.food_detail_mall_num));

        click(detail, R.id.food_detail_add_cart);
        waitForToast("已加入购物车");
        // The cart line is found by Shopid, which holds the dish id "2". It records the chosen
        // quantity 3 and the dish's store 1.
        JsonObject line = Backend.rows("carts", "Uid", "1").stream()
                .filter(c -> "2".equals(c.get("Shopid").getAsString())).findFirst().get();
        assertEquals(3, line.get("Number").getAsInt());
        assertEquals("1", line.get("Storeid").getAsString());

        click(detail, R.id.food_detail_collect);
        waitForToast("收藏成功！");
        assertFalse(Backend.rows("favourites", "Targetid", "2").isEmpty());

        click(detail, R.id.food_detail_buy_now);
        Intent buy = shadowOf(detail).getNextStartedActivity();
        // Buy-now passes a single FoodDetail, not a list, carrying quantity 3 and id "2"; the buy
        // screen shows one row for it.
        assertEquals(4, buy.getIntExtra("type", 0));
        FoodDetail bought = (FoodDetail) buy.getSerializableExtra("foods");
        assertEquals(3, bought.getNumber());
        assertEquals("2", bought.getId());
        BuyActivity pay = open(BuyActivity.class, buy);
        assertEquals(1, ((HeaderViewListAdapter) ((ListView) pay.findViewById(R.id.buy_listview)).getAdapter())
                .getWrappedAdapter().getCount());

        // Going to the cart opens the main screen with the cart tab as its current child activity.
        click(detail, R.id.food_detail_to_cart);
        MainActivity main = follow(detail, MainActivity.class);
        assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof CartActivity);

        click(detail, R.id.food_detail_share);
        // The share dialog's WeChat choice starts a chooser around a plain ACTION_SEND whose text
        // begins with the dish name and description, one per line.
        latestDialog().findViewById(R.id.share_dialog_wechat).performClick();
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("鱼香肉丝盖饭\n酸甜微辣\n"));
    }

    @Test
    public void favouritesOpenAndALongPressDeletes() throws Exception {
        CollectActivity collect = favourites();
        ListView dishes = field(collect, "listView2");
        ListView stores = field(collect, "listView3");
        // The seeded data gives the user one favourite dish and one favourite store.
        assertEquals(1, dishes.getAdapter().getCount());
        assertEquals(1, stores.getAdapter().getCount());
        assertEquals("红烧肉盖饭", text(row(dishes, 0), R.id.collect_listview_item_name));

        // Opening a favourite dish loads its detail by the favourite's dish id, so the title is
        // waited for rather than read at once.
        row(dishes, 0).findViewById(R.id.collect_listview_item_main_linear).performClick();
        FoodDetailActivity detail = follow(collect, FoodDetailActivity.class);
        waitUntil(() -> "红烧肉盖饭".equals(text(detail.getWindow().getDecorView(), R.id.food_detail_title_name)));

        click(collect, R.id.collect_store);
        row(stores, 0).findViewById(R.id.collect_listview_item_main_linear).performClick();
        // A favourite store starts FoodStoreActivity with the same extras a store list uses: id,
        // name and detail.
        Intent store = shadowOf(collect).getNextStartedActivity();
        assertEquals(FoodStoreActivity.class.getName(), store.getComponent().getClassName());
        assertEquals("1", store.getStringExtra("storeId"));
        assertEquals("一食堂快餐", store.getStringExtra("storeName"));
        assertEquals("家常快餐", store.getStringExtra("storeDetail"));

        click(collect, R.id.collect_food);
        // A long press asks for confirmation; the positive button deletes favourite 1 on the
        // server, the other favourite stays and the dish list empties.
        row(dishes, 0).findViewById(R.id.collect_listview_item_main_linear).performLongClick();
        ((AlertDialog) latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForToast("删除成功");
        assertEquals(0, dishes.getAdapter().getCount());
        assertNull(Backend.row("favourites", "Collectionid", "1"));
        assertNotNull(Backend.row("favourites", "Collectionid", "2"));
    }

    @Test
    public void dishVoteCountsVotesAndTakesANewDish() throws Exception {
        signIn();
        // The vote screen is built with a controller the test keeps, so it can be paused while the
        // add screen is in front and resumed afterwards.
        Activity me = tab(open(MainActivity.class), R.id.main_my_paofan);
        click(me, R.id.my_paofan_food_classify);
        Intent next = shadowOf(me).getNextStartedActivity();
        assertEquals(FoodStyleActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<FoodStyleActivity> controller = Robolectric.buildActivity(FoodStyleActivity.class, next).setup();
        FoodStyleActivity vote = controller.get();
        RecyclerView list = (RecyclerView) vote.findViewById(R.id.food_style_listview);
        GridView grid = field(vote, "gridView");
        // The list holds 3 vote dishes and the header grid 4 styles; both show their counts from
        // the server.
        waitUntil(() -> count(list) == 3);
        assertEquals(4, grid.getAdapter().getCount());
        assertEquals("票数:7", text(row(grid, 1), R.id.food_style_header_item_like_num));
        assertEquals("喜欢人数:8", text(row(list, 1), R.id.food_style_list_item_like_num));

        // The style vote raises grid row 1 from 7 to 8. The dish like raises list row 1, dish 101,
        // from 8 to 9, and Backend stores the 9.
        row(grid, 1).findViewById(R.id.food_style_header_item_like).performClick();
        waitUntil(() -> text(row(grid, 1), R.id.food_style_header_item_like_num).equals("票数:8"));
        row(list, 1).findViewById(R.id.food_style_list_item_like).performClick();
        waitUntil(() -> text(row(list, 1), R.id.food_style_list_item_like_num).equals("喜欢人数:9"));
        assertEquals(9, Backend.row("votedishes", "Id", "101").get("SumCount").getAsInt());

        click(vote, R.id.food_style_add);
        LikedFoodsActivity add = follow(vote, LikedFoodsActivity.class);
        // Pausing the vote screen lets the later resume be the point where the test expects the
        // list to show the new dish.
        controller.pause();
        // Saving checks the fields in order (name, style, then picture), and each save shows the
        // toast for the first one missing.
        click(add, R.id.liked_foods_save);
        assertEquals("请输入菜名", ShadowToast.getTextOfLatestToast());
        type(add, R.id.liked_foods_name, "酸菜鱼");
        click(add, R.id.liked_foods_save);
        assertEquals("请选择菜系", ShadowToast.getTextOfLatestToast());
        click(add, R.id.liked_foods_choose_type);
        // The style dialog appears only after its styles load, so the test polls until the dialog
        // holds the list.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.store_classify_dialog_listview) != null);
        ListView styles = (ListView) latestDialog().findViewById(R.id.store_classify_dialog_listview);
        assertEquals(4, styles.getAdapter().getCount());
        // Position 2 of the four styles is the one the new dish takes; its name shows on the add
        // screen.
        styles.performItemClick(row(styles, 2), 2, 2);
        assertEquals("小吃", text(add.getWindow().getDecorView(), R.id.liked_foods_style));
        click(add, R.id.liked_foods_save);
        assertEquals("请选择图片", ShadowToast.getTextOfLatestToast());

        click(add, R.id.liked_foods_add_img);
        latestDialog().findViewById(R.id.user_icon_dialog_album).performClick();
        // The album pick is answered with a content Uri whose stream reads a stub image registered
        // on the shadow ContentResolver.
        Uri photo = Uri.parse("content://media/external/images/media/7");
        shadowOf(add.getContentResolver()).registerInputStream(photo, new FileInputStream("stubs/data/Upload/food.png"));
        Intent pick = shadowOf(add).getNextStartedActivityForResult().intent;
        shadowOf(add).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        // Receiving the picked photo makes the screen start a crop request for it, answered with
        // RESULT_OK and no data.
        Intent crop = shadowOf(add).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        AccountTest.cropInto(crop, photo);
        shadowOf(add).receiveResult(crop, Activity.RESULT_OK, null);
        click(add, R.id.liked_foods_save);
        // With all three fields set, saving uploads the picture and adds the dish, then the add
        // screen finishes.
        waitForToast("添加成功！");
        assertTrue(add.isFinishing());

        controller.resume();
        // After resume the list holds 4 dishes; the new one comes last with its style, no likes
        // and a picture URL under the upload folder.
        waitUntil(() -> count(list) == 4);
        assertEquals("酸菜鱼", text(row(list, 3), R.id.food_style_list_item_name));
        assertEquals("小吃", text(row(list, 3), R.id.food_style_list_item_style));
        assertEquals("喜欢人数:0", text(row(list, 3), R.id.food_style_list_item_like_num));
        String image = Backend.row("votedishes", "Name", "酸菜鱼").get("Imgurl").getAsString();
        assertTrue(image.startsWith("http://203.0.113.10/Upload/"));
    }

    @Test
    public void aFailedPageOfAStyleIsAskedForAgain() throws Exception {
        addNoodleDishes();
        signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClassifyFoodsActivity.class);
        // The style list opens directly for style 2, and page 1 loads 20 dishes before the
        // failures start.
        ClassifyFoodsActivity foods = open(ClassifyFoodsActivity.class, intent.putExtra("styleId", "2"));
        XRecyclerView list = (XRecyclerView) foods.findViewById(R.id.classify_foods_listview);
        waitUntil(() -> count(list) == 20);
        String path = "/api/Shop/ShopInfoShow";
        failing(path, () -> {
            list.refresh();
            waitForToast("网络请求失败，请检查您的网络");
            // Both failures show the same text, so the toast record is cleared in between to see
            // that the second request fails too.
            ShadowToast.reset();
            list.scrollToPosition(19);
            waitForToast("网络请求失败，请检查您的网络");
        });
        // neither failure stops the list, and the failed page 2 is the next one asked for
        list.scrollToPosition(0);
        idle();
        list.scrollToPosition(19);
        waitUntil(() -> count(list) == 26);
        assertEquals(4, asked(path));
    }

    @Test
    public void dishDetailShowsWithoutEvaluationsAndWaitsForItselfBeforeCartOrBuy() throws Exception {
        signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FoodDetailActivity.class)
                .putExtra("mallId", "2").putExtra("couponId", "0");
        // While the dish itself fails to load, add-to-cart and buy-now do nothing: no activity
        // starts and no cart request is sent.
        failing("/api/Shop/GetShopInfoByID", () -> {
            FoodDetailActivity detail = open(FoodDetailActivity.class, intent);
            waitForToast("网络请求失败，请检查您的网络");
            click(detail, R.id.food_detail_add_cart);
            click(detail, R.id.food_detail_buy_now);
            assertNull(shadowOf(detail).getNextStartedActivity());
        });
        assertEquals(0, asked("/api/ShoppingCart/ShoppingCartAdd"));

        // When only evaluations fail, the dish name and price still show, and the list holds only
        // its extra item, so the count minus 1 is 0.
        failing("/api/Evaluation/EvaluationShopSel", () -> {
            FoodDetailActivity detail = open(FoodDetailActivity.class, intent);
            ListView list = (ListView) detail.findViewById(R.id.food_detail_listview);
            waitUntil(() -> list.getAdapter() != null);
            assertEquals("网络请求失败，请检查您的网络", ShadowToast.getTextOfLatestToast());
            idle();
            assertEquals("鱼香肉丝盖饭", text(detail.getWindow().getDecorView(), R.id.food_detail_name));
            assertEquals("12", text(detail.getWindow().getDecorView(), R.id.food_detail_price));
            assertEquals(0, list.getAdapter().getCount() - 1);
        });
    }

    @Test
    public void aRecycledVoteRowWithoutAPictureShowsNoOtherDishesPicture() throws Exception {
        // Twenty vote dishes without a picture, ids "200" to "219", join the 3 others for 23 rows.
        for (int i = 0; i < 20; i++) {
            JsonObject dish = new JsonObject();
            dish.addProperty("Id", String.valueOf(200 + i));
            dish.addProperty("Name", "菜" + i);
            dish.addProperty("Styleid", "1");
            dish.addProperty("Schoolid", "1");
            dish.addProperty("SumCount", 0);
            Backend.table("votedishes").add(dish);
        }
        signIn();
        FoodStyleActivity vote = open(FoodStyleActivity.class);
        RecyclerView list = (RecyclerView) vote.findViewById(R.id.food_style_listview);
        waitUntil(() -> count(list) == 23);
        ImageView first = (ImageView) row(list, 1).findViewById(R.id.food_style_list_item_icon);
        // Waiting until row 1 shows a loaded picture rather than the placeholder ensures a picture
        // exists that a recycled view could carry.
        waitUntil(() -> shadowOf(first.getDrawable()).getCreatedFromResId() != R.mipmap.mall_placeholder_square);
        // The list scrolls in 100-pixel steps, at most 30, while it can still scroll down. Each
        // step checks the rows on screen.
        for (int step = 0; step < 30 && list.canScrollVertically(1); step++) {
            list.scrollBy(0, 100);
            idle();
            for (int i = 0; i < list.getChildCount(); i++) {
                int position = list.getChildAdapterPosition(list.getChildAt(i));
                // The test treats positions above 2 as the added dishes, so each must show no
                // drawable or the placeholder, never another dish's picture.
                if (position > 2) {
                    android.graphics.drawable.Drawable icon = ((ImageView) list.getChildAt(i)
                            .findViewById(R.id.food_style_list_item_icon)).getDrawable();
                    assertTrue("row " + position + " shows a picture of another dish",
                            icon == null || shadowOf(icon).getCreatedFromResId() == R.mipmap.mall_placeholder_square);
                }
            }
        }
    }
}
