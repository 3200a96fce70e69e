/*
 * Backend replacement (stubs/), orders and after-sale: order lists, payment, cancel, confirm, evaluate, refund. Part
 * of the stand-in server in Backend.java; orders live in the "orders" table (seed: stubs/data/orders.json), Isstate
 * 0 waiting for payment, 1 waiting for delivery, 2 waiting for evaluation, 3 done, 4 refund asked, 5 refunded.
 */
package backend;

import com.google.gson.JsonObject;

class OrderApi {
    static void register() {
        // {"orderNo", userLoginInfo}: the signed Alipay order for a pending order of the user
        Backend.on("/api/alipay/Signatures", req -> {
            JsonObject order = pending(req, req.str("orderNo"));
            if (order == null) {
                return Backend.fail("订单不存在或已支付");
            }
            return Backend.ok("", Alipay.order(Backend.text(order, "Storeorderid"), "订单" + Backend.text(order, "Storeorderid"),
                    order.get("SumPrice").getAsDouble() - order.get("Couponprice").getAsDouble()));
        });
        // {"Orderid", userLoginInfo}: the order is paid (or to be paid on delivery) and waits for delivery
        Backend.on("/api/OrderInfo/OrdersPayment", req -> {
            JsonObject order = pending(req, req.str("Orderid"));
            if (order == null) {
                return Backend.fail("订单不存在或已支付");
            }
            order.addProperty("Isstate", 1);
            return Backend.ok("支付成功", "");
        });
    }

    /** The user's order with that number, while it waits for payment. */
    static JsonObject pending(Backend.Req req, String orderId) {
        JsonObject user = req.user();
        JsonObject order = Backend.row("orders", "Storeorderid", orderId);
        return user == null || order == null || !Backend.text(user, "Uid").equals(Backend.text(order, "Uid"))
                || order.get("Isstate").getAsInt() != 0 ? null : order;
    }
}
