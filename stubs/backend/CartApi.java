/*
 * Backend replacement (stubs/), cart, checkout, payment, shipping addresses and coupons. Part of the stand-in server in
 * Backend.java; the cart lives in the "carts" table (seed: carts.json), the shipping addresses in "addresses"
 * (users.json), the user's coupons in "usercoupons" (coupons.json) and the orders made here in "orders" (orders.json).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

class CartApi {
    private static final String[] ADDRESS_FIELDS = {"Uid", "Name", "Phonenumber", "Provinceid", "Cityid", "Districtid",
            "PCD", "Address", "Addressid"};

    static void register() {
        // {"pageindex","pagecount","uid"}: the user's cart as Store rows (Storeid, Storename, ShopModels of StoreMall)
        Backend.on("/api/ShoppingCart/GetShoppingCartList", req -> {
            JsonObject user = req.user();
            if (user == null) {
                return Backend.fail("请先登录");
            }
            Map<String, JsonObject> stores = new LinkedHashMap<>();
            for (JsonObject cart : Backend.rows("carts", "Uid", Backend.text(user, "Uid"))) {
                JsonObject dish = Backend.row("dishes", "Id", Backend.text(cart, "Shopid"));
                String storeId = Backend.text(dish, "Storeid");
                JsonObject store = stores.get(storeId);
                if (store == null) {
                    store = new JsonObject();
                    store.addProperty("Storeid", storeId);
                    store.addProperty("Storename", Backend.text(Backend.row("stores", "Storeid", storeId), "Storename"));
                    store.add("ShopModels", new JsonArray());
                    stores.put(storeId, store);
                }
                JsonObject mall = new JsonObject();
                mall.addProperty("Id", Backend.text(cart, "Id"));
                mall.addProperty("Shopid", Backend.text(dish, "Id"));
                mall.addProperty("ShopName", Backend.text(dish, "Name"));
                mall.addProperty("Storeid", storeId);
                mall.addProperty("Storename", Backend.text(store, "Storename"));
                mall.addProperty("Img", Backend.text(dish, "Img"));
                mall.addProperty("Price", dish.get("Price").getAsDouble());
                mall.addProperty("Number", cart.get("Number").getAsInt());
                store.getAsJsonArray("ShopModels").add(mall);
            }
            JsonArray list = new JsonArray();
            for (JsonObject store : stores.values()) {
                list.add(store);
            }
            return Backend.ok("", list);
        });
        // form Id (the cart row's Id)
        Backend.on("/api/ShoppingCart/ShoppingCartDelete", req ->
                remove("carts", "Id", req.str("Id")) == 0 ? Backend.fail("购物车中没有该商品") : Backend.ok("删除成功", null));
        // form Uid: the whole cart of the user
        Backend.on("/api/ShoppingCart/ShoppingCartEmpty", req -> {
            if (req.user() == null) {
                return Backend.fail("请先登录");
            }
            remove("carts", "Uid", req.str("Uid"));
            return Backend.ok("购物车已清空", null);
        });

        // form Uid: the user's shipping addresses, in Datalist
        Backend.on("/api/ShippingAddress/GetShippingAddressList", req -> {
            if (req.user() == null) {
                return Backend.fail("请先登录");
            }
            JsonArray list = new JsonArray();
            for (JsonObject a : Backend.rows("addresses", "Uid", req.str("Uid"))) {
                list.add(a);
            }
            return Backend.datalist("", list);
        });
        // form id
        Backend.on("/api/ShippingAddress/ShippingAddressDelete", req ->
                remove("addresses", "id", req.str("id")) == 0 ? Backend.fail("地址不存在") : Backend.ok("删除成功", null));
        // {"Addressmodel":{ShippingAddressModel without id}}
        Backend.on("/api/ShippingAddress/ShippingAddressAdd", req -> {
            JsonObject model = req.obj("Addressmodel");
            String refused = refuseAddress(model);
            if (refused != null) {
                return Backend.fail(refused);
            }
            JsonObject row = new JsonObject();
            copyAddress(model, row);
            Backend.insert("addresses", "id", row);
            return Backend.ok("添加成功", null);
        });
        // {"Addressmodel":{ShippingAddressModel with its id}}
        Backend.on("/api/ShippingAddress/ShippingAddressUpdate", req -> {
            JsonObject model = req.obj("Addressmodel");
            String refused = refuseAddress(model);
            JsonObject row = Backend.row("addresses", "id", Backend.text(model, "id"));
            if (refused == null && (row == null || !Backend.text(row, "Uid").equals(Backend.text(model, "Uid")))) {
                refused = "地址不存在";
            }
            if (refused != null) {
                return Backend.fail(refused);
            }
            copyAddress(model, row);
            return Backend.ok("修改成功", null);
        });
        // form Schoolid: the school's buildings as School rows (Id, Name)
        Backend.on("/api/CobList/CobAddressList", req -> {
            JsonArray list = new JsonArray();
            for (JsonObject b : Backend.rows("buildings", "Schoolid", req.str("Schoolid"))) {
                JsonObject school = new JsonObject();
                school.addProperty("Id", Backend.text(b, "Id"));
                school.addProperty("Name", Backend.text(b, "Name"));
                list.add(school);
            }
            return Backend.ok("", list);
        });

        // {userLoginInfo}: the user's coupons (ScoreExchangeCoupon rows)
        Backend.on("/api/CouponIntegral/GetUserCouponList", req -> {
            JsonObject user = req.user();
            if (user == null) {
                return Backend.fail("请先登录");
            }
            JsonArray list = new JsonArray();
            for (JsonObject c : Backend.rows("usercoupons", "Uid", Backend.text(user, "Uid"))) {
                list.add(c);
            }
            return Backend.ok("", list);
        });

        // {"ordertype":{Addressid, Eatdate, Takemealtype, Paymenttype, Couponid, Storeid, Memo}, userLoginInfo,
        //  "ordermodels":[{Shopid, Storeid, SumCount}]}: one new order per store, waiting for payment, the coupon on
        //  the ordertype's Storeid; answers the signed Alipay order of them all, whose Orderid they share
        Backend.on("/api/OrderInfo/OrderInfoAdd", req -> {
            JsonObject user = req.user();
            JsonObject type = req.obj("ordertype");
            JsonElement models = Backend.field(req.body, "ordermodels");
            if (user == null) {
                return Backend.fail("请先登录");
            }
            String uid = Backend.text(user, "Uid");
            if (type == null || models == null || !models.isJsonArray() || models.getAsJsonArray().size() == 0) {
                return Backend.fail("订单中没有商品");
            }
            JsonObject address = Backend.row("addresses", "id", Backend.text(type, "Addressid"));
            if (address == null || !uid.equals(Backend.text(address, "Uid"))) {
                return Backend.fail("请选择收货地址");
            }
            Map<String, JsonArray> storeMalls = new LinkedHashMap<>();
            Map<String, Double> storeTotals = new LinkedHashMap<>();
            Map<String, Integer> storeCounts = new LinkedHashMap<>();
            for (JsonElement e : models.getAsJsonArray()) {
                JsonObject dish = Backend.row("dishes", "Id", Backend.text(e.getAsJsonObject(), "Shopid"));
                if (dish == null) {
                    return Backend.fail("商品不存在");
                }
                int number = Integer.parseInt(Backend.text(e.getAsJsonObject(), "SumCount"));
                double price = dish.get("Price").getAsDouble();
                String storeId = Backend.text(dish, "Storeid");
                JsonObject mall = new JsonObject();
                mall.addProperty("Shopid", Backend.text(dish, "Id"));
                mall.addProperty("Shopname", Backend.text(dish, "Name"));
                mall.addProperty("Storeid", storeId);
                mall.addProperty("Storename", Backend.text(Backend.row("stores", "Storeid", storeId), "Storename"));
                mall.addProperty("Imgurl", Backend.text(dish, "Img"));
                mall.addProperty("Introduction", Backend.text(dish, "Introduction"));
                mall.addProperty("Price", price);
                mall.addProperty("Number", number);
                mall.addProperty("Level", 0);
                storeMalls.computeIfAbsent(storeId, k -> new JsonArray()).add(mall);
                storeTotals.put(storeId, storeTotals.getOrDefault(storeId, 0.0) + price * number);
                storeCounts.merge(storeId, number, Integer::sum);
            }
            String couponId = Backend.text(type, "Couponid");
            String couponStore = null;
            double couponPrice = 0;
            if (couponId != null && !"0".equals(couponId)) {
                JsonObject coupon = Backend.row("usercoupons", "Id", couponId);
                if (coupon == null || !uid.equals(Backend.text(coupon, "Uid"))) {
                    return Backend.fail("优惠券不可用");
                }
                couponPrice = coupon.get("Price").getAsDouble();
                couponStore = Backend.text(type, "Storeid");
                Double storeTotal = storeTotals.get(couponStore);
                if (storeTotal == null || storeTotal < couponPrice) {
                    return Backend.fail("抵用金额不足，请重新选择");
                }
                remove("usercoupons", "Id", couponId);
            }
            // delivery (Takemealtype 0) costs each store's order one unit of freight
            double freight = "0".equals(Backend.text(type, "Takemealtype")) ? 1 : 0;
            String checkoutId = null;
            double sum = 0;
            for (String storeId : storeMalls.keySet()) {
                boolean couponHere = storeId.equals(couponStore);
                double total = storeTotals.get(storeId) + freight;
                sum += total;
                JsonObject order = new JsonObject();
                order.addProperty("Uid", uid);
                order.addProperty("Storeid", storeId);
                order.addProperty("Isstate", 0);
                order.addProperty("Ordercount", storeCounts.get(storeId));
                order.addProperty("SumPrice", total);
                order.addProperty("Couponprice", couponHere ? couponPrice : 0);
                order.addProperty("Paymenttype", Integer.parseInt(Backend.text(type, "Paymenttype")));
                order.addProperty("Takemealtype", Integer.parseInt(Backend.text(type, "Takemealtype")));
                order.addProperty("Eatdate", Backend.text(type, "Eatdate"));
                order.addProperty("Createdate", Backend.now());
                order.addProperty("Memo", Backend.text(type, "Memo"));
                order.addProperty("Businessphone", Backend.text(Backend.row("stores", "Storeid", storeId), "Phone"));
                order.addProperty("Username", Backend.text(address, "Name"));
                order.addProperty("Phoneumber", Backend.text(address, "Phonenumber"));
                order.addProperty("Address", Backend.text(address, "PCD") + Backend.text(address, "Address"));
                order.addProperty("Couponid", couponHere ? couponId : "0");
                order.addProperty("Addressid", Backend.text(address, "id"));
                order.add("ShopModels", storeMalls.get(storeId));
                String orderId = Backend.insert("orders", "Storeorderid", order);
                // the checkout's number, which Signatures and OrdersPayment take for all its orders
                checkoutId = checkoutId == null ? "DD" + orderId : checkoutId;
                order.addProperty("Orderid", checkoutId);
                for (JsonElement mall : storeMalls.get(storeId)) {
                    mall.getAsJsonObject().addProperty("Storeorderid", orderId);
                    // what is ordered leaves the cart
                    for (JsonObject cart : Backend.rows("carts", "Uid", uid)) {
                        if (Backend.text(mall.getAsJsonObject(), "Shopid").equals(Backend.text(cart, "Shopid"))) {
                            Backend.table("carts").remove(cart);
                        }
                    }
                }
            }
            return Backend.ok("下单成功", Alipay.order(checkoutId, "订单" + checkoutId, Math.max(0, sum - couponPrice)));
        });
    }

    /** Why an address cannot be saved (an unknown user, or a part missing), or null. */
    private static String refuseAddress(JsonObject model) {
        if (model == null || Backend.row("users", "Uid", Backend.text(model, "Uid")) == null) {
            return "请先登录";
        }
        for (String field : new String[]{"Name", "Phonenumber", "PCD", "Address"}) {
            String value = Backend.text(model, field);
            if (value == null || value.isEmpty()) {
                return "请确认信息全部填写完毕";
            }
        }
        return null;
    }

    private static void copyAddress(JsonObject from, JsonObject to) {
        for (String field : ADDRESS_FIELDS) {
            to.addProperty(field, Backend.text(from, field));
        }
    }

    /** Removes the rows whose field equals the value; answers how many. */
    private static int remove(String table, String field, String value) {
        int removed = 0;
        for (Iterator<JsonElement> it = Backend.table(table).iterator(); it.hasNext(); ) {
            if (value != null && value.equals(Backend.text(it.next().getAsJsonObject(), field))) {
                it.remove();
                removed++;
            }
        }
        return removed;
    }
}
