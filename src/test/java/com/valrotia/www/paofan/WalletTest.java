/*
 * Exercises the wallet against Backend: each test signs in, opens the wallet from the My page, and
 * moves on to the withdraw, details or recharge screens. Tests check both what is shown and the
 * rows left in Backend's tables. The wallet's ActivityController is kept in a field so a later
 * step can pause and resume it to reload the balance. PayTask's test answer is static state,
 * switched to paid in one test and put back after every test.
 */
package com.valrotia.www.paofan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonObject;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.valrotia.www.paofan.activity.BalanceDetailActivity;
import com.valrotia.www.paofan.activity.MyPaofanActivity;
import com.valrotia.www.paofan.activity.MyWalletActivity;
import com.valrotia.www.paofan.activity.RechargeActivity;
import com.valrotia.www.paofan.activity.WithdrawActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import backend.Backend;

/** The wallet, withdrawing, the balance and withdrawal details, recharging. */
public class WalletTest extends AppTestBase {
    /**
     * Set by openWallet; only the controller can drive the wallet's lifecycle, which
     * returnToWalletShowing needs.
     */
    private ActivityController<MyWalletActivity> wallet;

    @After
    public void answerUnpaidAgain() {
        // Without this, a paid answer set in one test would carry into the tests that run after
        // it.
        PayTask.answerPaidForTests(false);
    }

    /** The wallet opened from the "我的" page, once it shows the balance. */
    private MyWalletActivity openWallet() throws InterruptedException {
        signIn();
        MyPaofanActivity page = myPage();
        click(page, R.id.my_paofan_my_wallet);
        // Built from the intent the My page started, rather than followed, so the controller is
        // kept; the balance arrives from the backend after setup, hence the wait.
        wallet = Robolectric.buildActivity(MyWalletActivity.class, shadowOf(page).getNextStartedActivity()).setup();
        waitUntil(() -> !text(wallet.get(), R.id.my_wallet_balance).isEmpty());
        return wallet.get();
    }

    /** The wallet comes back to the front; its onResume reloads the balance. */
    private void returnToWalletShowing(String balance) throws InterruptedException {
        wallet.pause().resume();
        // Waits for the exact text, since the old balance stays shown until the reload's answer
        // arrives.
        waitUntil(() -> balance.equals(text(wallet.get(), R.id.my_wallet_balance)));
    }


    private static JsonObject user() {
        // The stored user row, read straight from Backend's tables, so balances are checked where
        // the server keeps them.
        return Backend.row("users", "Uid", "1");
    }

    @Test
    public void walletShowsNameAvatarAndBalance() throws Exception {
        MyWalletActivity wallet = openWallet();
        assertEquals("小泡", text(wallet, R.id.my_wallet_user_name));
        // The seeded balance of 50, shown as a double after the currency sign.
        assertEquals("￥ 50.0", text(wallet, R.id.my_wallet_balance));
        ImageView icon = (ImageView) wallet.findViewById(R.id.my_wallet_user_icon);
        // The avatar is downloaded and decoded off the main thread, so the test waits for a bitmap
        // 50 pixels wide before checking that the image path was requested.
        waitUntil(() -> icon.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth() == 50);
        assertTrue(Backend.REQUESTS.contains("/upload/user.png"));
    }

