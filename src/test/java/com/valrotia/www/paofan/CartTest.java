/*
 * Robolectric UI tests that drive the cart, checkout, payment, address and coupon screens by
 * tapping views, and then check both the screen text and the rows written to the in-memory
 * Backend. Each tap is followed by settling the main looper, so posted work runs before the next
 * assertion. Helpers find list rows by their shown text and open the activity each screen started.
 * They also hand finished screens' results back by hand. PayTask's paid answer and the default
 * time zone are shared static state, and they are reset after every test.
 */
package com.valrotia.www.paofan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.valrotia.www.paofan.activity.BuyActivity;
import com.valrotia.www.paofan.activity.CartActivity;
import com.valrotia.www.paofan.activity.ChangeOrAddAddressActivity;
import com.valrotia.www.paofan.activity.ChooseAddressDetailActivity;
import com.valrotia.www.paofan.activity.MainActivity;
import com.valrotia.www.paofan.activity.MyCouponActivity;
import com.valrotia.www.paofan.activity.StudentMessageActivity;
import com.valrotia.www.paofan.activity.TakeAddressActivity;
import com.valrotia.www.paofan.view.PayDialog;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import backend.Backend;

/** Cart, checkout, payment, addresses and coupons, from the screens the user starts at. */
public class CartTest extends AppTestBase {
    /**
     * Toast expected when the online payment is not answered as paid: the orders are still
     * written, but the checkout screen stays open.
     */
    private static final String ORDERS_LATER = "支付失败，请到待付款中查看";

    /**
     * Both the paid answer and the default time zone are process-wide, so a test that changes
     * either would leak into the next one. Passing null makes TimeZone fall back to the system
     * zone.
     */
    @After
    public void resetPaymentAndTimeZone() {
        PayTask.answerPaidForTests(false);
        TimeZone.setDefault(null);
    }

