// Stand-in for the app's server: hospitals, departments, doctors, appointment slots and help phones.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TreeMap;

import static stubserver.StubServer.Failure;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.page;

class Hospitals {
    private static final String[] TOWNS = {"东城", "西城", "南湖", "北山", "青河"};
    private static final String[] KINDS = {"人民医院", "中医医院", "妇幼保健院", "中心医院", "骨科医院"};
    private static final String[] SURNAMES = {"王", "李", "张", "刘", "陈", "杨", "黄", "赵", "吴", "周"};
    static final String[] NOONS = {"上午", "下午"};
    static final String[][] TIMES = {{"08:00-09:00", "09:00-10:00"}, {"14:00-15:00", "15:00-16:00"}};

    static void register(StubServer s) {
        JsonArray hospitals = s.data.getAsJsonArray("hospitals");
        int n = doctors(s).size();
        for (int i = hospitals.size() + 1; i <= 25; i++) {
            String town = TOWNS[(i - 1) / 5], name = town + KINDS[(i - 1) % 5];
            JsonObject h = new JsonObject();
            h.addProperty("id", "h" + i);
            h.addProperty("code", String.format("H%03d", i));
            h.addProperty("name", name);
            h.addProperty("address", town + "区健康路" + i + "号");
            h.addProperty("gradeValue", String.valueOf(i % 3 + 1));
            JsonArray labels = new JsonArray();
            if (i % 2 == 1 || i > 23) labels.add("1");
            if (i <= 23) labels.add("2");
            h.add("labelValue", labels);
            h.addProperty("summary", name + "是" + town + "区的综合医院，提供门诊、住院和转诊服务。");
            h.addProperty("nocardFlag", String.valueOf(i % 2));
            h.addProperty("referralFlag", i <= 23 ? "1" : "0");
            h.addProperty("details", "<h3>" + name + "</h3><p>" + h.get("summary").getAsString() + "</p>");
            JsonArray depts = new JsonArray();
            for (int j = 0; j < 2; j++) {
                n++;
                JsonObject doctor = new JsonObject();
                doctor.addProperty("id", "doc" + n);
                doctor.addProperty("doctorId", String.format("Y%03d", n));
                doctor.addProperty("name", SURNAMES[n % 10] + "医生");
                doctor.addProperty("level", j == 0 ? "主治医师" : "副主任医师");
                doctor.addProperty("pointType", j == 0 ? "普通号" : "专家号");
                JsonObject dept = new JsonObject();
                dept.addProperty("id", "h" + i + "d" + (j + 1));
                dept.addProperty("deptId", "D0" + (j + 1));
                dept.addProperty("name", j == 0 ? "内科" : "外科");
                dept.addProperty("letter", j == 0 ? "N" : "W");
                dept.add("doctors", new JsonArray());
                dept.getAsJsonArray("doctors").add(doctor);
                depts.add(dept);
            }
            h.add("depts", depts);
            hospitals.add(h);
        }
        int k = 0;
        for (JsonObject[] d : doctors(s)) d[2].add("slots", slots(d[2], ++k));

        s.on("GET", "hospital/search", r -> {
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement e : hospitals) {
                JsonObject h = e.getAsJsonObject();
                if (h.get("name").getAsString().contains(r.get("keyword"))
                        && (r.get("referralFlag").isEmpty() || r.get("referralFlag").equals(h.get("referralFlag").getAsString()))) {
                    found.add(summary(h, r));
                }
            }
            return list(page(found, r.getInt("offset", 0), r.getInt("limit", 20)));
        });
        s.on("GET", "hospital/phone", r -> {
            List<JsonObject> phones = new ArrayList<>();
            for (JsonElement e : s.data.getAsJsonArray("hospitalPhones")) phones.add(e.getAsJsonObject());
            return list(page(phones, r.getInt("start", 0), r.getInt("limit", 20)));
        });
        s.on("GET", "hospital/{hospitalId}", r -> ok(summary(hospital(s, r.get("hospitalId")), r)));
        s.on("GET", "hospital/{hospitalId}/details", r -> {
            JsonObject info = new JsonObject();
            info.add("details", hospital(s, r.get("hospitalId")).get("details"));
            return ok(info);
        });
        s.on("GET", "hospital/{hospitalId}/deptList", r -> {
            JsonObject h = hospital(s, r.get("hospitalId"));
            TreeMap<String, JsonArray> groups = new TreeMap<>();
            for (JsonElement e : h.getAsJsonArray("depts")) {
                JsonObject dept = e.getAsJsonObject(), o = new JsonObject();
                o.add("id", dept.get("id"));
                o.add("deptId", dept.get("deptId"));
                o.add("name", dept.get("name"));
                o.add("hospitalId", h.get("code"));
                groups.computeIfAbsent(dept.get("letter").getAsString(), x -> new JsonArray()).add(o);
            }
            JsonArray out = new JsonArray();
            groups.forEach((letter, depts) -> {
                JsonObject g = new JsonObject();
                g.addProperty("firstCodeUpper", letter);
                g.add("deptList", depts);
                out.add(g);
            });
            return list(out);
        });
        s.on("GET", "hospital/{hospitalId}/deptListAndDoctorList", r -> {
            JsonObject h = hospital(s, r.get("hospitalId"));
            JsonArray out = new JsonArray();
            for (JsonElement e : h.getAsJsonArray("depts")) {
                JsonObject dept = e.getAsJsonObject(), o = new JsonObject();
                o.add("id", dept.get("id"));
                o.add("name", dept.get("name"));
                JsonArray doctors = new JsonArray();
                for (JsonElement d : dept.getAsJsonArray("doctors")) doctors.add(doctor(h, dept, d.getAsJsonObject(), r));
                o.add("doctorList", doctors);
                out.add(o);
            }
            return list(out);
        });
        s.on("GET", "doctor/list", r -> {
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject[] d : doctors(s)) {
                if (!d[0].get("code").getAsString().equals(r.get("hospitalCode"))
                        || !d[1].get("deptId").getAsString().equals(r.get("deptId"))) continue;
                boolean filtered = !(r.get("queryDate") + r.get("noonType") + r.get("pointType")).isEmpty();
                if (filtered && open(d[2], r.get("queryDate"), r.get("noonType"), r.get("pointType")).size() == 0) continue;
                JsonObject o = doctor(d[0], d[1], d[2], r);
                o.remove("hospitalName");
                o.remove("deptName");
                found.add(o);
            }
            return list(page(found, r.getInt("offset", 0), r.getInt("limit", 10)));
        });
        s.on("GET", "doctor/doctorPointList", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject[] d : doctors(s)) {
                if (!d[0].get("code").getAsString().equals(r.get("hospitalCode"))
                        || !d[2].get("doctorId").getAsString().equals(r.get("doctorId"))) continue;
                for (int i = 0; i < 7; i++) {
                    String date = day(i);
                    if (!r.get("queryDate").isEmpty() && !r.get("queryDate").equals(date)) continue;
                    JsonObject o = new JsonObject();
                    o.addProperty("seeDate", date);
                    o.add("forenoon", open(d[2], date, NOONS[0], ""));
                    o.add("afternoon", open(d[2], date, NOONS[1], ""));
                    out.add(o);
                }
            }
            return list(out);
        });
        s.on("GET", "doctor/{id}", r -> {
            for (JsonObject[] d : doctors(s)) {
                if (d[2].get("id").getAsString().equals(r.get("id"))) return ok(doctor(d[0], d[1], d[2], r));
            }
            throw new Failure(404, "医生不存在");
        });
    }

    /** Every doctor as {hospital, department, doctor}. */
    static List<JsonObject[]> doctors(StubServer s) {
        List<JsonObject[]> out = new ArrayList<>();
        for (JsonElement h : s.data.getAsJsonArray("hospitals")) {
            for (JsonElement dept : h.getAsJsonObject().getAsJsonArray("depts")) {
                for (JsonElement d : dept.getAsJsonObject().getAsJsonArray("doctors")) {
                    out.add(new JsonObject[]{h.getAsJsonObject(), dept.getAsJsonObject(), d.getAsJsonObject()});
                }
            }
        }
        return out;
    }

    /** The slot with this id as {hospital, department, doctor, slot}, or null. */
    static JsonObject[] slot(StubServer s, String pointId) {
        for (JsonObject[] d : doctors(s)) {
            for (JsonElement p : d[2].getAsJsonArray("slots")) {
                if (p.getAsJsonObject().get("piontId").getAsString().equals(pointId)) {
                    return new JsonObject[]{d[0], d[1], d[2], p.getAsJsonObject()};
                }
            }
        }
        return null;
    }

    /** Today moved by offset days, as yyyy-MM-dd. */
    static String day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, offset);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    /** A doctor's slots over the 7 days from today: some half-days and whole days have none. */
    private static JsonArray slots(JsonObject doctor, int k) {
        String code = doctor.get("doctorId").getAsString(), type = doctor.get("pointType").getAsString();
        JsonArray out = new JsonArray();
        for (int d = 0; d < 7; d++) {
            if ((k + 2 * d) % 7 == 6) continue;
            for (int n = 0; n < 2; n++) {
                if ((k + d + n) % 4 == 3) continue;
                for (int i = 0; i < 2; i++) {
                    JsonObject p = new JsonObject();
                    p.addProperty("doctorId", code);
                    p.addProperty("piontId", code + "-" + day(d) + "-" + n + i);
                    p.addProperty("piontName", TIMES[n][i]);
                    p.addProperty("noonId", String.valueOf(n));
                    p.addProperty("reglevlName", type);
                    p.addProperty("seeDate", day(d));
                    p.addProperty("totalFee", type.startsWith("专家") ? "20.00" : type.startsWith("普通") ? "5.00" : "0.00");
                    p.addProperty("count", 2 - i);
                    out.add(p);
                }
            }
        }
        return out;
    }

    /** A doctor's slots that still have numbers, by date, half-day and type ("" matches any). */
    private static JsonArray open(JsonObject doctor, String date, String noon, String type) {
        JsonArray out = new JsonArray();
        for (JsonElement e : doctor.getAsJsonArray("slots")) {
            JsonObject p = e.getAsJsonObject();
            if (p.get("count").getAsInt() > 0 && (date.isEmpty() || date.equals(p.get("seeDate").getAsString()))
                    && (noon.isEmpty() || noon.equals(NOONS[p.get("noonId").getAsInt()]))
                    && p.get("reglevlName").getAsString().startsWith(type)) {
                out.add(p);
            }
        }
        return out;
    }

    /** The hospital with this id or code. */
    private static JsonObject hospital(StubServer s, String key) {
        for (JsonElement e : s.data.getAsJsonArray("hospitals")) {
            JsonObject h = e.getAsJsonObject();
            if (h.get("id").getAsString().equals(key) || h.get("code").getAsString().equals(key)) return h;
        }
        throw new Failure(404, "医院不存在");
    }

    private static JsonObject summary(JsonObject h, StubServer.Request r) {
        JsonObject o = h.deepCopy();
        o.remove("depts");
        o.remove("details");
        o.remove("referralFlag");
        o.addProperty("image", "http://" + r.host + "/images/" + h.get("id").getAsString() + ".png");
        return o;
    }

    private static JsonObject doctor(JsonObject h, JsonObject dept, JsonObject d, StubServer.Request r) {
        JsonObject o = new JsonObject();
        for (String key : new String[]{"id", "doctorId", "name", "level", "speciality", "intro"}) {
            o.addProperty(key, d.has(key) ? d.get(key).getAsString() : "");
        }
        o.addProperty("icon", "http://" + r.host + "/images/" + d.get("id").getAsString() + ".png");
        o.add("hospitalName", h.get("name"));
        o.add("deptName", dept.get("name"));
        return o;
    }

    static JsonObject list(JsonArray list) {
        JsonObject o = ok(null);
        o.add("list", list);
        return o;
    }
}
