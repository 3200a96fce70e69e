/*
 * Backend replacement (stubs/), wallet and points: balance, recharge, withdrawals, points and their exchange. Part of the stand-in server in Backend.java.
 * A user's balance (Balance) and points (Integral) are fields of the "users" table; coupons on offer and the users'
 * coupons are "coupons" and "usercoupons" (coupons.json). This area's own tables (seed: stubs/data/wallet.json), in
 * the JSON names of the app's models: "balancerecords" and "withdrawals" (BalanceDetail: Uid, Content, Recharge,
 * Alipay, Createdate, Isstate), "integralrecords" (ScoreDetail: Uid, Integral, Content, Createdate) and "recharges"
 * (Id, Orderid, Uid, Recharge, Isstate 0 unpaid / 1 credited, Createdate). Lists are newest first.
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

class WalletApi {
    static void register() {
        // form userLoginInfo: the user's balance (MyWalletActivity.BalanceInfo)
        Backend.on("/api/user/GetUserBalance", req -> {
            JsonObject user = req.user();
            if (user == null) {
                return Backend.fail("请先登录");
            }
            JsonObject info = new JsonObject();
            info.addProperty("Uid", Backend.text(user, "Uid"));
            info.add("Balance", user.get("Balance"));
            return Backend.ok("", info);
        });
        // {userLoginInfo, "Balance" (amount as typed), "Alipay"}: the amount leaves the balance and waits for review
        Backend.on("/api/user/UserBalanceTakenow", req -> {
            JsonObject user = req.user();
            BigDecimal amount = amount(req.str("Balance"));
            if (user == null) {
                return Backend.fail("请先登录");
            }
            if (amount == null) {
                return Backend.fail("提现金额有误");
            }
            if (req.str("Alipay") == null || req.str("Alipay").isEmpty()) {
                return Backend.fail("请填写支付宝账号");
            }
            BigDecimal balance = user.get("Balance").getAsBigDecimal();
            if (amount.compareTo(balance) > 0) {
                return Backend.fail("余额不足");
            }
            user.addProperty("Balance", balance.subtract(amount).doubleValue());
            Backend.insert("withdrawals", "Id", record(user, "提现", amount.doubleValue(), req.str("Alipay"), 0));
            Backend.insert("balancerecords", "Id", record(user, "提现", -amount.doubleValue(), "", 1));
            return Backend.ok("申请已提交", "");
        });
        // {userLoginInfo, strType 0 balance records / 1 withdrawals, Pageindex, Pagecount}
        Backend.on("/api/user/UserBalanceTakenowGet", req -> {
            JsonObject user = req.user();
            if (user == null) {
                return Backend.fail("请先登录");
            }
            String table = req.integer("strType", 0) == 1 ? "withdrawals" : "balancerecords";
            return Backend.ok("", req.page(mine(table, user), 20));
        });
        // {userLoginInfo, "Recharge" (amount as typed)}: a new unpaid recharge and its signed Alipay order
        Backend.on("/api/alipay/RechargeSignatures", req -> {
            JsonObject user = req.user();
            BigDecimal amount = amount(req.str("Recharge"));
            if (user == null) {
                return Backend.fail("请先登录");
            }
            if (amount == null) {
                return Backend.fail("充值金额有误");
            }
            JsonObject recharge = new JsonObject();
            recharge.addProperty("Uid", Backend.text(user, "Uid"));
            recharge.addProperty("Recharge", amount.doubleValue());
            recharge.addProperty("Isstate", 0);
            recharge.addProperty("Createdate", Backend.now());
            String id = Backend.insert("recharges", "Id", recharge);
            String orderId = "CZ" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + id;
            recharge.addProperty("Orderid", orderId);
            return Backend.ok("", Alipay.order(orderId, "余额充值", amount.doubleValue()));
        });
        // {userLoginInfo, Orderid}: the paid recharge is credited to the balance, once
        Backend.on("/api/user/UserRecharge", req -> {
            JsonObject user = req.user();
            JsonObject recharge = Backend.row("recharges", "Orderid", req.str("Orderid"));
            if (user == null || recharge == null || !Backend.text(user, "Uid").equals(Backend.text(recharge, "Uid"))
                    || recharge.get("Isstate").getAsInt() != 0) {
                return Backend.fail("充值单不存在或已入账");
            }
            BigDecimal amount = recharge.get("Recharge").getAsBigDecimal();
            recharge.addProperty("Isstate", 1);
            user.addProperty("Balance", user.get("Balance").getAsBigDecimal().add(amount).doubleValue());
            Backend.insert("balancerecords", "Id", record(user, "充值", amount.doubleValue(), req.str("Orderid"), 1));
            return Backend.ok("充值成功", "");
        });
        // form userLoginInfo: the user's points (Score)
        Backend.on("/api/CouponIntegral/GetIntegralInfoList", req -> {
            JsonObject user = req.user();
            if (user == null) {
                return Backend.fail("请先登录");
            }
            JsonObject score = new JsonObject();
            score.add("Integral", user.get("Integral"));
            return Backend.ok("", score);
        });
        // {userLoginInfo, pageindex, pagecount}: the user's points records
        Backend.on("/api/CouponIntegral/GetIntegralList", req -> {
            JsonObject user = req.user();
            if (user == null) {
                return Backend.fail("请先登录");
            }
            return Backend.ok("", req.page(mine("integralrecords", user), 20));
        });
        // {userLoginInfo, pageIndex, pagecount}: the coupons on offer
        Backend.on("/api/CouponIntegral/GetCouponList", req -> {
            if (req.user() == null) {
                return Backend.fail("请先登录");
            }
            List<JsonElement> coupons = new ArrayList<>();
            for (JsonElement coupon : Backend.table("coupons")) {
                coupons.add(coupon);
            }
            return Backend.ok("", req.page(coupons, 20));
        });
        // {userLoginInfo, Couponid, Integral}: the coupon costs its own points and becomes the user's; the app shows
        // a refusal's DataInfo, so a refusal carries its reason there too
        Backend.on("/api/CouponIntegral/UserCouponAdd", req -> {
            JsonObject user = req.user();
            JsonObject coupon = Backend.row("coupons", "Couponid", req.str("Couponid"));
            String refused = user == null ? "请先登录" : coupon == null ? "优惠券不存在"
                    : user.get("Integral").getAsInt() < coupon.get("Integral").getAsInt() ? "积分不足" : null;
            if (refused != null) {
                JsonObject answer = Backend.fail(refused);
                answer.addProperty("DataInfo", refused);
                return answer;
            }
            int cost = coupon.get("Integral").getAsInt();
            user.addProperty("Integral", user.get("Integral").getAsInt() - cost);
            JsonObject mine = coupon.deepCopy();
            mine.remove("Id");
            mine.addProperty("Uid", Backend.text(user, "Uid"));
            Backend.insert("usercoupons", "Id", mine);
            JsonObject record = new JsonObject();
            record.addProperty("Uid", Backend.text(user, "Uid"));
            record.addProperty("Integral", -cost);
            record.addProperty("Content", "兑换" + Backend.text(coupon, "Content"));
            record.addProperty("Createdate", Backend.now());
            Backend.insert("integralrecords", "Id", record);
            return Backend.ok("兑换成功", "");
        });
    }

    /** A positive amount of money as the user typed it, or null. */
    private static BigDecimal amount(String typed) {
        if (typed == null || !typed.matches("\\d+(\\.\\d*)?|\\.\\d+")) {
            return null;
        }
        BigDecimal amount = new BigDecimal(typed);
        return amount.signum() > 0 ? amount : null;
    }

    private static JsonObject record(JsonObject user, String content, double amount, String alipay, int state) {
        JsonObject row = new JsonObject();
        row.addProperty("Uid", Backend.text(user, "Uid"));
        row.addProperty("Content", content);
        row.addProperty("Recharge", amount);
        row.addProperty("Alipay", alipay);
        row.addProperty("Createdate", Backend.now());
        row.addProperty("Isstate", state);
        return row;
    }

    /** The user's rows of a table, newest first. */
    private static List<JsonObject> mine(String table, JsonObject user) {
        List<JsonObject> rows = Backend.rows(table, "Uid", Backend.text(user, "Uid"));
        Collections.reverse(rows);
        return rows;
    }


}
