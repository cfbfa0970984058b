// Stand-in for the app's server: articles (categories, lists, detail, likes, collections, comments).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

import static stubserver.StubServer.Failure;
import static stubserver.StubServer.find;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.page;
import static stubserver.StubServer.result;

class Articles {
    static void register(StubServer s) {
        JsonArray articles = expand(s.data.getAsJsonArray("articles"), "a");
        JsonArray comments = expand(s.data.getAsJsonArray("comments"), "cm");
        s.data.add("articles", articles);
        s.data.add("comments", comments);
        JsonArray categories = s.data.getAsJsonArray("articleCategories");

        s.on("GET", "images/{name}", r -> image(r.get("name")));
        s.on("GET", "article/category", r -> list(categories));
        s.on("GET", "article/category/{categoryId}/infos", r -> {
            List<JsonObject> found = select(articles, a -> str(a, "categoryId").equals(r.get("categoryId")));
            found.sort(Comparator.comparing((JsonObject a) -> !str(a, "topFlag").equals("1")));
            return paged(found, r, a -> {
                JsonObject o = summary(s, r, a);
                o.remove("categoryName");
                o.addProperty("recommendFlag", str(a, "recommendFlag"));
                o.addProperty("topFlag", str(a, "topFlag"));
                return o;
            });
        });
        s.on("GET", "article/recommend", r ->
                paged(select(articles, a -> str(a, "recommendFlag").equals("1")), r, a -> summary(s, r, a)));
        s.on("GET", "article/search", r ->
                paged(select(articles, a -> str(a, "title").contains(r.get("keyword"))), r, a -> summary(s, r, a)));
        s.on("GET", "article/collectArticleList", r -> {
            String user = user(s, r);
            return paged(select(articles, a -> has(a, "collectedBy", user)), r, a -> summary(s, r, a));
        });
        s.on("GET", "article/{articleId}", r -> {
            JsonObject a = article(articles, r);
            JsonObject o = summary(s, r, a);
            o.remove("id");
            o.addProperty("author", str(a, "author"));
            o.addProperty("content", str(a, "content").replace("{images}", "http://" + r.host + "/images/"));
            o.add("keywords", a.get("keywords"));
            o.addProperty("commentNum", select(comments, c -> str(c, "articleId").equals(str(a, "id"))).size());
            o.addProperty("praiseNum", a.getAsJsonArray("praisedBy").size() + a.get("praiseNum").getAsInt());
            o.addProperty("praiseFlage", String.valueOf(has(a, "praisedBy", r.get("memberId"))));
            o.addProperty("isCollect", String.valueOf(has(a, "collectedBy", r.get("memberId"))));
            return ok(o);
        });
        s.on("POST", "article/{articleId}/praise", r -> mark(s, articles, r, "praisedBy", true, "点赞成功", "您已经点过赞了"));
        s.on("POST", "article/{articleId}/collect", r -> mark(s, articles, r, "collectedBy", true, "收藏成功", "您已经收藏过这篇文章"));
        s.on("POST", "article/{articleId}/cancelCollect", r -> mark(s, articles, r, "collectedBy", false, "取消收藏成功", "您还没有收藏这篇文章"));
        s.on("POST", "article/{articleId}/comment", r -> {
            String user = user(s, r);
            JsonObject a = article(articles, r);
            if (r.get("comment").isEmpty()) throw new Failure(400, "评论内容不能为空");
            JsonObject c = new JsonObject();
            int last = 0;
            for (JsonElement e : comments) last = Math.max(last, Integer.parseInt(str(e.getAsJsonObject(), "id").substring(2)));
            c.addProperty("id", "cm" + (last + 1));
            c.addProperty("articleId", str(a, "id"));
            c.addProperty("userId", user);
            c.addProperty("comment", r.get("comment"));
            c.addProperty("commentDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            comments.add(c);
            return result(200, "评论成功", null);
        });
        s.on("GET", "article/{articleId}/comment", r -> {
            String id = str(article(articles, r), "id");
            List<JsonObject> found = select(comments, c -> str(c, "articleId").equals(id));
            return paged(found, r, c -> {
                JsonObject o = c.deepCopy();
                JsonObject writer = doctor(s, str(c, "userId"));
                String nickName = writer == null ? "" : str(writer, "nickName").isEmpty() ? str(writer, "name") : str(writer, "nickName");
                o.addProperty("nickName", nickName.isEmpty() ? "村医" : nickName);
                String avatar = writer == null ? "" : str(writer, "avatar");
                o.addProperty("avatar", avatar.isEmpty() || avatar.startsWith("http") ? avatar : "http://" + r.host + "/" + avatar);
                return o;
            });
        });
        s.on("DELETE", "article/{articleId}/{commentId}", r -> {
            String user = user(s, r);
            JsonObject c = find(comments, "id", r.get("commentId"));
            if (c == null || !str(c, "articleId").equals(r.get("articleId"))) throw new Failure(404, "评论不存在");
            if (!str(c, "userId").equals(user)) throw new Failure(403, "只能删除自己的评论");
            comments.remove(c);
            return result(200, "删除成功", null);
        });
    }

    /** Seed items with a "count" stand for that many copies, "{n}" and "{nn}" in their strings numbered; ids run on. */
    private static JsonArray expand(JsonArray seed, String prefix) {
        JsonArray out = new JsonArray();
        for (JsonElement e : seed) {
            JsonObject t = e.getAsJsonObject();
            int count = t.has("count") ? t.get("count").getAsInt() : 1;
            for (int n = 1; n <= count; n++) {
                JsonObject o = new JsonObject();
                for (Map.Entry<String, JsonElement> f : t.entrySet()) {
                    if (f.getKey().equals("count")) continue;
                    JsonElement v = f.getValue();
                    if (t.has("count") && v.isJsonPrimitive() && v.getAsJsonPrimitive().isString()) {
                        v = new JsonPrimitive(v.getAsString().replace("{nn}", String.format("%02d", n)).replace("{n}", String.valueOf(n)));
                    }
                    o.add(f.getKey(), v.deepCopy());
                }
                if (!o.has("id")) o.addProperty("id", prefix + (out.size() + 1));
                out.add(o);
            }
        }
        return out;
    }

    private static String str(JsonObject o, String field) {
        JsonElement v = o.get(field);
        return v == null || v.isJsonNull() ? "" : v.getAsString();
    }

    private static boolean has(JsonObject o, String field, String value) {
        return o.getAsJsonArray(field).contains(new JsonPrimitive(value));
    }

    /** The items that pass, newest first. */
    private static List<JsonObject> select(JsonArray array, Predicate<JsonObject> test) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : array) if (test.test(e.getAsJsonObject())) out.add(e.getAsJsonObject());
        out.sort(Comparator.comparing((JsonObject o) -> str(o, o.has("commentDate") ? "commentDate" : "createDate")).reversed());
        return out;
    }

    private static JsonObject list(JsonArray items) {
        JsonObject o = result(200, "success", null);
        o.add("list", items);
        return o;
    }

    private static JsonObject paged(List<JsonObject> items, StubServer.Request r, java.util.function.Function<JsonObject, JsonObject> shape) {
        JsonArray out = new JsonArray();
        for (JsonElement e : page(items, r.getInt("offset", 0), r.getInt("limit", 20))) out.add(shape.apply(e.getAsJsonObject()));
        return list(out);
    }

    private static JsonObject summary(StubServer s, StubServer.Request r, JsonObject a) {
        JsonObject o = new JsonObject();
        o.addProperty("id", str(a, "id"));
        o.addProperty("title", str(a, "title"));
        JsonObject category = find(s.data.getAsJsonArray("articleCategories"), "id", str(a, "categoryId"));
        o.addProperty("categoryName", category == null ? "" : str(category, "category"));
        o.addProperty("createDate", str(a, "createDate"));
        o.addProperty("pics", "http://" + r.host + "/images/" + str(a, "pics"));
        return o;
    }

    private static JsonObject article(JsonArray articles, StubServer.Request r) {
        JsonObject a = find(articles, "id", r.get("articleId"));
        if (a == null) throw new Failure(404, "文章不存在");
        return a;
    }

    private static JsonObject doctor(StubServer s, String id) {
        JsonArray doctors = s.data.getAsJsonArray("doctors");
        return doctors == null || id.isEmpty() ? null : find(doctors, "id", id);
    }

    /** The signed-in doctor's id; an unknown one is answered 401, which sends the app to login. */
    private static String user(StubServer s, StubServer.Request r) {
        if (doctor(s, r.get("userId")) == null) throw new Failure(401, "登录已失效，请重新登录");
        return r.get("userId");
    }

    /** Adds or removes the user in the article's list of likers or collectors. */
    private static JsonObject mark(StubServer s, JsonArray articles, StubServer.Request r, String field, boolean add,
                                   String done, String already) {
        String user = user(s, r);
        JsonArray users = article(articles, r).getAsJsonArray(field);
        if (users.contains(new JsonPrimitive(user)) == add) throw new Failure(400, already);
        if (add) users.add(user);
        else users.remove(new JsonPrimitive(user));
        return result(200, done, null);
    }

    /** A small PNG in one colour picked from the name. */
    private static byte[] image(String name) throws Exception {
        BufferedImage img = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        Color color = Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.45f, 0.85f);
        for (int x = 0; x < img.getWidth(); x++) for (int y = 0; y < img.getHeight(); y++) img.setRGB(x, y, color.getRGB());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
