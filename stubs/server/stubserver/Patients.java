// Stand-in for the app's server: patients.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.TreeMap;
import java.util.function.Predicate;

import static stubserver.StubServer.Failure;
import static stubserver.StubServer.Request;
import static stubserver.StubServer.find;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.page;
import static stubserver.StubServer.result;

class Patients {
    private static final DateTimeFormatter MINUTE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    /** A patient whose last follow-up is older than this many days is due again. */
    private static final int FOLLOWUP_DAYS = 30;

    static void register(StubServer s) {
        seed(s);
        String p = "village_doctor_patient/";
        s.on("GET", p + "findPatientByClinicId", r -> {
            doctor(s, r);
            String keyword = r.get("keyword");
            return list(where(s, "patients", o -> str(o, "clinicId").equals(r.get("clinicId"))
                    && str(o, "name").contains(keyword)), r);
        });
        s.on("POST", p + "register", r -> {
            JsonObject doctor = doctor(s, r);
            if (find(arr(s, "clinics"), "id", r.get("clinicId")) == null) throw new Failure(417, "卫生室不存在");
            String idCardNo = r.get("idCardNo").toUpperCase();
            List<JsonObject> known = where(s, "patients", o -> str(o, "idCardNo").equalsIgnoreCase(idCardNo));
            for (JsonObject o : known) {
                if (str(o, "clinicId").equals(r.get("clinicId"))) throw new Failure(400, "该卫生室下已有此患者，请勿重复添加");
            }
            String name = known.isEmpty() ? r.get("name") : str(known.get(0), "name");
            JsonArray sicknesses = r.body.has("sicknesses") ? r.body.getAsJsonArray("sicknesses") : new JsonArray();
            JsonObject patient = patient(newId(arr(s, "patients"), "p"), name, idCardNo, r.get("phone"), r.get("clinicId"),
                    str(doctor, "id"), str(doctor, "name"), sicknesses, LocalDateTime.now().format(MINUTE));
            JsonArray patients = new JsonArray();
            patients.add(patient);
            patients.addAll(arr(s, "patients"));
            s.data.add("patients", patients);
            if (!name.equals(r.get("name"))) return result(206, "与建档信息不一致，最终姓名将以建档信息为准(创建成功)", null);
            return result(200, "添加成功", null);
        });
        s.on("PUT", p + "update", r -> {
            JsonObject patient = patient(s, r.get("patientId"), r.get("clinicId"));
            patient.addProperty("phone", r.get("phone"));
            if (r.body.has("sicknesses")) patient.add("sicknesses", r.body.get("sicknesses"));
            return result(200, "修改成功", null);
        });
        s.on("GET", p + "findByIdAndClinicId/{patientId}/{clinicId}", r -> ok(patient(s, r.get("patientId"), r.get("clinicId"))));
        s.on("DELETE", p + "delete", r -> {
            JsonObject doctor = doctor(s, r);
            JsonObject patient = patient(s, r.get("patientId"), r.get("clinicId"));
            if (!str(patient, "villageDoctorId").equals(str(doctor, "id"))) throw new Failure(403, "只能删除自己添加的患者");
            arr(s, "patients").remove(patient);
            return result(200, "删除成功", null);
        });
        s.on("GET", p + "findPatientByVillageDoctor", r -> {
            doctor(s, r);
            List<String> clinicIds = clinicIds(s, r.get("villageDoctorId"));
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject o : where(s, "patients", o -> clinicIds.contains(str(o, "clinicId")) && str(o, "name").contains(r.get("keyword")))) {
                JsonObject copy = o.deepCopy();
                copy.addProperty("clinicName", str(find(arr(s, "clinics"), "id", str(o, "clinicId")), "name"));
                found.add(copy);
            }
            return list(found, r);
        });

        s.on("POST", "village_clinic/searchByVillageDoctorId", r -> {
            doctor(s, r);
            String doctorId = r.get("villageDoctorId").isEmpty() ? r.get("userId") : r.get("villageDoctorId");
            List<JsonObject> clinics = new ArrayList<>();
            for (String id : clinicIds(s, doctorId)) {
                JsonObject clinic = find(arr(s, "clinics"), "id", id);
                if (clinic != null && str(clinic, "name").contains(r.get("name"))) clinics.add(clinic);
            }
            return list(clinics, r);
        });
        s.on("POST", "village_clinic/search", r -> {
            doctor(s, r);
            return list(where(s, "clinics", o -> str(o, "name").contains(r.get("name"))), r);
        });

