// Stand-in for the app's server: referrals, each one also a registration that books a hospital slot.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.function.Predicate;

import static stubserver.StubServer.Failure;
import static stubserver.StubServer.find;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.page;
import static stubserver.StubServer.result;

class Referrals {
    private static final String PATH = "village_referral_registration/";

    static void register(StubServer s) {
        JsonArray referrals = s.data.getAsJsonArray("referrals");
        JsonElement patients = s.data.get("patients");
        for (JsonElement e : referrals) {
            JsonObject o = e.getAsJsonObject();
            JsonObject[] d = null;
            for (JsonObject[] x : Hospitals.doctors(s)) if (x[2].get("id").equals(o.get("doctorId"))) d = x;
            int noon = o.remove("noon").getAsInt(), slot = o.remove("slot").getAsInt();
            String date = Hospitals.day(o.remove("day").getAsInt());
            String pointId = d[2].get("doctorId").getAsString() + "-" + date + "-" + noon + slot;
            place(o, d, date, noon, Hospitals.TIMES[noon][slot], pointId);
            o.addProperty("createDate", Hospitals.day(o.remove("created").getAsInt()) + " 09:30");
            o.addProperty("orderNo", orderNo(o));
            JsonObject[] p = Hospitals.slot(s, pointId);
            if (p != null && str(o, "orderStatus").equals("1")) count(p[3], -1);
            JsonObject patient = patients instanceof JsonArray ? find(patients.getAsJsonArray(), "id", str(o, "patientId")) : null;
            if (patient != null) {
                o.addProperty("patientName", str(patient, "name"));
                o.addProperty("patientIdCardNo", str(patient, "idCardNo"));
                o.addProperty("patientPhone", str(patient, "phone"));
            }
        }

        s.on("POST", PATH + "addReferralRegistration", r -> {
            Accounts.doctor(s, r.get("userId"));
            JsonObject[] p = Hospitals.slot(s, r.get("pointId"));
            if (p == null) return result(400, "号源不存在，请重新选择", null);
            if (p[3].get("count").getAsInt() <= 0) return result(400, "该号源已约满，请重新选择", null);
            count(p[3], -1);
            JsonObject o = new JsonObject();
            o.addProperty("id", "r" + (referrals.size() + 1));
            for (String key : new String[]{"patientId", "patientName", "patientIdCardNo", "patientPhone", "clinicId", "clinicName",
                    "villageDoctorId", "villageDoctorName", "primaryDiagnosis", "withCard", "cardId", "cardNo"}) {
                o.addProperty(key, r.get(key));
            }
            place(o, p, str(p[3], "seeDate"), p[3].get("noonId").getAsInt(), str(p[3], "piontName"), str(p[3], "piontId"));
            o.addProperty("createDate", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
            o.addProperty("orderNo", orderNo(o));
            o.addProperty("orderStatus", "1");
            o.addProperty("referralStatus", 1);
            referrals.add(o);
            Accounts.message(s, r.get("userId"), "M003", "转诊成功", "您已将患者" + str(o, "patientName") + "转诊至"
                    + str(o, "hospitalName") + str(o, "hospitalDeptName") + "，就诊时间" + str(o, "registerDate") + " "
                    + str(o, "registerTime"), str(o, "id"));
            return ok(null);
        });
        s.on("GET", PATH + "findReferralHistory", r -> {
            Accounts.doctor(s, r.get("userId"));
            List<String> statuses = Arrays.asList(r.get("status").replace(" ", "").split(","));
            return paged(select(listed(referrals), o -> is(o, "clinicId", r.get("clinicId"))
                    && is(o, "villageDoctorId", r.get("villageDoctorId")) && is(o, "hospitalId", r.get("hospitalId"))
                    && (r.get("status").isEmpty() || statuses.contains(str(o, "orderStatus")))
                    && str(o, "createDate").substring(0, 10).compareTo(r.get("startDate")) >= 0
                    && (r.get("endDate").isEmpty() || str(o, "createDate").substring(0, 10).compareTo(r.get("endDate")) <= 0)
                    && (str(o, "patientName").contains(r.get("patientName")) || str(o, "hospitalName").contains(r.get("patientName")))), "createDate", r);
        });
        s.on("GET", PATH + "referralHistory", r -> {
            Accounts.doctor(s, r.get("userId"));
            return paged(select(listed(referrals), o -> is(o, "patientId", r.get("patientId")) && is(o, "clinicId", r.get("clinicId"))), "createDate", r);
        });
        s.on("GET", PATH + "getReferralHistory", r -> {
            JsonObject o = find(referrals, "id", r.get("referralId"));
            if (o == null) throw new Failure(404, "转诊记录不存在");
            return ok(o);
        });
        s.on("POST", PATH + "findRegistration", r -> {
            Accounts.doctor(s, r.get("userId"));
            return paged(select(referrals, o -> is(o, "clinicId", r.get("clinicId"))
                    && (r.getInt("status", 0) == 0 || str(o, "orderStatus").equals(r.get("status")))), "registerDate", r);
        });
        s.on("PUT", PATH + "cancelRegistration", r -> {
            Accounts.doctor(s, r.get("userId"));
            JsonObject o = find(referrals, "id", r.get("id"));
            if (o == null) throw new Failure(404, "挂号记录不存在");
            if (!str(o, "orderStatus").equals("1")) return result(400, "该挂号已不能取消", null);
            o.addProperty("orderStatus", "4");
            o.addProperty("referralStatus", 4);
            JsonObject[] p = Hospitals.slot(s, str(o, "pointId"));
            if (p != null) count(p[3], 1);
            return ok(null);
        });
        s.on("GET", PATH + "findWaitingRegistrationCount", r -> {
            Accounts.doctor(s, r.get("userId"));
            return ok(new JsonPrimitive(select(referrals, o -> waiting(o, r.get("villageDoctorId"))).size()));
        });
        s.on("POST", PATH + "findWaitingRegistration", r -> {
            Accounts.doctor(s, r.get("userId"));
            String tomorrow = Hospitals.day(1);
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject o : select(referrals, o -> waiting(o, r.get("villageDoctorId"))
                    && (r.getInt("tomorrow", 0) != 1 || str(o, "registerDate").equals(tomorrow)))) {
                JsonObject view = o.deepCopy();
                view.addProperty("orderStatus", Integer.parseInt(str(o, "orderStatus")));
                found.add(view);
            }
            found.sort((a, b) -> (str(a, "registerDate") + str(a, "registerTime")).compareTo(str(b, "registerDate") + str(b, "registerTime")));
            return Hospitals.list(page(found, r.getInt("start", 0), r.getInt("limit", 20)));
        });
    }

