/*
 * Backend replacement (stubs/), browsing food and favourites: styles, stores, dishes, evaluations shown, favourites, the dish vote. Part of the stand-in server in Backend.java.
 * Reads campus.json's styles, stores, storecategories and dishes; its own tables (seed: stubs/data/food.json):
 * favourites {Collectionid, Uid, Type "shop"/"store", Targetid}, evaluations {Id, Uid, Shopid, Storeid, Name, Content,
 * Level, Createdate, UserImgurl} (OrderApi adds rows), stylevotes {Styleid, SumCount}, votedishes (the dishes of the
 * vote: {Id, Name, Imgurl, Styleid, Schoolid, Uid, SumCount}), reports; adds rows to the shared "carts" table.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Base64;
import java.util.Comparator;
import java.util.List;

class FoodApi {
    static void register() {
        // Schoolid (form): the school's styles, in Datalist
        Backend.on("/api/Shop/GetShopTypeSel", req -> Backend.datalist("", styles(req.str("Schoolid"))));
        // Id (form) = the school id: the same list, to choose the style of a new dish
        Backend.on("/api/Shop/GetShopSel", req -> Backend.datalist("", styles(req.str("Id"))));
        // {pageindex, pagecount, userLoginInfo, wheremodel:{Schoolid, Categorieid = the style id}}: a page of the style's dishes
        Backend.on("/api/Shop/ShopInfoShow", req -> {
            JsonObject where = req.obj("wheremodel");
            JsonArray foods = new JsonArray();
            for (JsonObject dish : Backend.rows("dishes", "Styleid", Backend.text(where, "Categorieid"))) {
                if (Backend.text(dish, "Schoolid").equals(Backend.text(where, "Schoolid"))) {
                    JsonObject food = dish.deepCopy();
                    food.addProperty("Value", styleName(Backend.text(dish, "Styleid")));
                    food.addProperty("Couponid", "0");
                    foods.add(food);
                }
            }
            return Backend.ok("", req.page(foods, 20));
        });
        // {pagecount, pageindex, storeid}: the store's categories, each with its dishes
        Backend.on("/api/Shop/StoreShopType", req -> {
            String storeId = req.str("storeid");
            if (Backend.row("stores", "Storeid", storeId) == null) {
                return Backend.fail("店铺不存在");
            }
            JsonArray classifies = new JsonArray();
            for (JsonObject category : Backend.rows("storecategories", "Storeid", storeId)) {
                JsonArray foods = new JsonArray();
                for (JsonObject dish : Backend.rows("dishes", "Categorieid", Backend.text(category, "Categorieid"))) {
                    JsonObject food = new JsonObject();
                    food.add("Id", dish.get("Id"));
                    food.add("Name", dish.get("Name"));
                    food.add("Imgurl", dish.get("Img"));
                    food.add("Price", dish.get("Price"));
                    food.add("Storeid", dish.get("Storeid"));
                    foods.add(food);
                }
                JsonObject classify = new JsonObject();
                classify.add("Categorieid", category.get("Categorieid"));
                classify.add("CategorieName", category.get("CategorieName"));
                classify.add("ShopInfos", foods);
                classifies.add(classify);
            }
            return Backend.ok("", req.page(classifies, 10000));
        });
        // Id (form): the dish, with its style and its share of good (4-5 star) evaluations
        Backend.on("/api/Shop/GetShopInfoByID", req -> {
            JsonObject dish = Backend.row("dishes", "Id", req.str("Id"));
            if (dish == null) {
                return Backend.fail("商品不存在");
            }
            JsonObject detail = new JsonObject();
            for (String field : new String[]{"Id", "Name", "Storeid", "Schoolid", "Price", "Img", "Introduction", "Monthlysales"}) {
                detail.addProperty(field, Backend.text(dish, field));
            }
            detail.addProperty("Value", styleName(Backend.text(dish, "Styleid")));
            List<JsonObject> evaluations = Backend.rows("evaluations", "Shopid", req.str("Id"));
            int good = 0;
            for (JsonObject e : evaluations) {
                good += e.get("Level").getAsInt() >= 4 ? 1 : 0;
            }
            detail.addProperty("Levenrate", evaluations.isEmpty() ? "暂无" : good * 100 / evaluations.size() + "%");
            return Backend.ok("", detail);
        });
        // {PageIndex, Pagecount, Shopid}: the dish's evaluations, newest first, in Datalist
        Backend.on("/api/Evaluation/EvaluationShopSel", req -> {
            JsonArray list = new JsonArray();
            for (JsonObject e : newestFirst(Backend.rows("evaluations", "Shopid", req.str("Shopid")))) {
                JsonObject evaluate = new JsonObject();
                evaluate.addProperty("Nickname", Backend.text(evaluator(e), "Nickname"));
                evaluate.add("Content", e.get("Content"));
                evaluate.add("Createdate", e.get("Createdate"));
                evaluate.add("Level", e.get("Level"));
                list.add(evaluate);
            }
            return Backend.datalist("", req.page(list, 10));
        });
        // {pagecount, pageindex, storeid}: the store's evaluations and their average level (rounded)
        Backend.on("/api/Evaluation/StoreEvaluationShow", req -> {
            List<JsonObject> evaluations = newestFirst(Backend.rows("evaluations", "Storeid", req.str("storeid")));
            JsonArray list = new JsonArray();
            int levels = 0;
            for (JsonObject e : evaluations) {
                levels += e.get("Level").getAsInt();
                JsonObject item = new JsonObject();
                item.addProperty("UserImgurl", Backend.text(evaluator(e), "ImgUrl"));
                item.addProperty("Name", Backend.text(evaluator(e), "Nickname"));
                item.add("Createdate", e.get("Createdate"));
                item.add("Content", e.get("Content"));
                item.add("Shopid", e.get("Shopid"));
                list.add(item);
            }
            JsonObject info = new JsonObject();
            info.addProperty("ShopEvaluationSum", evaluations.isEmpty() ? 0 : Math.round((float) levels / evaluations.size()));
            info.add("ShopEvaluationList", req.page(list, 10));
            return Backend.ok("", info);
        });
        // Storeid (form): the store's phone, address and hours
        Backend.on("/api/Store/StoreInfoShow", req -> {
            JsonObject store = Backend.row("stores", "Storeid", req.str("Storeid"));
            if (store == null) {
                return Backend.fail("店铺不存在");
            }
            JsonObject detail = new JsonObject();
            detail.add("Phone", store.get("Phone"));
            detail.add("Address", store.get("Address"));
            detail.add("OperatingTime", store.get("OperatingTime"));
            return Backend.ok("", detail);
        });
        // {Reportmodel:{Schoolid, Storeid, Uid, Usercontent}, userLoginInfo}: keeps the report
        Backend.on("/api/Store/ReportBusiness", req -> {
            JsonObject user = req.user();
            JsonObject model = req.obj("Reportmodel");
            if (user == null) {
                return Backend.fail("请先登录");
            }
            if (Backend.row("stores", "Storeid", Backend.text(model, "Storeid")) == null) {
                return Backend.fail("店铺不存在");
            }
            JsonObject report = new JsonObject();
            report.add("Uid", user.get("Uid"));
            report.addProperty("Storeid", Backend.text(model, "Storeid"));
            report.addProperty("Usercontent", Backend.text(model, "Usercontent"));
            Backend.insert("reports", "Id", report);
            return Backend.ok("举报成功", "");
        });
        // modelCollection (a form field holding {Uid, Storeid}) / {"modelCollection":{Uid, Shopid}}: a new favourite
        Backend.on("/api/Collection/InsertStore", req -> collect(req.obj("modelCollection"), "store", "Storeid", "stores", "Storeid"));
        Backend.on("/api/Collection/InsertShop", req -> collect(req.obj("modelCollection"), "shop", "Shopid", "dishes", "Id"));
        // Uid (form): the user's favourite dishes and stores as Collect rows
        Backend.on("/api/Collection/Collection_GetAllInfo", req -> {
            if (req.user() == null) {
                return Backend.fail("请先登录");
            }
            JsonArray shops = new JsonArray();
            JsonArray stores = new JsonArray();
            for (JsonObject favourite : Backend.rows("favourites", "Uid", req.str("Uid"))) {
                JsonObject collect = new JsonObject();
                collect.add("Collectionid", favourite.get("Collectionid"));
                collect.add("Id", favourite.get("Targetid"));
                if ("shop".equals(Backend.text(favourite, "Type"))) {
                    JsonObject dish = Backend.row("dishes", "Id", Backend.text(favourite, "Targetid"));
                    collect.add("Name", dish.get("Name"));
                    collect.add("Imgurl", dish.get("Img"));
                    collect.add("Introduction", dish.get("Introduction"));
                    collect.add("Price", dish.get("Price"));
                    shops.add(collect);
                } else {
                    JsonObject store = Backend.row("stores", "Storeid", Backend.text(favourite, "Targetid"));
                    collect.add("Name", store.get("Storename"));
                    collect.add("Imgurl", store.get("Imgurl"));
                    collect.add("Introduction", store.get("Introduce"));
                    stores.add(collect);
                }
            }
            JsonObject info = new JsonObject();
            info.add("Shoplist", shops);
            info.add("Storelist", stores);
            return Backend.ok("", info);
        });
        // Id (form) = the Collectionid: the favourite is deleted
        Backend.on("/api/Collection/DeleteCollection", req -> {
            JsonObject favourite = Backend.row("favourites", "Collectionid", req.str("Id"));
            if (favourite == null) {
                return Backend.fail("收藏不存在");
            }
            Backend.table("favourites").remove(favourite);
            return Backend.ok("删除成功", "");
        });
        // {"shoppingcartmodel":{Uid, Storeid, Shopid, Couponid, Number}}: the dish goes in the user's cart (added to its line if there)
        Backend.on("/api/ShoppingCart/ShoppingCartAdd", req -> {
            JsonObject model = req.obj("shoppingcartmodel");
            String uid = Backend.text(model, "Uid");
            JsonObject dish = Backend.row("dishes", "Id", Backend.text(model, "Shopid"));
            if (Backend.row("users", "Uid", uid) == null) {
                return Backend.fail("请先登录");
            }
            if (dish == null) {
                return Backend.fail("商品不存在");
            }
            int number = Integer.parseInt(Backend.text(model, "Number"));
            for (JsonObject line : Backend.rows("carts", "Uid", uid)) {
                if (Backend.text(line, "Shopid").equals(Backend.text(dish, "Id"))) {
                    line.addProperty("Number", line.get("Number").getAsInt() + number);
                    return Backend.ok("已加入购物车", "");
                }
            }
            JsonObject line = new JsonObject();
            line.addProperty("Uid", uid);
            line.add("Storeid", dish.get("Storeid"));
            line.add("Shopid", dish.get("Id"));
            line.addProperty("Number", number);
            line.addProperty("Couponid", Backend.text(model, "Couponid"));
            Backend.insert("carts", "Id", line);
            return Backend.ok("已加入购物车", "");
        });
        // Schoolid (form): the vote: the school's styles and the dishes added to the vote, with their counts
        Backend.on("/api/Shop/DishesEvaluation_Show", req -> {
            JsonArray dishes = new JsonArray();
            for (JsonObject dish : Backend.rows("votedishes", "Schoolid", req.str("Schoolid"))) {
                JsonObject food = new JsonObject();
                food.addProperty("Id", Integer.parseInt(Backend.text(dish, "Id")));
                food.add("Name", dish.get("Name"));
                food.add("Imgurl", dish.get("Imgurl"));
                food.addProperty("Value", styleName(Backend.text(dish, "Styleid")));
                food.add("SumCount", dish.get("SumCount"));
                dishes.add(food);
            }
            JsonObject info = new JsonObject();
            info.add("Stylelist", styles(req.str("Schoolid")));
            info.add("Disheslist", dishes);
            return Backend.ok("", info);
        });
        // Id (form: a style's Key, or a vote dish's Id), userLoginInfo: one more vote; DataInfo = the new count
        Backend.on("/api/Shop/DishesEvaluation_UpdateCount", req -> {
            if (req.user() == null) {
                return Backend.fail("请先登录");
            }
            JsonObject style = Backend.row("styles", "Key", req.str("Id"));
            JsonObject counted = style == null ? Backend.row("votedishes", "Id", req.str("Id"))
                    : Backend.row("stylevotes", "Styleid", Backend.text(style, "Id"));
            if (style == null && counted == null) {
                return Backend.fail("菜品不存在");
            }
            if (counted == null) {
                counted = new JsonObject();
                counted.addProperty("Styleid", Backend.text(style, "Id"));
                counted.addProperty("SumCount", 0);
                Backend.table("stylevotes").add(counted);
            }
            int count = counted.get("SumCount").getAsInt() + 1;
            counted.addProperty("SumCount", count);
            return Backend.ok("投票成功", String.valueOf(count));
        });
        // {userLoginInfo, model:{Name, CategoriesId = the style id, Imgurl = the photo in Base64}}: a new dish in the vote
        Backend.on("/api/Shop/DishesEvaluation_Add", req -> {
            JsonObject model = req.obj("model");
            JsonObject style = Backend.row("styles", "Id", Backend.text(model, "CategoriesId"));
            if (req.user() == null) {
                return Backend.fail("请先登录");
            }
            if (style == null || Backend.text(model, "Name") == null || Backend.text(model, "Imgurl") == null) {
                return Backend.fail("菜品信息不完整");
            }
            JsonObject dish = new JsonObject();
            dish.addProperty("Name", Backend.text(model, "Name"));
            dish.add("Styleid", style.get("Id"));
            dish.add("Schoolid", style.get("Schoolid"));
            dish.add("Uid", req.user().get("Uid"));
            dish.addProperty("SumCount", 0);
            String id = Backend.insert("votedishes", "Id", dish);
            dish.addProperty("Imgurl", "http://203.0.113.10"
                    + Backend.upload("dish" + id + ".jpg", Base64.getDecoder().decode(Backend.text(model, "Imgurl"))));
            return Backend.ok("添加成功", "");
        });
    }

    /** The school's styles as FoodStyleHeader rows (Id, Key, Value) with their vote counts. */
    static JsonArray styles(String schoolId) {
        JsonArray list = new JsonArray();
        for (JsonObject style : Backend.rows("styles", "Schoolid", schoolId)) {
            JsonObject header = new JsonObject();
            header.add("Id", style.get("Id"));
            header.add("Key", style.get("Key"));
            header.add("Value", style.get("Value"));
            JsonObject votes = Backend.row("stylevotes", "Styleid", Backend.text(style, "Id"));
            header.addProperty("SumCount", votes == null ? 0 : votes.get("SumCount").getAsInt());
            list.add(header);
        }
        return list;
    }

    static String styleName(String styleId) {
        return Backend.text(Backend.row("styles", "Id", styleId), "Value");
    }

    /** The user who wrote the evaluation (their name and picture are shown with it). */
    static JsonObject evaluator(JsonObject evaluation) {
        return Backend.row("users", "Uid", Backend.text(evaluation, "Uid"));
    }

    static List<JsonObject> newestFirst(List<JsonObject> evaluations) {
        evaluations.sort(Comparator.comparing((JsonObject e) -> Backend.text(e, "Createdate")).reversed());
        return evaluations;
    }


    /** A favourite of the user (model's Uid) for the row of table whose idField equals model's field. */
    static JsonObject collect(JsonObject model, String type, String field, String table, String idField) {
        String uid = Backend.text(model, "Uid");
        String target = Backend.text(model, field);
        if (Backend.row("users", "Uid", uid) == null) {
            return Backend.fail("请先登录");
        }
        if (Backend.row(table, idField, target) == null) {
            return Backend.fail("store".equals(type) ? "店铺不存在" : "商品不存在");
        }
        for (JsonObject favourite : Backend.rows("favourites", "Uid", uid)) {
            if (type.equals(Backend.text(favourite, "Type")) && target.equals(Backend.text(favourite, "Targetid"))) {
                return Backend.fail("已经收藏过了");
            }
        }
        JsonObject favourite = new JsonObject();
        favourite.addProperty("Uid", uid);
        favourite.addProperty("Type", type);
        favourite.addProperty("Targetid", target);
        Backend.insert("favourites", "Collectionid", favourite);
        return Backend.ok("收藏成功", "");
    }
}