    private static void settle() {
        // Advances the main looper's virtual clock by 200 ms, which runs the immediate and delayed
        // tasks a click posted; every tap and row pick ends with it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    /** Signs in and opens the cart tab with the seeded cart (一食堂快餐: 红烧肉盖饭 15 x2; 二食堂面馆: 兰州牛肉面 10 x1). */
    private static CartActivity cartTab() throws InterruptedException {
        signIn();
        CartActivity cart = (CartActivity) tab(open(MainActivity.class), R.id.main_cart);
        // The lambda rereads expandableListView because it stays null until the cart has loaded.
        // The wait ends only once the second store's dish row is laid out.
        waitUntil(() -> cart.expandableListView != null && row(cart.expandableListView, "兰州牛肉面") != null);
        return cart;
    }

    /** A view of the shown list row that holds the text. */
    private static View in(ViewGroup list, String text, int id) {
        View row = row(list, text);
        assertNotNull("no row " + text, row);
        return row.findViewById(id);
    }

    private static View row(ViewGroup list, String text) {
        // Only laid-out children are searched, so a row scrolled off a ListView is not found. The
        // first child whose subtree holds the text wins.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (find(list.getChildAt(i), text) != null) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static void tap(View view) {
        view.performClick();
        settle();
    }

    private static void pickRow(ListView list, int position) {
        // The child index doubles as adapter position and id, which holds only while the list is
        // unscrolled.
        list.performItemClick(list.getChildAt(position), position, position);
        settle();
    }

    /** Hands the finished screen's result back to the screen that started it. */
    private static void returnResult(Activity from, Activity to) {
        // Robolectric matches the started intent to its request code and calls the caller's
        // onActivityResult. The assertion stops a result being handed back from a screen that
        // never finished.
        assertTrue(from.isFinishing());
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    static <T extends Activity> ActivityController<T> followKept(Activity from, Class<T> type) {
        // Unlike follow, this returns the controller, so a test can later pause and resume the
        // screen to make it reload.
        return Robolectric.buildActivity(type, shadowOf(from).getNextStartedActivity()).setup();
    }

    // ---- checkout ----

    /** Checks out the whole cart (select all, 结算) and waits for the preselected address. */
    private static BuyActivity checkoutAll() throws InterruptedException {
        CartActivity cart = cartTab();
        tap(cart.allCheck);
        tap(cart.ok);
        BuyActivity buy = follow(cart, BuyActivity.class);
        // getLatestDialog must not be null here, so the checkout screen must have shown a dialog;
        // the wait ends when that dialog closes.
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        return buy;
    }

    /** The checkout list's header (the address) or footer (the choices and the total). */
    private static View part(BuyActivity buy, boolean header) {
        ListView list = (ListView) buy.findViewById(R.id.buy_listview);
        // Position 0 is the header and count - 1 the footer. Tests keep a header TextView and read
        // it again after later changes, so they rely on getView handing back the same view for a
        // position.
        return list.getAdapter().getView(header ? 0 : list.getCount() - 1, null, list);
    }

    private static View part(BuyActivity buy, boolean header, int id) {
        return part(buy, header).findViewById(id);
    }

    private static String footer(BuyActivity buy, int id) {
        return ((TextView) part(buy, false, id)).getText().toString();
    }

    /** Picks an option (R.id.buy_choose_dialog_1 or _2) in the dialog of a footer row. */
    private static void choose(BuyActivity buy, int footerRow, int option) {
        tap(part(buy, false, footerRow));
        // The option is looked up in whichever dialog was shown last, so the footer tap must be
        // the one that opened it.
        tap(ShadowDialog.getLatestDialog().findViewById(option));
    }

    /** Picks tomorrow's first slot, 06:00. */
    private static void chooseTomorrowSix(BuyActivity buy) {
        tap(part(buy, false, R.id.buy_footer_choose_time));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The today tab shows only when slots remain today, as under the morning zone set by the
        // checkout test. Otherwise the list already offers tomorrow's slots.
        if (dialog.findViewById(R.id.buy_choose_time_today).getVisibility() == View.VISIBLE) {
            tap(dialog.findViewById(R.id.buy_choose_time_tomorrow));
        }
        pickRow((ListView) dialog.findViewById(R.id.buy_choose_time_listview), 0);
        assertEquals("06:00", footer(buy, R.id.buy_footer_time));
    }

    private static void pay(BuyActivity buy, String toast) throws InterruptedException {
        tap(part(buy, false, R.id.buy_footer_to_pay));
        Dialog pay = ShadowDialog.getLatestDialog();
        // Fails if the to-pay tap only produced a missing-choice toast instead of the payment
        // dialog.
        assertTrue(pay instanceof PayDialog);
        tap(pay.findViewById(R.id.pay_dialog_pay));
        waitForToast(toast);
    }

    private static JsonObject newOrder() {
        JsonArray orders = Backend.table("orders");
        // Orders are appended, so the last row is the latest; after a two-store checkout, the row
        // before it is the other store's order.
        return orders.get(orders.size() - 1).getAsJsonObject();
    }

    private static String str(JsonObject row, String field) {
        // Gson's get returns null for an absent field, so a missing field fails with a
        // NullPointerException rather than an assertion message.
        return row.get(field).getAsString();
    }

    private static String tomorrow() {
        // 86400000 ms is one day, and the date is formatted in the default zone, so under a
        // shifted zone it follows the shifted local date.
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 86400000L));
    }