    /** Fills in the booked hospital, department, doctor and slot. */
    private static void place(JsonObject o, JsonObject[] d, String date, int noon, String time, String pointId) {
        o.add("hospitalId", d[0].get("id"));
        o.add("hospitalCode", d[0].get("code"));
        o.add("hospitalName", d[0].get("name"));
        o.add("hospitalDeptName", d[1].get("name"));
        o.add("doctorId", d[2].get("id"));
        o.add("hospitalDoctorName", d[2].get("name"));
        o.addProperty("registerDate", date);
        o.addProperty("registerDateType", String.valueOf(noon));
        o.addProperty("registerTime", Hospitals.NOONS[noon] + " " + time);
        o.addProperty("pointId", pointId);
    }

    private static String orderNo(JsonObject o) {
        return "ZZ" + str(o, "createDate").substring(0, 10).replace("-", "") + String.format("%04d", Integer.parseInt(str(o, "id").substring(1)));
    }

    private static void count(JsonObject slot, int change) {
        slot.addProperty("count", slot.get("count").getAsInt() + change);
    }

    /** Waiting for the visit: booked, not cancelled or done, and the visit is today or later. */
    private static boolean waiting(JsonObject o, String doctorId) {
        return is(o, "villageDoctorId", doctorId) && str(o, "orderStatus").equals("1")
                && str(o, "registerDate").compareTo(Hospitals.day(0)) >= 0;
    }

    /** The referral-history lists carry the referral's state in orderStatus, which they show and filter on. */
    private static JsonArray listed(JsonArray referrals) {
        JsonArray out = new JsonArray();
        for (JsonElement e : referrals) {
            JsonObject view = e.getAsJsonObject().deepCopy();
            view.addProperty("orderStatus", str(view, "referralStatus"));
            out.add(view);
        }
        return out;
    }

    /** The records that match, the latest added first. */
    private static List<JsonObject> select(JsonArray records, Predicate<JsonObject> test) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : records) if (test.test(e.getAsJsonObject())) out.add(0, e.getAsJsonObject());
        return out;
    }

    private static JsonObject paged(List<JsonObject> found, String newestBy, StubServer.Request r) {
        found.sort((a, b) -> str(b, newestBy).compareTo(str(a, newestBy)));
        return Hospitals.list(page(found, r.getInt("start", 0), r.getInt("limit", 20)));
    }

    private static boolean is(JsonObject o, String field, String value) {
        return value.isEmpty() || value.equals(str(o, field));
    }

    private static String str(JsonObject o, String field) {
        JsonElement e = o.get(field);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }
}