        s.on("GET", "village_sickness/parts", r -> list(where(s, "sicknessParts", o -> true), r));
        s.on("GET", "village_sickness/searchByPart/{partId}/{start}/{limit}",
                r -> list(where(s, "sicknesses", o -> str(o, "partId").equals(r.get("partId"))), r));
        s.on("POST", "village_sickness/searchByName", r -> list(where(s, "sicknesses", o -> str(o, "name").contains(r.get("name"))), r));
        s.on("GET", "village_sickness/all", r -> {
            doctor(s, r);
            TreeMap<String, JsonArray> groups = new TreeMap<>();
            for (JsonObject o : where(s, "sicknesses", o -> true)) {
                groups.computeIfAbsent(str(o, "firstCode"), k -> new JsonArray()).add(o);
            }
            JsonArray list = new JsonArray();
            groups.forEach((code, items) -> {
                JsonObject group = new JsonObject();
                group.addProperty("firstCode", code);
                group.add("list", items);
                list.add(group);
            });
            JsonObject answer = result(200, "success", null);
            answer.add("list", list);
            return answer;
        });

        s.on("POST", p + "addScreening", r -> {
            record(s, r, "screenings", "diagnoseMsg", "createDate");
            return result(200, "添加成功", null);
        });
        s.on("GET", p + "screeningHistory", r -> {
            doctor(s, r);
            return list(history(s, "screenings", "createDate", r), r);
        });
        s.on("PUT", p + "updateScreeningHistory", r -> {
            JsonObject screening = own(s, r, "screenings", r.get("id"), "筛查");
            screening.addProperty("diagnoseMsg", r.get("diagnoseMsg"));
            screening.addProperty("createDate", LocalDateTime.now().format(MINUTE));
            return result(200, "修改成功", null);
        });
        s.on("DELETE", p + "deleteScreeningHistory", r -> {
            arr(s, "screenings").remove(own(s, r, "screenings", r.get("id"), "筛查"));
            return result(200, "删除成功", null);
        });
        s.on("GET", p + "findLastDiagnose", r -> {
            doctor(s, r);
            List<JsonObject> screenings = history(s, "screenings", "createDate", r);
            JsonObject answer = result(200, "success", null);
            answer.addProperty("info", screenings.isEmpty() ? "" : str(screenings.get(0), "diagnoseMsg"));
            return answer;
        });

        // Takes both of the app's bodies (PatientFollowRequestBody and NewFollowBody): same fields.
        s.on("POST", p + "addFollowup", r -> {
            record(s, r, "followups", "followupMsg", "finishDate");
            return result(200, "随访记录已保存", null);
        });
        s.on("GET", p + "followupHistory", r -> {
            doctor(s, r);
            return list(history(s, "followups", "finishDate", r), r);
        });
        s.on("PUT", p + "followup/{followupId}", r -> {
            JsonObject followup = own(s, r, "followups", r.get("followupId"), "随访");
            followup.addProperty("followupMsg", r.get("followupMsg"));
            followup.addProperty("finishDate", LocalDateTime.now().format(MINUTE));
            return result(200, "修改成功", null);
        });
        s.on("DELETE", p + "followup/{followupId}", r -> {
            arr(s, "followups").remove(own(s, r, "followups", r.get("followupId"), "随访"));
            return result(200, "删除成功", null);
        });
        s.on("GET", p + "uncompletedFollowup", r -> {
            doctor(s, r);
            List<String> clinicIds = clinicIds(s, r.get("villageDoctorId"));
            String dueBefore = LocalDateTime.now().minusDays(FOLLOWUP_DAYS).format(MINUTE);
            List<JsonObject> due = new ArrayList<>();
            for (JsonObject o : where(s, "patients", o -> clinicIds.contains(str(o, "clinicId")))) {
                String last = "";
                for (JsonObject f : where(s, "followups", f -> str(f, "patientId").equals(str(o, "id")))) {
                    if (str(f, "finishDate").compareTo(last) > 0) last = str(f, "finishDate");
                }
                if (last.compareTo(dueBefore) > 0) continue;
                if (last.isEmpty()) last = str(o, "createDate");
                JsonObject item = new JsonObject();
                item.addProperty("patientId", str(o, "id"));
                item.addProperty("patientName", str(o, "name"));
                item.addProperty("patientSex", str(o, "sex"));
                item.addProperty("patientAge", o.get("age").getAsInt() + "岁");
                item.addProperty("updateDate", last.substring(0, 10));
                item.addProperty("clinicId", str(o, "clinicId"));
                item.addProperty("clinicName", str(find(arr(s, "clinics"), "id", str(o, "clinicId")), "name"));
                due.add(item);
            }
            JsonObject info = new JsonObject();
            info.addProperty("totalCount", due.size());
            info.add("list", page(due, r.getInt("start", 0), r.getInt("limit", 20)));
            return ok(info);
        });

