/*
 * Drives the app's order screens under Robolectric against the in-process Backend. Each test edits
 * backend rows (an order's state or coupon, the user's key, the orders table) to set up its case,
 * then signs in and opens OrderActivity from a row on the 我的 page. It reads rows as the '|'-joined
 * visible texts and checks both the screen and the backend rows and request log afterwards. The
 * helpers build on each other: orders() waits for the first page, row() lays out one row of the
 * current tab's list, and tap()/press() click it and idle the main looper so the click's effects
 * land before the next check. PayTask is made to answer paid in one test, and the @After puts it
 * back to unpaid.
 */
package com.valrotia.www.paofan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.valrotia.www.paofan.activity.BuyActivity;
import com.valrotia.www.paofan.activity.CheckRefundActivity;
import com.valrotia.www.paofan.activity.FoodDetailActivity;
import com.valrotia.www.paofan.activity.FoodEvaluateActivity;
import com.valrotia.www.paofan.activity.FoodStoreActivity;
import com.valrotia.www.paofan.activity.OrderActivity;
import com.valrotia.www.paofan.activity.OrderDetailActivity;
import com.valrotia.www.paofan.activity.ServiceActivity;
import com.valrotia.www.paofan.model.Evaluate;
import com.valrotia.www.paofan.model.FoodEvaluate;
import com.valrotia.www.paofan.model.FoodStoreEvaluateItem;
import com.valrotia.www.paofan.model.Order;
import com.valrotia.www.paofan.model.OrderMall;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.Backend;

public class OrderTest extends AppTestBase {
    @After
    public void payUnpaidAgain() {
        // Resets PayTask to answer unpaid, so the payment test's switch to paid never carries into
        // the next test, which expects a failed payment by default.
        PayTask.answerPaidForTests(false);
    }

    /** Signs in and taps one of 我的's order rows; waits for the tab's first page. */
    private static OrderActivity orders(int row) throws Exception {
        // Signing in has to come first: signed out, an order row on the 我的 page opens nothing, as
        // the first test checks.
        signIn();
        return orders(myPage(), row);
    }

    private static OrderActivity orders(Activity page, int row) throws Exception {
        click(page, row);
        OrderActivity orders = follow(page, OrderActivity.class);
        // The tab's first page arrives asynchronously, and orderAdapter stays null until then, so
        // callers can read orders.orders right after this returns.
        waitUntil(() -> orders.orderAdapter != null);
        return orders;
    }

    /**
     * Keeps the list's order, so an equals check on the result also checks how the orders are
     * sorted.
     */
    private static List<String> numbers(List<Order> orders) {
        List<String> numbers = new ArrayList<>();
        for (Order order : orders) {
            numbers.add(order.getStoreorderid());
        }
        return numbers;
    }

    private static XRecyclerView list(OrderActivity orders) throws Exception {
        // Each tab has its own list field, named by the 1-based tab: page 0 reads listView1, page
        // 3 (待评价) reads listView4. Reflection is used because the fields are not public.
        Field field = OrderActivity.class.getDeclaredField("listView" + (orders.viewPager.getCurrentItem() + 1));
        field.setAccessible(true);
        return (XRecyclerView) field.get(orders);
    }