    @Test
    public void withdrawalIsRecordedTakenFromTheBalanceAndListedInBothDetails() throws Exception {
        MyWalletActivity wallet = openWallet();
        click(wallet, R.id.my_wallet_withdraw);
        WithdrawActivity withdraw = follow(wallet, WithdrawActivity.class);
        type(withdraw, R.id.withdraw_ali_num, "xp2017@example.com");
        type(withdraw, R.id.withdraw_ali_num_2, "xp2017@example.com");
        type(withdraw, R.id.withdraw_price, "20");
        click(withdraw, R.id.withdraw_next);
        waitForToast("申请已提交，请等待审核");
        assertTrue(withdraw.isFinishing());
        // Exactly one withdrawal row holds the account typed, and it carries the amount 20.
        List<JsonObject> made = Backend.rows("withdrawals", "Alipay", "xp2017@example.com");
        assertEquals(1, made.size());
        assertEquals(20.0, made.get(0).get("Recharge").getAsDouble(), 0);
        // 50 less the 20 withdrawn leaves 30.
        returnToWalletShowing("￥ 30.0");

        click(wallet, R.id.my_wallet_withdraw_detail);
        BalanceDetailActivity withdrawals = follow(wallet, BalanceDetailActivity.class);
        assertEquals("取现明细", text(withdrawals, R.id.balance_detail_title));
        assertEquals("支付宝账号", text(withdrawals, R.id.balance_detail_title_mid));
        XRecyclerView list = (XRecyclerView) withdrawals.findViewById(R.id.balance_detail_recyclerview);
        // Two rows: the new withdrawal first, then the one already in the seed data.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        assertEquals("xp2017@example.com", rowText(list, 0, R.id.balance_detail_item_content));
        assertEquals("20.0元", rowText(list, 0, R.id.balance_detail_item_price));
        assertEquals("xiaopao@example.com", rowText(list, 1, R.id.balance_detail_item_content));

        click(wallet, R.id.my_wallet_balance_detail);
        BalanceDetailActivity balance = follow(wallet, BalanceDetailActivity.class);
        XRecyclerView records = (XRecyclerView) balance.findViewById(R.id.balance_detail_recyclerview);
        // Three balance records, with the withdrawal first at a negative amount.
        waitUntil(() -> records.getAdapter() != null && records.getAdapter().getItemCount() == 3);
        assertEquals("提现", rowText(records, 0, R.id.balance_detail_item_content));
        assertEquals("-20.0元", rowText(records, 0, R.id.balance_detail_item_price));
    }

    @Test
    public void withdrawalsThatAreWrongOrExceedTheBalanceAreRefused() throws Exception {
        MyWalletActivity wallet = openWallet();
        click(wallet, R.id.my_wallet_withdraw);
        WithdrawActivity withdraw = follow(wallet, WithdrawActivity.class);
        type(withdraw, R.id.withdraw_ali_num, "xp2017@example.com");
        type(withdraw, R.id.withdraw_ali_num_2, "xp2017@example.com");
        click(withdraw, R.id.withdraw_next);
        // Empty, zero and a lone point are all refused locally with the same toast.
        assertEquals("请输入提现金额", ShadowToast.getTextOfLatestToast());
        type(withdraw, R.id.withdraw_price, "0");
        click(withdraw, R.id.withdraw_next);
        assertEquals("请输入提现金额", ShadowToast.getTextOfLatestToast());
        type(withdraw, R.id.withdraw_price, ".");
        click(withdraw, R.id.withdraw_next);
        assertEquals("请输入提现金额", ShadowToast.getTextOfLatestToast());
        // 60 exceeds the balance, but the mismatched confirmation account is caught first, so no
        // withdrawal request is sent at all.
        type(withdraw, R.id.withdraw_price, "60");
        type(withdraw, R.id.withdraw_ali_num_2, "xp2018@example.com");
        click(withdraw, R.id.withdraw_next);
        assertEquals("请确认支付宝账号是否有误", ShadowToast.getTextOfLatestToast());
        assertFalse(Backend.REQUESTS.contains("/api/user/userbalancetakenow"));

        type(withdraw, R.id.withdraw_ali_num_2, "xp2017@example.com");
        click(withdraw, R.id.withdraw_next);
        // With matching accounts the request goes out and the server refuses it, leaving the
        // balance and the withdrawals table as they were.
        waitForToast("余额不足");
        assertFalse(withdraw.isFinishing());
        assertEquals(50.0, user().get("Balance").getAsDouble(), 0);
        assertTrue(Backend.rows("withdrawals", "Alipay", "xp2017@example.com").isEmpty());
    }

