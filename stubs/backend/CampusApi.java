/*
 * Backend replacement (stubs/), home page and campus: carousels, notices, today's dishes, canteens, school news. Part
 * of the stand-in server in Backend.java. Its own tables (seed: stubs/data/campus-news.json): "galleries" (carousel
 * pictures of a school: Schoolid, Place home/canteen, Imgurl, Title), "notices" (Schoolid, Imgurl, Title),
 * "today" (a school's today's dishes: Schoolid, Title, Dishes = ids in campus.json's "dishes"), "schoolthings" and
 * "interestingnews" (rows in the JSON names of the app's InterestingNews; Imgurl is the page a row opens). Stores
 * and dishes come from campus.json.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Comparator;
import java.util.List;

class CampusApi {
    static void register() {
        // {Schoolid}: the pictures of a carousel as GalleryModel (Imgurl, Title)
        gallery("/api/ImgInfo/HomePageShow", "home");
        gallery("/api/ImgInfo/CanteenShow", "canteen");
        // {Schoolid}: the school's notices as GalleryModel
        Backend.on("/api/ImgInfo/NoticeShow", req -> {
            if (school(req) == null) {
                return Backend.fail("学校不存在");
            }
            JsonArray notices = new JsonArray();
            for (JsonObject n : Backend.rows("notices", "Schoolid", req.str("Schoolid"))) {
                notices.add(picture(n));
            }
            return Backend.ok("", notices);
        });
        // {Schoolid}: TodayMallAll {Title, Shopmodel: [TodayMall {Shopid, Name, Price}]}, the school's dishes of today
        Backend.on("/api/Shop/GetAdvertisementShopListShow", req -> {
            if (school(req) == null) {
                return Backend.fail("学校不存在");
            }
            JsonObject today = Backend.row("today", "Schoolid", req.str("Schoolid"));
            JsonObject all = new JsonObject();
            JsonArray malls = new JsonArray();
            all.addProperty("Title", today == null ? "" : Backend.text(today, "Title"));
            all.add("Shopmodel", malls);
            if (today != null) {
                for (JsonElement id : today.getAsJsonArray("Dishes")) {
                    JsonObject dish = Backend.row("dishes", "Id", id.getAsString());
                    if (dish != null && req.str("Schoolid").equals(Backend.text(dish, "Schoolid"))) {
                        JsonObject mall = new JsonObject();
                        mall.addProperty("Shopid", Backend.text(dish, "Id"));
                        mall.add("Name", dish.get("Name"));
                        mall.add("Price", dish.get("Price"));
                        malls.add(mall);
                    }
                }
            }
            return Backend.ok("", all);
        });
        // {pageindex, pagecount, Categoriesid, Orderbyfield, Orderby}: a page of the stores of a canteen tab as
        // SchoolFoodMall
        Backend.on("/api/Store/GetStoreList", req -> {
            List<JsonObject> stores = Backend.rows("stores", "Categoriesid", req.str("Categoriesid"));
            JsonArray malls = new JsonArray();
            for (JsonElement e : req.page(stores, 10)) {
                JsonObject s = e.getAsJsonObject();
                JsonObject mall = new JsonObject();
                mall.addProperty("Id", Backend.text(s, "Storeid"));
                mall.add("Name", s.get("Storename"));
                for (String field : new String[]{"Imgurl", "Introduce", "Monthlysales", "Consumptionperperson", "Level"}) {
                    mall.add(field, s.get(field));
                }
                malls.add(mall);
            }
            return Backend.ok("", malls);
        });
        // {pageindex, pagecount, Schoolid}: a page of the school's news, newest first, as InterestingNews
        news("/api/NewsInfo/SchoolAnecdotesShow", "schoolthings");
        news("/api/NewsInfo/InterestingNewsShow", "interestingnews");
    }

    private static void gallery(String path, String place) {
        Backend.on(path, req -> {
            if (school(req) == null) {
                return Backend.fail("学校不存在");
            }
            JsonArray pictures = new JsonArray();
            for (JsonObject g : Backend.rows("galleries", "Schoolid", req.str("Schoolid"))) {
                if (place.equals(Backend.text(g, "Place"))) {
                    pictures.add(picture(g));
                }
            }
            return Backend.ok("", pictures);
        });
    }

    private static void news(String path, String table) {
        Backend.on(path, req -> {
            if (school(req) == null) {
                return Backend.fail("学校不存在");
            }
            List<JsonObject> rows = Backend.rows(table, "Schoolid", req.str("Schoolid"));
            rows.sort(Comparator.comparing((JsonObject n) -> Backend.text(n, "Createdate")).reversed());
            return Backend.ok("", req.page(rows, 10));
        });
    }

    private static JsonObject school(Backend.Req req) {
        return Backend.row("schools", "Id", req.str("Schoolid"));
    }

    private static JsonObject picture(JsonObject row) {
        JsonObject p = new JsonObject();
        p.add("Imgurl", row.get("Imgurl"));
        p.add("Title", row.get("Title"));
        return p;
    }

}
