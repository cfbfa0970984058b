// Stand-in for the app's server: messages, points, opinions, patient QR codes, banner and pages.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

import static stubserver.Accounts.doctor;
import static stubserver.Accounts.str;
import static stubserver.StubServer.Failure;
import static stubserver.StubServer.find;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.page;
import static stubserver.StubServer.result;

class Messages {
    static void register(StubServer s) {
        JsonArray messages = expand(s.data.getAsJsonArray("messages"), "createDate", "m");
        JsonArray points = expand(s.data.getAsJsonArray("points"), "occuredTime", "pt");
        s.data.add("messages", messages);
        s.data.add("points", points);

        s.on("GET", "notification/list", r -> {
            doctor(s, r.get("userId"));
            return list(page(mine(messages, r, "createDate", m -> true), r.getInt("start", 0), r.getInt("limit", 20)));
        });
        s.on("GET", "notification/unreadCount", r -> {
            doctor(s, r.get("userId"));
            return ok(new JsonPrimitive(mine(messages, r, "createDate", m -> m.get("read").getAsInt() == 0).size()));
        });
        s.on("PUT", "notification/read", r -> {
            doctor(s, r.get("userId"));
            JsonObject m = find(messages, "id", r.get("id"));
            if (m == null || !str(m, "userId").equals(r.get("userId"))) throw new Failure(404, "消息不存在");
            m.addProperty("read", 1);
            return result(200, "success", null);
        });
        s.on("PUT", "notification/readAll", r -> {
            doctor(s, r.get("userId"));
            for (JsonObject m : mine(messages, r, "createDate", m -> true)) m.addProperty("read", 1);
            return result(200, "success", null);
        });
        s.on("DELETE", "notification/delete", r -> {
            doctor(s, r.get("userId"));
            JsonObject m = find(messages, "id", r.get("id"));
            if (m == null || !str(m, "userId").equals(r.get("userId"))) throw new Failure(404, "消息不存在");
            messages.remove(m);
            return result(200, "删除成功", null);
        });
        s.on("GET", "pointsAccount/getAvailablePoints", r -> {
            doctor(s, r.get("userId"));
            int sum = 0;
            for (JsonObject p : mine(points, r, "occuredTime", p -> true)) sum += p.get("points").getAsInt();
            JsonObject info = new JsonObject();
            info.addProperty("availablePoints", sum);
            return ok(info);
        });
        s.on("GET", "pointsAccount/history", r -> {
            doctor(s, r.get("userId"));
            String month = r.get("year") + (r.get("month").isEmpty() ? "" : "-" + r.get("month"));
            JsonArray out = new JsonArray();
            for (JsonElement e : page(mine(points, r, "occuredTime", p -> str(p, "occuredTime").startsWith(month)),
                    r.getInt("start", 0), r.getInt("limit", 20))) {
                JsonObject p = e.getAsJsonObject(), o = new JsonObject();
                int n = p.get("points").getAsInt();
                o.addProperty("eventName", str(p, "eventName"));
                o.addProperty("occuredTime", str(p, "occuredTime"));
                o.addProperty("points", (n > 0 ? "+" : "") + n);
                out.add(o);
            }
            return list(out);
        });
        s.on("POST", "feedback/opinion", r -> {
            doctor(s, r.get("userId"));
            if (r.get("content").trim().isEmpty()) throw new Failure(400, "请输入您的意见");
            JsonArray pics = r.body.has("pics") && r.body.get("pics").isJsonArray() ? r.body.getAsJsonArray("pics") : new JsonArray();
            for (JsonElement p : pics) {
                if (!s.data.getAsJsonObject("uploads").has(p.getAsString())) throw new Failure(400, "图片未上传：" + p.getAsString());
            }
            JsonObject o = new JsonObject();
            o.addProperty("userId", r.get("userId"));
            o.addProperty("source", r.get("source"));
            o.addProperty("content", r.get("content"));
            o.add("pics", pics);
            o.addProperty("createDate", Accounts.now(0));
            s.data.getAsJsonArray("opinions").add(o);
            return result(200, "提交成功", null);
        });
        s.on("POST", "applet/tempId", r -> {
            doctor(s, r.get("villageDoctorId"));
            JsonArray patients = s.data.getAsJsonArray("patients");
            if (patients == null || find(patients, "id", r.get("patientId")) == null) throw new Failure(404, "患者不存在");
            String id = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
            s.data.getAsJsonObject("codes").addProperty("applet:" + id, r.get("patientId"));
            return result(200, id, null);
        });
        s.on("GET", "applet/rqcode/{id}", r -> {
            if (!s.data.getAsJsonObject("codes").has("applet:" + r.get("id"))) throw new Failure(404, "二维码已失效");
            return image(r.get("id"));
        });
        s.on("GET", "focusPicture", r -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : s.data.getAsJsonArray("banner")) {
                JsonObject b = e.getAsJsonObject();
                if (!str(b, "category").equals(r.get("category")) || !str(b, "source").equals(r.get("source"))) continue;
                JsonObject o = new JsonObject();
                String jump = str(b, "businessJump"), to = str(b, "skipLocation");
                o.addProperty("businessJump", jump);
                o.addProperty("skipLocation", jump.endsWith("_page") ? "http://" + r.host + "/" + to : to);
                o.addProperty("name", str(b, "name"));
                o.addProperty("picture", "http://" + r.host + "/images/" + str(b, "picture"));
                out.add(o);
            }
            return list(out);
        });
        s.on("GET", "pages/{name}", r -> {
            JsonElement page = s.data.getAsJsonObject("pages").get(r.get("name"));
            if (page == null) throw new Failure(404, "页面不存在");
            return page.getAsString().getBytes(StandardCharsets.UTF_8);
        });
    }

    static void message(StubServer s, String userId, String type, String title, String content, String targetId) {
        JsonArray messages = s.data.getAsJsonArray("messages");
        JsonObject m = new JsonObject();
        m.addProperty("id", "m" + (maxId(messages, "m") + 1));
        m.addProperty("userId", userId);
        m.addProperty("userType", 1);
        m.addProperty("eventCode", type);
        m.addProperty("title", title);
        m.addProperty("content", content);
        m.addProperty("createDate", Accounts.now(0));
        m.addProperty("read", 0);
        JsonObject data = new JsonObject();
        data.addProperty("referralId", targetId);
        m.add("data", data);
        messages.add(m);
    }

    /** A small PNG of black and white cells drawn from the name's bits. */
    static byte[] image(String name) {
        BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        int bits = name.hashCode();
        for (int x = 0; x < 96; x++) {
            for (int y = 0; y < 96; y++) img.setRGB(x, y, (bits >>> ((x / 24 * 4 + y / 24) % 32) & 1) == 1 ? 0x202020 : 0xf0f0f0);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    /** The user's items of the request's userType that pass, newest first. */
    private static List<JsonObject> mine(JsonArray items, StubServer.Request r, String date, Predicate<JsonObject> test) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : items) {
            JsonObject o = e.getAsJsonObject();
            if (str(o, "userId").equals(r.get("userId")) && str(o, "userType").equals(r.get("userType").isEmpty() ? "1" : r.get("userType"))
                    && test.test(o)) out.add(o);
        }
        out.sort(Comparator.comparing((JsonObject o) -> str(o, date)).reversed());
        return out;
    }

    private static JsonObject list(JsonArray items) {
        JsonObject o = result(200, "success", null);
        o.add("list", items);
        return o;
    }

    private static int maxId(JsonArray items, String prefix) {
        int last = 0;
        for (JsonElement e : items) last = Math.max(last, Integer.parseInt(str(e.getAsJsonObject(), "id").substring(prefix.length())));
        return last;
    }

    /** Seed items with a "count" stand for that many, "{n}" in their strings numbered, dated "daysAgo" + n * "everyDays" back. */
    private static JsonArray expand(JsonArray seed, String dateField, String prefix) {
        JsonArray out = new JsonArray();
        for (JsonElement e : seed) {
            JsonObject t = e.getAsJsonObject();
            int count = t.has("count") ? t.get("count").getAsInt() : 1;
            int every = t.has("everyDays") ? t.get("everyDays").getAsInt() : 0;
            int ago = t.has("daysAgo") ? t.get("daysAgo").getAsInt() : 0;
            for (int n = 1; n <= count; n++) {
                JsonObject o = t.deepCopy();
                for (String f : new String[]{"count", "everyDays", "daysAgo"}) o.remove(f);
                for (String f : new String[]{"title", "content", "eventName"}) {
                    if (o.has(f)) o.addProperty(f, str(o, f).replace("{n}", String.valueOf(n)));
                }
                o.addProperty("id", prefix + (out.size() + 1));
                o.addProperty(dateField, Accounts.now(ago + (long) n * every));
                out.add(o);
            }
        }
        return out;
    }
}