    /**
     * From the seed: the pork rice alone is 2 x 15 = 30.0 with count 2. Select all adds the noodle
     * (count 3, total 40), and one more noodle gives 30 + 2 x 10 = 50.0. Unchecking the second
     * store drops the total to 30.0, and rechecking it restores count 4.
     */
    @Test
    public void cartSelectionKeepsCountTotalAndCheckoutRight() throws Exception {
        CartActivity cart = cartTab();
        assertNotNull(row(cart.expandableListView, "一食堂快餐"));
        assertNotNull(row(cart.expandableListView, "二食堂面馆"));
        assertFalse(cart.ok.isClickable());
        tap(in(cart.expandableListView, "红烧肉盖饭", R.id.cart_listview_item_item_choose_mall));
        assertEquals("购物车(2)", text(cart, R.id.cart_title_num));
        assertEquals("30.0", text(cart, R.id.cart_all_price));
        assertTrue(cart.ok.isClickable());
        // select all keeps the item chosen before
        tap(cart.allCheck);
        assertEquals("购物车(3)", text(cart, R.id.cart_title_num));
        tap(in(cart.expandableListView, "兰州牛肉面", R.id.cart_listview_item_item_add));
        assertEquals("50.0", text(cart, R.id.cart_all_price));
        assertEquals("x2", ((TextView) in(cart.expandableListView, "兰州牛肉面",
                R.id.cart_listview_item_item_right_mall_num)).getText().toString());
        tap(in(cart.expandableListView, "二食堂面馆", R.id.cart_item_check_current_store));
        assertEquals("30.0", text(cart, R.id.cart_all_price));
        assertFalse(cart.allCheck.isChecked());
        tap(in(cart.expandableListView, "二食堂面馆", R.id.cart_item_check_current_store));
        assertTrue(cart.allCheck.isChecked());
        assertEquals("购物车(4)", text(cart, R.id.cart_title_num));
        tap(cart.ok);
        BuyActivity buy = follow(cart, BuyActivity.class);
        assertEquals(1, buy.getIntent().getIntExtra("type", 0));
        assertEquals(2, ((List<?>) buy.getIntent().getSerializableExtra("foods")).size());
        assertEquals("50.0", footer(buy, R.id.buy_footer_all_price));
    }

    @Test
    public void decimalPricesAddUpToTheCentInTheCartAndAtCheckout() throws Exception {
        // The totals show dish 1 is the x2 dish: 2 x 16.8 + 12.3 = 45.9, then 2 x 16.8 + 2 x 12.3
        // = 58.2. The text must match exactly, so an unrounded double sum would fail.
        Backend.row("dishes", "Id", "1").addProperty("Price", 16.8);
        Backend.row("dishes", "Id", "4").addProperty("Price", 12.3);
        CartActivity cart = cartTab();
        tap(in(cart.expandableListView, "红烧肉盖饭", R.id.cart_listview_item_item_choose_mall));
        tap(cart.allCheck);
        assertEquals("45.9", text(cart, R.id.cart_all_price));
        tap(in(cart.expandableListView, "兰州牛肉面", R.id.cart_listview_item_item_add));
        assertEquals("58.2", text(cart, R.id.cart_all_price));
        tap(cart.ok);
        assertEquals("58.2", footer(follow(cart, BuyActivity.class), R.id.buy_footer_all_price));
    }

    @Test
    public void deletingAStoreThenSelectingAllAndClearingTheCart() throws Exception {
        CartActivity cart = cartTab();
        tap(in(cart.expandableListView, "红烧肉盖饭", R.id.cart_listview_item_item_choose_mall));
        // The deleted dish was its store's only one, so the store row goes too and one cart row is
        // left.
        tap(in(cart.expandableListView, "红烧肉盖饭", R.id.cart_listview_item_item_delete));
        confirm();
        waitForToast("删除成功");
        settle();
        assertEquals(1, Backend.rows("carts", "Uid", "1").size());
        assertNull(row(cart.expandableListView, "一食堂快餐"));
        // With nothing selected, the title shows no count and checkout is off.
        assertEquals("购物车", text(cart, R.id.cart_title_num));
        assertFalse(cart.ok.isClickable());
        tap(cart.allCheck);
        assertEquals("购物车(1)", text(cart, R.id.cart_title_num));
        assertEquals("10.0", text(cart, R.id.cart_all_price));
        tap(cart.findViewById(R.id.cart_clean));
        confirm();
        waitForToast("购物车已清空");
        assertTrue(Backend.rows("carts", "Uid", "1").isEmpty());
        assertEquals(View.VISIBLE, cart.nullBg.getVisibility());
        assertEquals("购物车", text(cart, R.id.cart_title_num));
        assertFalse(cart.ok.isClickable());
    }

    @Test
    public void favouritingACartItem() throws Exception {
        CartActivity cart = cartTab();
        tap(in(cart.expandableListView, "兰州牛肉面", R.id.cart_listview_item_item_collect));
        waitForToast("收藏成功！");
        // Only the request path is checked, not any stored row.
        assertTrue(Backend.REQUESTS.contains("/api/collection/insertshop"));
    }

