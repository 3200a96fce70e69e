/*
 * Checks the points screens under Robolectric: MyScoreActivity opened from the 我的 page, its point
 * detail list, and exchanging points for coupons in ScoreExchangeActivity. Tests add rows to the
 * Backend tables, then check both the screen and the users, usercoupons and integralrecords rows.
 * Each XRecyclerView's adapter count includes one header row, so counts are written as 1 + n, and
 * position 1 is the first real entry. Paging tests fill a first page of 20 and expect the
 * remaining rows on scroll. A refresh, or a pause and resume of the exchange screen, must bring
 * the list back to its first page.
 */
package com.valrotia.www.paofan;

import static com.valrotia.www.paofan.CartTest.followKept;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.ExpandableListView;

import com.google.gson.JsonObject;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.valrotia.www.paofan.activity.MyPaofanActivity;
import com.valrotia.www.paofan.activity.MyScoreActivity;
import com.valrotia.www.paofan.activity.ScoreDetailActivity;
import com.valrotia.www.paofan.activity.ScoreExchangeActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import backend.Backend;

/** The user's points, their detail, and exchanging points for coupons. */
public class PointsTest extends AppTestBase {

    /** My points opened from the "我的" page, once they are shown. */
    private static MyScoreActivity openPoints() throws InterruptedException {
        signIn();
        MyPaofanActivity page = myPage();
        click(page, R.id.my_paofan_score_mall);
        MyScoreActivity points = follow(page, MyScoreActivity.class);
        // The header reads 500.0 once the signed-in user's points have loaded, which also marks
        // the screen as ready.
        waitUntil(() -> "500.0".equals(text(points, R.id.my_score_header_score)));
        return points;
    }

    private static XRecyclerView loadedList(ScoreExchangeActivity exchange, int items) throws InterruptedException {
        XRecyclerView list = (XRecyclerView) exchange.findViewById(R.id.score_exchange_listview);
        // items includes the header, so 1 + 3 means three coupons.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == items);
        return list;
    }

    /** Taps the coupon in that row (1 = the first, under the header) and confirms. */
    private static void exchange(XRecyclerView list, int position) {
        list.scrollToPosition(position);
        // Idling lays out the scrolled-to row, so its view holder exists before the click.
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("确定兑换？", shadowOf(confirm).getMessage().toString());
        // Only confirms. The caller waits for the outcome toast, since the exchange answers
        // asynchronously.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static List<JsonObject> myCoupons() {
        // The seeded user starts with one coupon, which the exchange tests count from.
        return Backend.rows("usercoupons", "Uid", "1");
    }

    @Test
    public void pointsShowTheUsersIntegralAndEveryTaskGroupOpen() throws Exception {
        MyScoreActivity points = openPoints();
        ExpandableListView list = (ExpandableListView) points.findViewById(R.id.my_score_listview);
        assertTrue(list.isGroupExpanded(0));
        assertTrue(list.isGroupExpanded(1));
        // The expected count is written as 1 + 2 + 6 + 3: one extra row, two groups and their six
        // and three children. All are counted because both groups are expanded.
        assertEquals(1 + 2 + 6 + 3, list.getCount());
    }

    @Test
    public void pointsDetailPagesOnLoadMoreAndRefreshShowsTheNewList() throws Exception {
        // Adds records 4..25, 22 of them, worth 4 each. With the three seeded ones that makes 25,
        // so 20 fill the first page and 5 come on load-more. 签到25 heads the list and the seeded
        // sign-up record, worth 50, ends it at row 25.
        for (int i = 4; i <= 25; i++) {
            addRow("integralrecords", "{\"Id\":\"" + i + "\",\"Uid\":\"1\",\"Integral\":4,\"Content\":\"签到" + i
                    + "\",\"Createdate\":\"2017-10-01 08:00:00\"}");
        }
        MyScoreActivity points = openPoints();
        click(points, R.id.my_score_header_detail);
        ScoreDetailActivity detail = follow(points, ScoreDetailActivity.class);
        XRecyclerView list = (XRecyclerView) detail.findViewById(R.id.score_detail_listview);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1 + 20);
        assertEquals("500.0", rowText(list, 0, R.id.score_detail_header_score));
        assertEquals("签到25", rowText(list, 1, R.id.score_detail_listview_item_thing));
        nextPageFailsOnce(list, "/api/CouponIntegral/GetIntegralList");
        // The scroll must still end with all 25 records.
        scrollToEnd(list);
        waitUntil(() -> list.getAdapter().getItemCount() == 1 + 25);
        assertEquals("新用户注册且绑定手机号", rowText(list, 25, R.id.score_detail_listview_item_thing));
        assertEquals("50", rowText(list, 25, R.id.score_detail_listview_item_num));