    /** The laid-out row of the current tab's list at that position. */
    private static View row(OrderActivity orders, int position) throws Exception {
        XRecyclerView list = list(orders);
        // A row has no view holder until the list has laid it out, so scroll there and wait.
        // Scrolling to the last loaded row is also how the paging tests set off a load-more.
        list.scrollToPosition(position);
        waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void press(View view) {
        view.performClick();
        // Runs what the click posted (dialogs, adapter updates) before the caller asserts
        // anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void tap(View parent, int id) {
        press(parent.findViewById(id));
    }

    /** The visible texts under a view, each followed by '|'. */
    private static String text(View view) {
        StringBuilder text = new StringBuilder();
        collect(view, text);
        return text.toString();
    }

    private static void collect(View view, StringBuilder text) {
        // A GONE or INVISIBLE view and its whole subtree add nothing, so a hidden button's label
        // never shows up in the text.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and EditTexts are TextViews too, so their labels count. Children are visited
        // depth-first in layout order, which is the order the expected strings are written in.
        if (view instanceof TextView) {
            text.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    private static JsonObject order(String number) {
        // Looks the row up by Storeorderid. The tests change what the server answers by calling
        // addProperty on the returned object, and return null once the row is removed.
        return Backend.row("orders", "Storeorderid", number);
    }

    private static int state(String number) {
        // The asserts in this class trace the states: 0 while waiting for payment, 1 after paying,
        // 2 after receipt is confirmed, 3 after evaluation, and 4 after a refund request.
        return order(number).get("Isstate").getAsInt();
    }

    @Test
    public void eachOrderRowOpensItsTabWithTheUsersOrdersAndPullRefreshes() throws Exception {
        Activity page = myPage();
        click(page, R.id.my_paofan_wait_pay);
        // While signed out, tapping 待付款 starts no activity at all.
        assertNull("signed out: nothing opens", shadowOf(page).getNextStartedActivity());
        signIn();
        // Parallel arrays indexed by tab. rows[tab] opens the tab, numbers[tab] are the order ids
        // it must list, and states[tab] is the label expected right after the store name in the
        // first row. The all-orders tab uses "", so only the store is checked there.
        int[] rows = {R.id.my_paofan_my_order, R.id.my_paofan_wait_pay, R.id.my_paofan_wait_take, R.id.my_paofan_wait_evaluate};
        String[][] numbers = {{"1001", "1003", "1002", "1004"}, {"1001"}, {"1003"}, {"1002"}};
        String[] states = {"", "等待买家付款|", "待收货|", "待评价|"};
        String[] stores = {"一食堂快餐", "一食堂快餐", "三食堂小吃", "二食堂面馆"};
        OrderActivity orders = null;
        for (int tab = 0; tab < 4; tab++) {
            // Each pass opens a new OrderActivity from the same page, so after the loop orders is
            // the 待评价 tab.
            orders = orders(page, rows[tab]);
            assertEquals(tab, orders.viewPager.getCurrentItem());
            assertEquals(Arrays.asList(numbers[tab]), numbers(orders.orders));
            String row = text(row(orders, 0));
            assertTrue(row, row.startsWith(stores[tab] + "|" + states[tab]));
        }
        // the order gets reviewed elsewhere: pulling the waiting-for-evaluation list down drops it
        order("1002").addProperty("Isstate", 3);
        list(orders).refresh();
        // Copies orders into a local that never changes, so the lambda can use it; orders itself
        // is reassigned in the loop.
        OrderActivity evaluate = orders;
        waitUntil(() -> evaluate.orders.isEmpty());
    }

    @Test
    public void allOrdersLoadMorePagesUntilNoneAreLeft() throws Exception {
        // Adds 20 copies of 1004 as 2001..2020, dated the 1st to the 20th, so with the four seeded
        // orders there are 24. That is a full first page of 20 plus 4 more. The asserts below put
        // 2001, the earliest copy, last at index 23.
        for (int i = 1; i <= 20; i++) {
            JsonObject copy = order("1004").deepCopy();
            copy.addProperty("Storeorderid", String.valueOf(2000 + i));
            copy.addProperty("Createdate", String.format("2026-11-%02d 12:00:00", i));
            Backend.table("orders").add(copy);
        }
        OrderActivity orders = orders(R.id.my_paofan_my_order);
        assertEquals(20, orders.orders.size());
        assertEquals("1001", orders.orders.get(0).getStoreorderid());
        // Row 19 is the last row of the first page. Reaching it loads the second page, which
        // brings the list from 20 to 24.
        row(orders, 19);
        waitUntil(() -> orders.orders.size() == 24);
        assertEquals("2001", orders.orders.get(23).getStoreorderid());
        row(orders, 23);
        // Asking again at row 23 gets nothing more from the server. The toast shows, and the size
        // must stay 24.
        waitForToast("已经没有更多了");
        assertEquals(24, orders.orders.size());
    }

    @Test
    public void aLoadMoreOrRefreshThatFailedCanBeTriedAgain() throws Exception {
        // 24 orders again, only so that a second page exists to fail on.
        for (int i = 1; i <= 20; i++) {
            JsonObject copy = order("1004").deepCopy();
            copy.addProperty("Storeorderid", String.valueOf(2000 + i));
            Backend.table("orders").add(copy);
        }
        OrderActivity orders = orders(R.id.my_paofan_my_order);
        // the server refuses the user's key for a while (signed in elsewhere), then takes it again
        JsonObject user = Backend.row("users", "Uid", "1");
        String key = user.get("Key").getAsString();
        // Changing the stored key makes the server refuse the app's requests, so the load-more at
        // row 19 fails with 请先登录.
        user.addProperty("Key", "signed in elsewhere");
        row(orders, 19);
        waitForToast("请先登录");
        user.addProperty("Key", key);
        // Counts the requests so far, so the check below sees only requests made after the key is
        // restored. Going back to row 0 and then down to row 19 sets off the load-more again. The
        // check proves the failed attempt did not block a retry.
        int asked = Backend.REQUESTS.size();
        row(orders, 0);
        row(orders, 19);
        waitUntil(() -> Backend.REQUESTS.subList(asked, Backend.REQUESTS.size()).contains("/api/orderinfo/getorderalllist"));
        // Waits for the latest dialog to close before the refresh phase starts.
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());

        user.addProperty("Key", "signed in elsewhere");
        // The refused refresh is checked only by the number of toasts growing, not by its text.
        int toasts = ShadowToast.shownToastCount();
        list(orders).refresh();
        waitUntil(() -> ShadowToast.shownToastCount() > toasts);
        user.addProperty("Key", key);
        // With the key back and 1001 deleted, a second refresh must drop 1001, which shows a
        // refresh can run after a failed one.
        Backend.table("orders").remove(order("1001"));
        list(orders).refresh();
        waitUntil(() -> !numbers(orders.orders).contains("1001"));
    }

    @Test
    public void ratingRowsKeepFiveStarsAndTheirOwnTextWhenTheListScrolls() throws Exception {
        JsonArray items = order("1002").getAsJsonArray("ShopModels");
        // Adds 11 copies of the first item, named 面1..面11, so order 1002 rates 12 items. That is
        // more than the list shows at once, as the next assert checks.
        for (int i = 1; i < 12; i++) {
            JsonObject copy = items.get(0).getAsJsonObject().deepCopy();
            copy.addProperty("Shopname", "面" + i);
            items.add(copy);
        }
        OrderActivity orders = orders(R.id.my_paofan_wait_evaluate);
        tap(row(orders, 0), R.id.order_listview_item_bottom_btn);
        FoodEvaluateActivity evaluate = follow(orders, FoodEvaluateActivity.class);
        ListView list = (ListView) evaluate.findViewById(R.id.food_evaluate_listview);
        waitUntil(() -> list.getChildCount() > 0);
        assertTrue(list.getLastVisiblePosition() < 11);
        // Scrolls 100 px per try until item 11, the last one, is on screen. This pushes the rows
        // through view recycling.
        waitUntil(() -> {
            list.scrollListBy(100);
            return list.getLastVisiblePosition() == 11;
        });
        // ListView children are only the visible rows, so child index = adapter position − first
        // visible position.
        View last = list.getChildAt(11 - list.getFirstVisiblePosition());
        LinearLayout stars = (LinearLayout) last.findViewById(R.id.food_evaluate_item_star_linear);
        assertEquals(5, stars.getChildCount());
        // Presses the third star (index 2) of the last row.
        press(stars.getChildAt(2));
        ((EditText) last.findViewById(R.id.food_evaluate_item_edit)).setText("好吃");
        // Only item 11 may hold the typed text. Any other item with 好吃 would mean the recycled row
        // wrote into the wrong item.
        for (int i = 0; i < 12; i++) {
            assertEquals(i == 11 ? "好吃" : "", ((FoodEvaluate) list.getAdapter().getItem(i)).getContent());
        }
    }

    @Test
    public void cancellingAPendingOrderAfterItsConfirmDeletesIt() throws Exception {
        OrderActivity orders = orders(R.id.my_paofan_wait_pay);
        View row = row(orders, 0);
        tap(row, R.id.order_listview_item_esc_order);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        tap(row, R.id.order_listview_item_esc_order);
        confirm();
        waitUntil(orders.orders::isEmpty);
        assertNull(order("1001"));
        assertEquals(1, Backend.REQUESTS.stream().filter(p -> p.endsWith("/ordergiveuporder")).count());
    }

    @Test
    public void payingAPendingOrderMovesItToWaitingForDeliveryOnlyWhenPaid() throws Exception {
        // Order 1001's items total 27.0 (see the checkout test). With a coupon of 5, the row and
        // the pay dialog show 27 − 5 = 22.0.
        order("1001").addProperty("Couponprice", 5);
        OrderActivity orders = orders(R.id.my_paofan_wait_pay);
        assertTrue(text(row(orders, 0)).contains("实付款：￥22.0|"));
        tap(row(orders, 0), R.id.order_listview_item_bottom_btn);
        Dialog pay = ShadowDialog.getLatestDialog();
        assertEquals("22.0元", ((TextView) pay.findViewById(R.id.pay_dialog_price)).getText().toString());
        assertEquals("支付宝", ((TextView) pay.findViewById(R.id.pay_dialog_pay_type)).getText().toString());
        press(pay.findViewById(R.id.pay_dialog_pay));
        // PayTask answers unpaid here. The order stays at state 0, and orderspayment is never
        // requested, so the server hears of a payment only after the pay SDK reports it paid.
        waitForToast("支付失败，请到待付款中查看");
        assertEquals(0, state("1001"));
        assertFalse(Backend.REQUESTS.contains("/api/orderinfo/orderspayment"));

        PayTask.answerPaidForTests(true);
        press(pay.findViewById(R.id.pay_dialog_pay));
        waitForToast("支付成功！");
        assertEquals(1, state("1001"));
        // After paying, the screen switches to tab 2 (待收货), where 1001 is listed ahead of 1003.
        waitUntil(() -> orders.viewPager.getCurrentItem() == 2
                && numbers(orders.orders).equals(Arrays.asList("1001", "1003")));
    }

    @Test
    public void theServerRefusesAnOrderChangedElsewhere() throws Exception {
        OrderActivity orders = orders(R.id.my_paofan_wait_pay);
        // The server marks 1001 paid after the list was loaded, so the screen still offers to pay
        // and cancel. Both must be refused, leaving the row on screen and state 1 on the server.
        order("1001").addProperty("Isstate", 1);
        View row = row(orders, 0);
        tap(row, R.id.order_listview_item_bottom_btn);
        press(ShadowDialog.getLatestDialog().findViewById(R.id.pay_dialog_pay));
        waitForToast("订单不存在或已支付");
        tap(row, R.id.order_listview_item_esc_order);
        confirm();
        waitForToast("订单不存在或已支付，不能取消");
        assertEquals(1, orders.orders.size());
        assertEquals(1, state("1001"));
    }

    @Test
    public void confirmingReceiptMovesAnAlipayOrderToWaitingForEvaluation() throws Exception {
        // Moving 1002 to state 1 puts it in 待收货 next to 1003. It is paid on delivery, so it has no
        // confirm button, and its cancel button reads 申请退款.
        order("1002").addProperty("Isstate", 1);
        OrderActivity orders = orders(R.id.my_paofan_wait_take);
        assertEquals(Arrays.asList("1003", "1002"), numbers(orders.orders));
        View cashOnDelivery = row(orders, 1);
        assertEquals("paid on delivery: no confirm", View.GONE,
                cashOnDelivery.findViewById(R.id.order_listview_item_bottom_btn).getVisibility());
        assertEquals("申请退款", ((TextView) cashOnDelivery.findViewById(R.id.order_listview_item_esc_order)).getText().toString());
        View row = row(orders, 0);
        assertEquals("确认收货", ((TextView) row.findViewById(R.id.order_listview_item_bottom_btn)).getText().toString());
        tap(row, R.id.order_listview_item_bottom_btn);
        confirm();
        // Confirming 1003 drops it from the tab and sets state 2. It then shows alone under 待评价,
        // since 1002 is no longer in state 2.
        waitUntil(() -> orders.orders.size() == 1);
        assertEquals(2, state("1003"));
        click(orders, R.id.order_wait_evaluate);
        waitUntil(() -> numbers(orders.orders).equals(Arrays.asList("1003")));
    }

    /** Rates the one item of order 1002 (tab 3) through FoodEvaluateActivity; a commit without stars is refused. */
    private static OrderActivity evaluate1002(String comment, int stars) throws Exception {
        // stars is 1..5; the star at index stars − 1 is pressed, so 4 lights the fourth star.
        // Every star in the row starts grey because the order is not rated yet.
        OrderActivity orders = orders(R.id.my_paofan_wait_evaluate);
        View row = row(orders, 0);
        LinearLayout rowStars = (LinearLayout) row.findViewById(R.id.order_item_wait_take_star);
        for (int i = 0; i < rowStars.getChildCount(); i++) {
            assertEquals("not rated yet: no star lit", R.mipmap.star_gray,
                    shadowOf(((ImageView) rowStars.getChildAt(i)).getDrawable()).getCreatedFromResId());
        }
        tap(row, R.id.order_listview_item_bottom_btn);
        FoodEvaluateActivity evaluate = follow(orders, FoodEvaluateActivity.class);
        click(evaluate, R.id.food_evaluate_commit);
        // A commit with no stars must leave the screen open and only toast.
        waitForToast("请为每个商品打分");
        assertFalse(evaluate.isFinishing());
        ListView items = (ListView) evaluate.findViewById(R.id.food_evaluate_listview);
        waitUntil(() -> items.getChildCount() == 1);
        press(((LinearLayout) items.getChildAt(0).findViewById(R.id.food_evaluate_item_star_linear)).getChildAt(stars - 1));
        ((EditText) items.getChildAt(0).findViewById(R.id.food_evaluate_item_edit)).setText(comment);
        click(evaluate, R.id.food_evaluate_commit);
        waitUntil(evaluate::isFinishing);
        assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
        // Hands FoodEvaluateActivity's result to the order list by hand, which runs the list's
        // result handling.
        shadowOf(orders).receiveResult(evaluate.getIntent(), Activity.RESULT_OK, shadowOf(evaluate).getResultIntent());
        return orders;
    }

    @Test
    public void evaluatingAnOrderRatesItsItemsAndEndsIt() throws Exception {
        // After a 4-star review, 待评价 is empty and 1002 is at state 3. The saved evaluation carries
        // level 4, item 4, store 2 and the user's name 小泡.
        OrderActivity orders = evaluate1002("面很筋道", 4);
        assertTrue(orders.orders.isEmpty());
        assertEquals(3, state("1002"));
        JsonObject evaluation = Backend.row("evaluations", "Content", "面很筋道");
        assertEquals(4, evaluation.get("Level").getAsInt());
        assertEquals("4", evaluation.get("Shopid").getAsString());
        assertEquals("2", evaluation.get("Storeid").getAsString());
        assertEquals("小泡", evaluation.get("Name").getAsString());
    }

    @Test
    public void anEvaluationShowsOnTheDishAndOnTheStore() throws Exception {
        evaluate1002("面很筋道", 5);
        // mallId 4 and storeId 2 match the Shopid and Storeid the evaluation was saved with.
        Intent dish = new Intent(RuntimeEnvironment.getApplication(), FoodDetailActivity.class).putExtra("mallId", "4");
        FoodDetailActivity detail = open(FoodDetailActivity.class, dish);
        ListView evaluations = (ListView) detail.findViewById(R.id.food_detail_listview);
        waitUntil(() -> evaluations.getAdapter() != null);
        List<String> contents = new ArrayList<>();
        for (int i = 0; i < evaluations.getAdapter().getCount(); i++) {
            // The detail list mixes Evaluate entries with other kinds, so only Evaluate entries
            // are read.
            if (evaluations.getAdapter().getItem(i) instanceof Evaluate) {
                contents.add(((Evaluate) evaluations.getAdapter().getItem(i)).getContent());
            }
        }
        assertTrue(contents.toString(), contents.contains("面很筋道"));

        Intent storeIntent = new Intent(RuntimeEnvironment.getApplication(), FoodStoreActivity.class).putExtra("storeId", "2");
        FoodStoreActivity store = open(FoodStoreActivity.class, storeIntent);
        // The store's evaluation list is only looked for after its tab is clicked, so the wait
        // covers both the view existing and its adapter being set.
        click(store, R.id.food_store_evaluate);
        waitUntil(() -> store.findViewById(R.id.food_store_evaluate_listview) != null
                && ((ListView) store.findViewById(R.id.food_store_evaluate_listview)).getAdapter() != null);
        ListView storeList = (ListView) store.findViewById(R.id.food_store_evaluate_listview);
        List<String> storeContents = new ArrayList<>();
        for (int i = 0; i < storeList.getAdapter().getCount(); i++) {
            storeContents.add(((FoodStoreEvaluateItem) storeList.getAdapter().getItem(i)).getContent());
        }
        assertTrue(storeContents.toString(), storeContents.contains("面很筋道"));
    }

    @Test
    public void aRefundTakesTheOrderToTheRefundListWhoseRowOpensIt() throws Exception {
        // With a coupon of 6, the refund row shows 实付款 ￥10.0 for order 1003.
        order("1003").addProperty("Couponprice", 6);
        OrderActivity orders = orders(R.id.my_paofan_wait_take);
        tap(row(orders, 0), R.id.order_listview_item_esc_order);
        ServiceActivity service = follow(orders, ServiceActivity.class);
        assertEquals("申请退款", ((TextView) service.findViewById(R.id.service_title)).getText().toString());
        type(service, R.id.service_content, "等太久了");
        click(service, R.id.service_send);
        waitUntil(service::isFinishing);
        assertEquals("退款申请已提交，请等待回复", ShadowToast.getTextOfLatestToast());
        // Delivers ServiceActivity's result by hand. The list then loses 1003, which is stored
        // with state 4 and the typed reason as Usercontent.
        shadowOf(orders).receiveResult(service.getIntent(), Activity.RESULT_OK, shadowOf(service).getResultIntent());
        assertTrue(orders.orders.isEmpty());
        assertEquals(4, state("1003"));
        assertEquals("等太久了", order("1003").get("Usercontent").getAsString());

        click(orders, R.id.order_check_refund);
        CheckRefundActivity refunds = follow(orders, CheckRefundActivity.class);
        ListView list = (ListView) refunds.findViewById(R.id.check_refund_listview);
        // The refund list holds two rows, with 1003 first. Tapping its item area opens that
        // order's detail.
        waitUntil(() -> list.getChildCount() == 2);
        String first = text(list.getChildAt(0));
        assertTrue(first, first.startsWith("三食堂小吃|等待商家确认|") && first.contains("炸鸡排")
                && first.contains("实付款：￥10.0|"));
        tap(list.getChildAt(0), R.id.check_refund_listview_item_malls);
        OrderDetailActivity detail = follow(refunds, OrderDetailActivity.class);
        assertEquals("订单号：1003", ((TextView) detail.findViewById(R.id.order_detail_header_order_code)).getText().toString());
    }

    @Test
    public void anOrdersDetailShowsItAndCallsTheStore() throws Exception {
        // A coupon of 12 on a 10.0 order would give −2.0, but the detail shows 实付款 as 0.
        order("1002").addProperty("Couponprice", 12);
        OrderActivity orders = orders(R.id.my_paofan_wait_evaluate);
        tap(row(orders, 0), R.id.order_listview_item_malls);
        OrderDetailActivity detail = follow(orders, OrderDetailActivity.class);
        ListView list = (ListView) detail.findViewById(R.id.order_detail_listview);
        // The three children are the header, the single item row and the footer.
        waitUntil(() -> list.getChildCount() == 3);
        assertEquals("订单号：1002|小泡|13800000001|江苏省无锡市滨湖区北区1号楼|二食堂面馆|", text(list.getChildAt(0)));
        assertEquals("兰州牛肉面|数量：1|10.0|", text(list.getChildAt(1)));
        assertEquals("商品总价|10.0|优惠券|12.0|实付款|0|支付方式|货到付款|取餐方式|预约取餐|用餐时间|2026-12-11 18:00|"
                + "下单时间：2026-12-11 16:00:00|备注：多放香菜|联系商家|", text(list.getChildAt(2)));
        click(detail, R.id.order_detail_footer_call_store);
        Dialog call = ShadowDialog.getLatestDialog();
        assertEquals("051085000002", ((TextView) call.findViewById(R.id.call_store_dialog_phone)).getText().toString());
        // Calling starts an ACTION_CALL intent with a tel: URI of the store's number.
        press(call.findViewById(R.id.call_store_dialog_call));
        Intent dial = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:051085000002", dial.getDataString());
    }

    @Test
    public void orderAgainOpensCheckoutWithTheOrdersItems() throws Exception {
        // Row 0 of all orders is 1001. Checkout shows its items at positions 1 and 2 out of 4
        // entries, with the 27.0 total in the footer.
        OrderActivity orders = orders(R.id.my_paofan_my_order);
        tap(row(orders, 0), R.id.order_listview_item_bottom_btn);
        BuyActivity buy = follow(orders, BuyActivity.class);
        ListView list = (ListView) buy.findViewById(R.id.buy_listview);
        assertEquals(4, list.getAdapter().getCount());
        assertEquals("红烧肉盖饭", ((OrderMall) list.getAdapter().getItem(1)).getShopname());
        assertEquals("鱼香肉丝盖饭", ((OrderMall) list.getAdapter().getItem(2)).getShopname());
        assertEquals("27.0", ((TextView) buy.findViewById(R.id.buy_footer_all_price)).getText().toString());
    }
}