    @Test
    public void payShowsWhatIsMissing() throws Exception {
        // Removing the only address means nothing is preselected, so paying stops at the address
        // check first.
        Backend.table("addresses").remove(0);
        BuyActivity buy = checkoutAll();
        tap(part(buy, false, R.id.buy_footer_to_pay));
        assertEquals("请添加收货地址", ShadowToast.getTextOfLatestToast());
        addRow("addresses", "{\"id\":\"7\",\"Uid\":\"1\",\"Name\":\"小泡\",\"Phonenumber\":\"13800000001\","
                + "\"PCD\":\"江苏省无锡市滨湖区\",\"Address\":\"北区1号楼\",\"Addressid\":\"101\"}");
        tap(part(buy, true));
        TakeAddressActivity take = follow(buy, TakeAddressActivity.class);
        ListView list = (ListView) take.findViewById(R.id.take_address_listview);
        waitUntil(() -> list.getChildCount() == 1);
        pickRow(list, 0);
        returnResult(take, buy);
        // Each pay tap reports the first choice still missing, in this order: delivery mode,
        // payment type, time. The first two are then chosen; the time never is.
        String[] missing = {"请选择送餐方式", "请选择支付方式", "请选择送餐/取餐时间"};
        int[][] choices = {{R.id.buy_footer_choose_take_or_send, R.id.buy_choose_dialog_1},
                {R.id.buy_footer_choose_pay_type, R.id.buy_choose_dialog_2}};
        for (int i = 0; i < missing.length; i++) {
            tap(part(buy, false, R.id.buy_footer_to_pay));
            assertEquals(missing[i], ShadowToast.getTextOfLatestToast());
            if (i < choices.length) {
                choose(buy, choices[i][0], choices[i][1]);
            }
        }
        // No order request goes out while any choice is missing.
        assertFalse(Backend.REQUESTS.contains("/api/orderinfo/orderinfoadd"));
    }