        s.on("POST", p + "checkMedicalCard", r -> {
            doctor(s, r);
            for (JsonObject card : cards(s, r)) {
                if (str(card, "cardNo").equals(r.get("cardNo"))) {
                    JsonObject info = new JsonObject();
                    info.addProperty("hospitalPatientId", str(card, "hospitalPatientId"));
                    return ok(info);
                }
            }
            throw new Failure(400, "就诊卡号与患者信息不符，请核对后重新输入");
        });
        s.on("POST", p + "gainMedicalCard", r -> {
            doctor(s, r);
            List<JsonObject> cards = new ArrayList<>();
            for (JsonObject card : cards(s, r)) {
                JsonObject item = new JsonObject();
                item.addProperty("cardId", str(card, "cardId"));
                item.addProperty("cardNo", str(card, "cardNo"));
                cards.add(item);
            }
            return list(cards, r);
        });
    }

    /** Expands the seed's patient templates and sickness lists, and dates the seed follow-ups. */
    private static void seed(StubServer s) {
        JsonArray sicknesses = new JsonArray();
        for (JsonElement e : arr(s, "sicknesses")) {
            JsonObject part = e.getAsJsonObject();
            // "names" holds "<first letter><name>" words, e.g. "G高血压".
            for (String word : str(part, "names").split(" ")) {
                JsonObject sickness = new JsonObject();
                sickness.addProperty("id", "k" + (sicknesses.size() + 1));
                sickness.addProperty("name", word.substring(1));
                sickness.addProperty("firstCode", word.substring(0, 1));
                sickness.addProperty("partId", str(part, "partId"));
                sicknesses.add(sickness);
            }
        }
        s.data.add("sicknesses", sicknesses);
        JsonArray patients = new JsonArray();
        for (JsonElement e : arr(s, "patients")) {
            JsonObject t = e.getAsJsonObject();
            if (!t.has("from")) {
                patients.add(t);
                continue;
            }
            String surnames = str(t, "surnames");
            for (int i = t.get("from").getAsInt(); i <= t.get("to").getAsInt(); i++) {
                boolean male = i % 2 == 1;
                String id17 = String.format("110101%d%02d1500%d", 1950 + i, i % 12 + 1, male ? 1 : 2);
                JsonArray own = new JsonArray();
                JsonObject sickness = sicknesses.get((i - 1) % 3).getAsJsonObject();
                JsonObject bean = new JsonObject();
                bean.addProperty("id", str(sickness, "id"));
                bean.addProperty("name", str(sickness, "name"));
                own.add(bean);
                JsonObject patient = patient("p" + i, surnames.charAt((i - 1) % surnames.length()) + (male ? "建国" : "秀英"),
                        id17 + checkDigit(id17), String.format("1390000%04d", i), str(t, "clinicId"),
                        str(t, "villageDoctorId"), str(t, "villageDoctorName"), own, str(t, "createDate"));
                patient.addProperty("hasUserRel", i % 5 == 0 ? "1" : "0");
                patients.add(patient);
            }
        }
        s.data.add("patients", patients);
        for (JsonElement e : arr(s, "followups")) {
            JsonObject f = e.getAsJsonObject();
            if (f.has("daysAgo")) {
                f.addProperty("finishDate", LocalDate.now().minusDays(f.remove("daysAgo").getAsInt()).atTime(9, 30).format(MINUTE));
            }
        }
    }

    private static JsonObject patient(String id, String name, String idCardNo, String phone, String clinicId,
                                      String doctorId, String doctorName, JsonArray sicknesses, String createDate) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("name", name);
        // The ID number carries the birth date and, in its second-last digit, the sex (odd: male).
        boolean longId = idCardNo.length() == 18;
        int age = 0;
        try {
            String birth = longId ? idCardNo.substring(6, 14) : "19" + idCardNo.substring(6, 12);
            age = Period.between(LocalDate.parse(birth, DateTimeFormatter.BASIC_ISO_DATE), LocalDate.now()).getYears();
        } catch (RuntimeException ignored) {
            // not a date: the age stays unknown (0 hides it)
        }
        int at = longId ? 16 : 14;
        char sexDigit = idCardNo.length() > at ? idCardNo.charAt(at) : '1';
        o.addProperty("sex", (sexDigit - '0') % 2 == 1 ? "0" : "1");
        o.addProperty("age", age);
        o.addProperty("phone", phone);
        o.addProperty("idCardNo", idCardNo);
        o.addProperty("clinicId", clinicId);
        o.addProperty("villageDoctorId", doctorId);
        o.addProperty("villageDoctorName", doctorName);
        o.addProperty("hasUserRel", "0");
        o.add("sicknesses", sicknesses);
        o.addProperty("createDate", createDate);
        return o;
    }

    private static char checkDigit(String id17) {
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) sum += (id17.charAt(i) - '0') * weights[i];
        return "10X98765432".charAt(sum % 11);
    }

    /** The doctor named by the userId query, or a 401 that sends the app to login. */
    private static JsonObject doctor(StubServer s, Request r) {
        JsonObject doctor = find(arr(s, "doctors"), "id", r.get("userId"));
        if (doctor == null) throw new Failure(401, "登录已失效，请重新登录！");
        return doctor;
    }

    private static List<String> clinicIds(StubServer s, String doctorId) {
        List<String> ids = new ArrayList<>();
        JsonObject doctor = find(arr(s, "doctors"), "id", doctorId);
        if (doctor != null && doctor.has("clinicIds")) {
            for (JsonElement e : doctor.getAsJsonArray("clinicIds")) ids.add(e.getAsString());
        }
        return ids;
    }

    private static JsonObject patient(StubServer s, String patientId, String clinicId) {
        for (JsonObject o : where(s, "patients", o -> str(o, "id").equals(patientId) && str(o, "clinicId").equals(clinicId))) return o;
        throw new Failure(404, "患者不存在");
    }

    /** Stores a screening or follow-up from the request body, written now by the calling doctor. */
    private static void record(StubServer s, Request r, String key, String textField, String dateField) {
        JsonObject doctor = doctor(s, r);
        patient(s, r.get("patientId"), r.get("clinicId"));
        JsonObject o = new JsonObject();
        o.addProperty("id", newId(arr(s, key), key.substring(0, 1)));
        o.addProperty("patientId", r.get("patientId"));
        o.addProperty("clinicId", r.get("clinicId"));
        o.addProperty("villageDoctorId", str(doctor, "id"));
        o.addProperty("villageDoctorName", r.get("villageDoctorName").isEmpty() ? str(doctor, "name") : r.get("villageDoctorName"));
        o.addProperty(textField, r.get(textField));
        o.addProperty(dateField, LocalDateTime.now().format(MINUTE));
        arr(s, key).add(o);
    }

    /** A patient's screenings or follow-ups at a clinic, newest first. */
    private static List<JsonObject> history(StubServer s, String key, String dateField, Request r) {
        List<JsonObject> found = where(s, key, o -> str(o, "patientId").equals(r.get("patientId")) && str(o, "clinicId").equals(r.get("clinicId")));
        Collections.reverse(found);
        found.sort(Comparator.comparing((JsonObject o) -> str(o, dateField)).reversed());
        return found;
    }

    /** A screening or follow-up that only the doctor who wrote it may change. */
    private static JsonObject own(StubServer s, Request r, String key, String id, String what) {
        JsonObject doctor = doctor(s, r);
        JsonObject o = find(arr(s, key), "id", id);
        if (o == null) throw new Failure(404, what + "记录不存在");
        if (!str(o, "villageDoctorId").equals(str(doctor, "id"))) throw new Failure(403, "只能修改自己的" + what + "记录");
        return o;
    }

    /** The patient's medical cards at the hospital, which the app names by id (the code also matches). */
    private static List<JsonObject> cards(StubServer s, Request r) {
        String hospital = r.get("hospitalId");
        return where(s, "medicalCards", o -> str(o, "patientId").equals(r.get("patientId"))
                && (str(o, "hospitalId").equals(hospital) || str(o, "hospitalCode").equals(hospital)));
    }

    /** {status, message, list} with the start/limit page the request asks for (all when it sends none). */
    private static JsonObject list(List<JsonObject> items, Request r) {
        JsonObject answer = result(200, "success", null);
        answer.add("list", page(items, r.getInt("start", 0), r.getInt("limit", items.size())));
        return answer;
    }

    private static List<JsonObject> where(StubServer s, String key, Predicate<JsonObject> test) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : arr(s, key)) {
            if (test.test(e.getAsJsonObject())) found.add(e.getAsJsonObject());
        }
        return found;
    }

    private static JsonArray arr(StubServer s, String key) {
        if (!s.data.has(key)) s.data.add(key, new JsonArray());
        return s.data.getAsJsonArray(key);
    }

    private static String newId(JsonArray items, String prefix) {
        int max = 0;
        for (JsonElement e : items) {
            String id = str(e.getAsJsonObject(), "id");
            if (id.startsWith(prefix) && id.substring(prefix.length()).matches("\\d+")) {
                max = Math.max(max, Integer.parseInt(id.substring(prefix.length())));
            }
        }
        return prefix + (max + 1);
    }

    private static String str(JsonObject o, String field) {
        JsonElement e = o == null ? null : o.get(field);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }
}