    @Test
    public void balanceDetailPagesOnLoadMoreAndRefreshStartsAgain() throws Exception {
        // Adds 23 records, ids 3 to 25, to the 2 seeded ones for 25 in all: a first page of 20
        // with 消费25 on top, then a second page of 5 ending with the seeded recharge.
        for (int i = 3; i <= 25; i++) {
            addRow("balancerecords", "{\"Id\":\"" + i + "\",\"Uid\":\"1\",\"Content\":\"消费" + i
                    + "\",\"Recharge\":-1.0,\"Alipay\":\"\",\"Createdate\":\"2017-10-01 12:00:00\",\"Isstate\":1}");
        }
        MyWalletActivity wallet = openWallet();
        click(wallet, R.id.my_wallet_balance_detail);
        BalanceDetailActivity detail = follow(wallet, BalanceDetailActivity.class);
        assertEquals("余额明细", text(detail, R.id.balance_detail_title));
        assertEquals("行为", text(detail, R.id.balance_detail_title_mid));
        XRecyclerView list = (XRecyclerView) detail.findViewById(R.id.balance_detail_recyclerview);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 20);
        assertEquals("消费25", rowText(list, 0, R.id.balance_detail_item_content));
        // Backend matches paths ignoring case, so the mixed case here does not matter; after this
        // call, one scroll still brings all 25 rows.
        nextPageFailsOnce(list, "/api/user/UserBalanceTakenowGet");
        scrollToEnd(list);
        waitUntil(() -> list.getAdapter().getItemCount() == 25);
        assertEquals("充值", rowText(list, 24, R.id.balance_detail_item_content));
        assertEquals("订单号：CZ201709011", rowText(list, 24, R.id.balance_detail_item_order_id));
        // A further scroll at the end finds nothing more, so only a toast appears and the count
        // stays 25.
        scrollToEnd(list);
        waitForToast("没有更多信息了");
        assertEquals(25, list.getAdapter().getItemCount());

        addRow("balancerecords", "{\"Id\":\"26\",\"Uid\":\"1\",\"Content\":\"消费26\",\"Recharge\":-2.0,"
                + "\"Alipay\":\"\",\"Createdate\":\"2017-10-02 12:00:00\",\"Isstate\":1}");
        // Refreshing starts again from page one, giving 20 rows with the new record on top rather
        // than 21 appended after the old ones.
        list.refresh();
        waitUntil(() -> list.getAdapter().getItemCount() == 20 && "消费26".equals(rowText(list, 0, R.id.balance_detail_item_content)));
    }

    @Test
    public void unpaidRechargeLeavesTheBalanceAndAPaidOneIsCredited() throws Exception {
        MyWalletActivity wallet = openWallet();
        click(wallet, R.id.my_wallet_recharge);
        RechargeActivity recharge = follow(wallet, RechargeActivity.class);
        // A lone point is refused before any payment is tried.
        type(recharge, R.id.recharge_price, ".");
        click(recharge, R.id.recharge_sure);
        assertEquals("请输入充值金额", ShadowToast.getTextOfLatestToast());
        type(recharge, R.id.recharge_price, "20");
        click(recharge, R.id.recharge_sure);
        // With PayTask answering unpaid, the recharge stops in the app: no recharge request is
        // sent and the balance is unchanged.
        waitForToast("支付失败");
        assertFalse(Backend.REQUESTS.contains("/api/user/userrecharge"));
        assertEquals(50.0, user().get("Balance").getAsDouble(), 0);

        PayTask.answerPaidForTests(true);
        click(recharge, R.id.recharge_sure);
        waitForToast("充值成功");
        assertTrue(recharge.isFinishing());
        // Paid this time: 50 plus 20 makes 70, and a second recharge record joins the seeded one.
        returnToWalletShowing("￥ 70.0");
        assertEquals(2, Backend.rows("balancerecords", "Content", "充值").size());
    }
}