    /**
     * The zone's offset is 8 h minus the milliseconds elapsed in the current UTC day, so local
     * time reads UTC midnight plus 8 h. For example, at 15:30 UTC the offset is -7.5 h and the
     * clock shows 08:00. The offset always lies between -16 h and +8 h.
     */
    @Test
    public void checkoutWithAPickedAddressDeliveryCouponTimeAndNoteThenUnpaidOnline() throws Exception {
        // eight in the morning here, so that the time dialog offers today's slots beside tomorrow's
        TimeZone.setDefault(new SimpleTimeZone((int) (8 * 3600000L - System.currentTimeMillis() % 86400000L), "morning"));
        addRow("addresses", "{\"id\":\"2\",\"Uid\":\"1\",\"Name\":\"小饭同学\",\"Phonenumber\":\"13900000000\","
                + "\"PCD\":\"江苏省南京市玄武区\",\"Address\":\"北区2号楼\",\"Addressid\":\"102\"}");
        addRow("usercoupons", "{\"Id\":\"9\",\"Uid\":\"1\",\"Couponid\":\"9\",\"Content\":\"满100减20元\","
                + "\"Expiredate\":\"2027-06-30\",\"Integral\":0,\"Price\":20}");
        BuyActivity buy = checkoutAll();
        TextView name = (TextView) part(buy, true, R.id.buy_header_name);
        assertEquals("小泡", name.getText().toString());
        // the address list's back arrow changes nothing
        tap(part(buy, true));
        TakeAddressActivity take = follow(buy, TakeAddressActivity.class);
        tap(take.findViewById(R.id.take_address_back));
        returnResult(take, buy);
        assertEquals("小泡", name.getText().toString());
        tap(part(buy, true));
        take = follow(buy, TakeAddressActivity.class);
        ListView addresses = (ListView) take.findViewById(R.id.take_address_listview);
        waitUntil(() -> addresses.getChildCount() == 2);
        pickRow(addresses, 1);
        returnResult(take, buy);
        assertEquals("小饭同学", name.getText().toString());
        assertEquals("北区2号楼", ((TextView) part(buy, true, R.id.buy_header_address)).getText().toString());
        // delivery chosen twice costs one freight per store, once
        choose(buy, R.id.buy_footer_choose_take_or_send, R.id.buy_choose_dialog_2);
        choose(buy, R.id.buy_footer_choose_take_or_send, R.id.buy_choose_dialog_2);
        // Two stores give 2.0 freight, one per store, so the total is 40 + 2 = 42.0; choosing
        // delivery again does not add a second charge.
        assertEquals("2.0", footer(buy, R.id.buy_footer_freight_price));
        assertEquals("42.0", footer(buy, R.id.buy_footer_all_price));
        // Shows online payment although the payment type was never picked.
        assertEquals("在线支付", footer(buy, R.id.buy_footer_pay_type));
        // coupons: the store is chosen, and a store whose own total is below the coupon is refused
        tap(part(buy, false, R.id.buy_footer_coupon));
        MyCouponActivity coupons = follow(buy, MyCouponActivity.class);
        ViewGroup couponList = (ViewGroup) coupons.findViewById(R.id.my_coupon_listview);
        waitUntil(() -> row(couponList, "满100减20元") != null);
        tap(in(couponList, "满100减20元", R.id.score_exchange_listview_item_main));
        ListView stores = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.buy_choose_coupon_store_listview);
        settle();
        // Each store is listed with its own food total, 30.0 and 10.0, without freight.
        assertNotNull(row(stores, "￥30.0"));
        assertNotNull(row(stores, "￥10.0"));
        pickRow(stores, 1);
        // Row 1 is the 10.0 store. The coupon is refused with a toast, and the coupon screen stays
        // open for another pick.
        assertEquals("抵用金额不足，请重新选择", ShadowToast.getTextOfLatestToast());
        assertFalse(coupons.isFinishing());
        // This coupon was not added above, so it comes from the seed; row 0 is the 30.0 store.
        tap(in(couponList, "满20减3元", R.id.score_exchange_listview_item_main));
        pickRow((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.buy_choose_coupon_store_listview), 0);
        returnResult(coupons, buy);
        assertEquals("满20减3元", footer(buy, R.id.buy_footer_coupon_name));
        // 42 - 3 = 39.0.
        assertEquals("39.0", footer(buy, R.id.buy_footer_all_price));
        chooseTomorrowSix(buy);
        // the time dialog opened again and closed without a choice keeps tomorrow's slot
        tap(part(buy, false, R.id.buy_footer_choose_time));
        // Cancelling picks nothing, so the footer must keep 06:00, as the order's Eatdate below
        // confirms.
        ShadowDialog.getLatestDialog().cancel();
        ((TextView) part(buy, false, R.id.buy_footer_note)).setText("少放辣");
        pay(buy, ORDERS_LATER);
        // The unpaid toast with the screen still open is the default PayTask answer.
        assertFalse(buy.isFinishing());
        // one order per store, each with its items, one freight and its phone; the coupon on the store chosen
        JsonArray orders = Backend.table("orders");
        // Second-to-last is the first store's order: 30 food + 1 freight = 31 in SumPrice, with
        // the 3 off kept apart in Couponprice.
        JsonObject first = orders.get(orders.size() - 2).getAsJsonObject();
        assertEquals(1, first.getAsJsonArray("ShopModels").size());
        assertEquals(31, first.get("SumPrice").getAsDouble(), 0.001);
        assertEquals(3, first.get("Couponprice").getAsDouble(), 0.001);
        assertEquals("1", str(first, "Couponid"));
        assertEquals("051085000001", str(first, "Businessphone"));
        JsonObject order = newOrder();
        assertEquals("2", str(order, "Storeid"));
        assertEquals(1, order.get("Ordercount").getAsInt());
        // 10 + 1 freight = 11, and this store carries no coupon.
        assertEquals(11, order.get("SumPrice").getAsDouble(), 0.001);
        assertEquals(0, order.get("Couponprice").getAsDouble(), 0.001);
        assertEquals("051085000002", str(order, "Businessphone"));
        // The asserts fix these codes for this path: Isstate 0 while unpaid, Paymenttype 1 for
        // online, Takemealtype 0 for the delivery option.
        assertEquals(0, order.get("Isstate").getAsInt());
        assertEquals(0, order.get("Takemealtype").getAsInt());
        assertEquals(1, order.get("Paymenttype").getAsInt());
        assertEquals(tomorrow() + " 06:00", str(order, "Eatdate"));
        assertEquals("少放辣", str(order, "Memo"));
        assertEquals("小饭同学", str(order, "Username"));
        assertEquals("13900000000", str(order, "Phoneumber"));
        assertEquals("江苏省南京市玄武区北区2号楼", str(order, "Address"));
        // The cart is emptied and the user-coupon row with Id 1 is gone even though payment
        // failed.
        assertTrue(Backend.rows("carts", "Uid", "1").isEmpty());
        assertNull(Backend.row("usercoupons", "Id", "1"));
    }

    @Test
    public void cashOnDeliveryOrderOfOneStoreWaitsForDelivery() throws Exception {
        CartActivity cart = cartTab();
        // Checking the first store selects only its pork rice, 30.0.
        tap(in(cart.expandableListView, "一食堂快餐", R.id.cart_item_check_current_store));
        tap(cart.ok);
        BuyActivity buy = follow(cart, BuyActivity.class);
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        choose(buy, R.id.buy_footer_choose_take_or_send, R.id.buy_choose_dialog_1);
        choose(buy, R.id.buy_footer_choose_pay_type, R.id.buy_choose_dialog_2);
        chooseTomorrowSix(buy);
        // This path ends with the success toast and a finished screen without the PayTask paid
        // answer being set.
        pay(buy, "支付成功！");
        assertTrue(buy.isFinishing());
        JsonObject order = newOrder();
        assertEquals(1, order.get("Isstate").getAsInt());
        // 30 with no freight: option 1 of the take-or-send dialog adds none, unlike option 2 in
        // the checkout test.
        assertEquals(30, order.get("SumPrice").getAsDouble(), 0.001);
        assertEquals("1", str(order, "Addressid"));
        assertEquals("小泡", str(order, "Username"));
        assertEquals("江苏省无锡市滨湖区北区1号楼", str(order, "Address"));
        assertEquals(1, Backend.rows("carts", "Uid", "1").size());
        // Only the unselected dish's row, shop 4, stays in the cart.
        assertEquals("4", str(Backend.rows("carts", "Uid", "1").get(0), "Shopid"));
    }

    @Test
    public void anOnlinePaymentThatGoesThroughPaysEachStoresOrder() throws Exception {
        // With PayTask answering paid, both store orders reach state 1 and the checkout closes.
        PayTask.answerPaidForTests(true);
        BuyActivity buy = checkoutAll();
        choose(buy, R.id.buy_footer_choose_take_or_send, R.id.buy_choose_dialog_1);
        choose(buy, R.id.buy_footer_choose_pay_type, R.id.buy_choose_dialog_1);
        chooseTomorrowSix(buy);
        pay(buy, "支付成功！");
        assertTrue(buy.isFinishing());
        JsonArray orders = Backend.table("orders");
        assertEquals(1, orders.get(orders.size() - 2).getAsJsonObject().get("Isstate").getAsInt());
        assertEquals(1, newOrder().get("Isstate").getAsInt());
    }

    @Test
    public void addressesAreListedAddedEditedAndDeleted() throws Exception {
        signIn();
        Activity my = myPage();
        tap(my.findViewById(R.id.my_paofan_student_message));
        StudentMessageActivity student = follow(my, StudentMessageActivity.class);
        tap(student.findViewById(R.id.student_message_send_address));
        // followKept, so the address list can later be paused and resumed to reload after each
        // save.
        ActivityController<TakeAddressActivity> takeRun = followKept(student, TakeAddressActivity.class);
        TakeAddressActivity take = takeRun.get();
        ListView list = (ListView) take.findViewById(R.id.take_address_listview);
        waitUntil(() -> row(list, "江苏省无锡市滨湖区北区1号楼") != null);
        // add, with the region picker and a building
        tap(take.findViewById(R.id.take_address_add));
        ChangeOrAddAddressActivity add = follow(take, ChangeOrAddAddressActivity.class);
        type(add, R.id.change_or_add_address_name, "小饭");
        type(add, R.id.change_or_add_address_phone, "13900000002");
        tap(add.findViewById(R.id.change_or_add_address_regionalism_ll));
        Dialog picker = ShadowDialog.getLatestDialog();
        List<ListView> levels = new ArrayList<>();
        // The picker's list views are gathered depth first, and the first three are used as region
        // levels with rows 1, 1 and 2 picked.
        collectLists(picker.getWindow().getDecorView(), levels);
        pickRow(levels.get(0), 1);
        pickRow(levels.get(1), 1);
        pickRow(levels.get(2), 2);
        tap(find(picker.getWindow().getDecorView(), "确定"));
        assertEquals("江苏省苏州市姑苏区", text(add, R.id.change_or_add_address_regionalism));
        tap(add.findViewById(R.id.change_or_add_address_detail_ll));
        ChooseAddressDetailActivity buildings = follow(add, ChooseAddressDetailActivity.class);
        ListView buildingList = (ListView) buildings.findViewById(R.id.choose_address_detail_listview);
        waitUntil(() -> row(buildingList, "北区2号楼") != null);
        pickRow(buildingList, 1);
        returnResult(buildings, add);
        assertEquals("北区2号楼", text(add, R.id.change_or_add_address_detail));
        tap(add.findViewById(R.id.change_or_add_address_save));
        waitForToast("添加成功");
        assertTrue(add.isFinishing());
        // The new row gets id "2", and its Addressid "102" comes from the picked building.
        JsonObject added = Backend.row("addresses", "id", "2");
        assertEquals("江苏省苏州市姑苏区", str(added, "PCD"));
        assertEquals("102", str(added, "Addressid"));
        // Pausing and resuming the kept screen makes the list reload and show the new address.
        takeRun.pause().resume();
        waitUntil(() -> row(list, "江苏省苏州市姑苏区北区2号楼") != null);
        // edit the new one
        pickRow(list, 1);
        ChangeOrAddAddressActivity edit = follow(take, ChangeOrAddAddressActivity.class);
        assertEquals("小饭", text(edit, R.id.change_or_add_address_name));
        type(edit, R.id.change_or_add_address_name, "小饭饭");
        tap(edit.findViewById(R.id.change_or_add_address_save));
        waitForToast("修改成功");
        // added was fetched before the edit yet shows the new name, so the backend updates that
        // row object in place.
        assertEquals("小饭饭", str(added, "Name"));
        assertEquals("江苏省苏州市姑苏区", str(added, "PCD"));
        takeRun.pause().resume();
        waitUntil(() -> row(list, "小饭饭") != null);
        // delete the first after its confirm
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        confirm();
        waitUntil(() -> list.getAdapter().getCount() == 1);
        assertNull(Backend.row("addresses", "id", "1"));
    }

    private static void collectLists(View view, List<ListView> found) {
        // ListViews are added in pre-order, a parent before its descendants.
        if (view instanceof ListView) {
            found.add((ListView) view);
        }
        // The instanceof check in the loop condition ends the loop at once for leaf views.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collectLists(((ViewGroup) view).getChildAt(i), found);
        }
    }

    @Test
    public void myCouponsShowWithTheirExpiry() throws Exception {
        signIn();
        Activity my = myPage();
        tap(my.findViewById(R.id.my_paofan_my_coupon));
        MyCouponActivity coupons = follow(my, MyCouponActivity.class);
        ViewGroup list = (ViewGroup) coupons.findViewById(R.id.my_coupon_listview);
        waitUntil(() -> row(list, "满20减3元") != null);
        // Exactly one coupon row is shown, and its expiry date appears within the list.
        assertEquals(1, list.getChildCount());
        assertNotNull(find(list, "2027-06-30"));
    }
}
