/*
 * Backend replacement (stubs/), orders and after-sale: order lists, payment, cancel, confirm, evaluate, refund. Part
 * of the stand-in server in Backend.java; orders live in the "orders" table (seed: stubs/data/orders.json), Isstate
 * 0 waiting for payment, 1 waiting for delivery, 2 waiting for evaluation, 3 done, 4 refund asked, 5 refunded; the
 * orders of one checkout (one per store) share an Orderid.
 * Evaluations go to the "evaluations" table, which FoodApi shows on the dish and the store.
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

class OrderApi {
    static void register() {
        // {userLoginInfo, pageindex, pagecount}: the user's orders in the tab's states, newest first, a page at a time
        Backend.on("/api/OrderInfo/GetOrderAllList", req -> list(req, 0, 1, 2, 3, 4, 5));
        Backend.on("/api/OrderInfo/GetPendingpaymentList", req -> list(req, 0));
        Backend.on("/api/OrderInfo/GetInboundList", req -> list(req, 1));
        Backend.on("/api/OrderInfo/GetBeEvaluatedList", req -> list(req, 2));
        // form field userLoginInfo: the user's orders with a refund asked or done
        Backend.on("/api/OrderInfo/GetBackList", req -> list(req, 4, 5));
        // {"orderNo", userLoginInfo}: the signed Alipay order for a pending order of the user, or for the pending
        // orders of a checkout (the Orderid that OrderInfoAdd answered)
        Backend.on("/api/alipay/Signatures", req -> {
            List<JsonObject> orders = pendings(req, req.str("orderNo"));
            if (orders.isEmpty()) {
                return Backend.fail("订单不存在或已支付");
            }
            double total = 0;
            for (JsonObject order : orders) {
                total += order.get("SumPrice").getAsDouble() - order.get("Couponprice").getAsDouble();
            }
            return Backend.ok("", Alipay.order(req.str("orderNo"), "订单" + req.str("orderNo"), total));
        });
        // {"Orderid", userLoginInfo}: the order, or each order of the checkout, is paid (or to be paid on delivery)
        // and waits for delivery
        Backend.on("/api/OrderInfo/OrdersPayment", req -> {
            List<JsonObject> orders = pendings(req, req.str("Orderid"));
            if (orders.isEmpty()) {
                return Backend.fail("订单不存在或已支付");
            }
            for (JsonObject order : orders) {
                order.addProperty("Isstate", 1);
            }
            return Backend.ok("支付成功", "");
        });
        // {"Orderid", userLoginInfo}: a pending order is given up and deleted
        Backend.on("/api/OrderInfo/OrderGiveUpOrder", req -> {
            JsonObject order = pending(req, req.str("Orderid"));
            if (order == null) {
                return Backend.fail("订单不存在或已支付，不能取消");
            }
            Backend.table("orders").remove(order);
            return Backend.ok("订单已取消", "");
        });
        // {"Orderid", userLoginInfo}: the food arrived; the order waits for evaluation
        Backend.on("/api/OrderInfo/OrderConfirmReceipt", req -> {
            JsonObject order = own(req, req.str("Orderid"), 1);
            if (order == null) {
                return Backend.fail("订单不存在或不在待收货状态");
            }
            order.addProperty("Isstate", 2);
            return Backend.ok("已确认收货", "");
        });
        // {"Orderid", "Usercontent", userLoginInfo}: a refund is asked for an order waiting for delivery
        Backend.on("/api/OrderInfo/OrdersBack", req -> {
            JsonObject order = own(req, req.str("Orderid"), 1);
            if (order == null) {
                return Backend.fail("订单不存在或不能申请退款");
            }
            order.addProperty("Isstate", 4);
            order.addProperty("Usercontent", req.str("Usercontent"));
            return Backend.ok("退款申请已提交", "");
        });
        // {"Orderid", "Evaluationmodels":[{Shopid, Level 1-5, Content}], userLoginInfo}: each item of the order is
        // rated; the ratings go to the evaluations table and the order is done
        Backend.on("/api/OrderInfo/OrderEvaluation", req -> {
            JsonObject order = own(req, req.str("Orderid"), 2);
            JsonElement models = Backend.field(req.body, "Evaluationmodels");
            if (order == null || models == null || !models.isJsonArray()) {
                return Backend.fail("订单不存在或不在待评价状态");
            }
            for (JsonElement e : models.getAsJsonArray()) {
                int level = e.getAsJsonObject().get("Level").getAsInt();
                if (level < 1 || level > 5) {
                    return Backend.fail("请为每个商品打分");
                }
            }
            JsonObject user = req.user();
            String now = Backend.now();
            for (JsonElement e : models.getAsJsonArray()) {
                JsonObject model = e.getAsJsonObject();
                JsonObject evaluation = new JsonObject();
                evaluation.addProperty("Uid", Backend.text(user, "Uid"));
                evaluation.addProperty("Shopid", Backend.text(model, "Shopid"));
                evaluation.addProperty("Storeid", Backend.text(order, "Storeid"));
                evaluation.addProperty("Name", Backend.text(user, "Nickname"));
                evaluation.addProperty("Content", Backend.text(model, "Content"));
                evaluation.addProperty("Level", model.get("Level").getAsInt());
                evaluation.addProperty("Createdate", now);
                evaluation.addProperty("UserImgurl", Backend.text(user, "ImgUrl"));
                Backend.insert("evaluations", "Id", evaluation);
                for (JsonElement item : order.getAsJsonArray("ShopModels")) {
                    if (Backend.text(model, "Shopid").equals(Backend.text(item.getAsJsonObject(), "Shopid"))) {
                        item.getAsJsonObject().addProperty("Level", model.get("Level").getAsInt());
                    }
                }
            }
            order.addProperty("Isstate", 3);
            return Backend.ok("评价成功", "");
        });
    }

    /** A page (pageindex from 1, pagecount rows) of the user's orders in the given states, newest first. */
    static JsonObject list(Backend.Req req, Integer... states) {
        JsonObject user = req.user();
        if (user == null) {
            return Backend.fail("请先登录");
        }
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject order : Backend.rows("orders", "Uid", Backend.text(user, "Uid"))) {
            if (Arrays.asList(states).contains(order.get("Isstate").getAsInt())) {
                mine.add(order);
            }
        }
        mine.sort((a, b) -> Backend.text(b, "Createdate").compareTo(Backend.text(a, "Createdate")));
        return Backend.ok("", req.page(mine, mine.size()));
    }

    /** The user's pending orders of the checkout with that Orderid, or the one with that Storeorderid. */
    static List<JsonObject> pendings(Backend.Req req, String orderId) {
        List<JsonObject> orders = Backend.rows("orders", "Orderid", orderId);
        orders.addAll(Backend.rows("orders", "Storeorderid", orderId));
        orders.removeIf(order -> pending(req, Backend.text(order, "Storeorderid")) == null);
        return orders;
    }

    /** The user's order with that number, while it waits for payment. */
    static JsonObject pending(Backend.Req req, String orderId) {
        return own(req, orderId, 0);
    }

    /** The user's order with that number, while it is in the given state. */
    static JsonObject own(Backend.Req req, String orderId, int state) {
        JsonObject user = req.user();
        JsonObject order = Backend.row("orders", "Storeorderid", orderId);
        return user == null || order == null || !Backend.text(user, "Uid").equals(Backend.text(order, "Uid"))
                || order.get("Isstate").getAsInt() != state ? null : order;
    }
}