        addRow("integralrecords", "{\"Id\":\"26\",\"Uid\":\"1\",\"Integral\":30,\"Content\":\"购物\","
                + "\"Createdate\":\"2017-10-02 12:00:00\"}");
        // A refresh starts over from the first page: 20 rows again, with the new 购物 record on top
        // and the loaded second page gone.
        list.refresh();
        waitUntil(() -> list.getAdapter().getItemCount() == 1 + 20);
        assertEquals("购物", rowText(list, 1, R.id.score_detail_listview_item_thing));
    }

    @Test
    public void exchangeTakesTheCouponsPointsAndGivesTheCoupon() throws Exception {
        MyScoreActivity points = openPoints();
        click(points, R.id.my_score_header_exchange);
        ScoreExchangeActivity exchange = follow(points, ScoreExchangeActivity.class);
        // This header shows 500 with no decimal, unlike 500.0 on the points screen.
        assertEquals("500", exchange.headerScore.getText().toString());
        XRecyclerView list = loadedList(exchange, 1 + 3);
        assertEquals("满20减3元", rowText(list, 1, R.id.score_exchange_listview_item_content));
        // The first coupon, 满20减3元, costs 100 points: 500 − 100 = 400 on screen and on the user.
        // The user gets a second coupon with Couponid 1, plus a −100 record named 兑换 followed by
        // the coupon text.
        exchange(list, 1);
        waitForToast("兑换成功！");
        assertEquals("400", exchange.headerScore.getText().toString());
        assertEquals(400, Backend.row("users", "Uid", "1").get("Integral").getAsInt());
        assertEquals(2, myCoupons().size());
        assertEquals("1", myCoupons().get(1).get("Couponid").getAsString());
        assertEquals(-100, Backend.row("integralrecords", "Content", "兑换满20减3元").get("Integral").getAsInt());
    }

    @Test
    public void exchangeIsRefusedWhenPointsAreShort() throws Exception {
        MyScoreActivity points = openPoints();
        click(points, R.id.my_score_header_exchange);
        ScoreExchangeActivity exchange = follow(points, ScoreExchangeActivity.class);
        // The third coupon costs more than the user has. Points stay at 500 and the user still has
        // only one coupon.
        exchange(loadedList(exchange, 1 + 3), 3);
        waitForToast("积分不足");
        assertEquals("500", exchange.headerScore.getText().toString());
        assertEquals(500, Backend.row("users", "Uid", "1").get("Integral").getAsInt());
        assertEquals(1, myCoupons().size());
    }

    @Test
    public void couponsOnOfferLoadMoreBelowTheFirstPage() throws Exception {
        for (int i = 4; i <= 25; i++) {
            // Coupon i reads 满(i+50)减i元 and costs i × 100 points, so i = 25 gives 满75减25元. With
            // the three seeded coupons there are 25, and 20 fit the first page.
            addRow("coupons", "{\"Id\":\"" + i + "\",\"Couponid\":\"" + i + "\",\"Content\":\"满" + (i + 50) + "减" + i
                    + "元\",\"Expiredate\":\"2027-06-30\",\"Integral\":" + i * 100 + ",\"Price\":" + i + "}");
        }
        MyScoreActivity points = openPoints();
        click(points, R.id.my_score_header_exchange);
        // followKept returns the controller as well, so the test can drive the exchange screen's
        // lifecycle below.
        ActivityController<ScoreExchangeActivity> exchange = followKept(points, ScoreExchangeActivity.class);
        XRecyclerView list = loadedList(exchange.get(), 1 + 20);
        nextPageFailsOnce(list, "/api/CouponIntegral/GetCouponList");
        scrollToEnd(list);
        waitUntil(() -> list.getAdapter().getItemCount() == 1 + 25);
        assertEquals("满20减3元", rowText(list, 1, R.id.score_exchange_listview_item_content));
        assertEquals("满75减25元", rowText(list, 25, R.id.score_exchange_listview_item_content));
        // back at the front, the list starts again from the first page
        exchange.pause().resume();
        waitUntil(() -> list.getAdapter().getItemCount() == 1 + 20);
    }
}
