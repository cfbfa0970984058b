// Stand-in for the app's server: accounts (codes, register, login, passwords, phone, profile, certification, uploads).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import static stubserver.StubServer.Failure;
import static stubserver.StubServer.find;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.result;

public class Accounts {
    private static final Random RANDOM = new Random();

    static void register(StubServer s) {
        for (JsonElement e : s.data.getAsJsonArray("doctors")) {
            for (String f : new String[]{"idCardPicsF", "idCardPicsB"}) {
                String key = str(e.getAsJsonObject(), f);
                if (!key.isEmpty()) uploads(s).addProperty(key, Base64.getEncoder().encodeToString(Messages.image(key)));
            }
        }
        s.on("GET", "dynamic_code", r -> {
            String phone = r.get("mobileNumber"), type = r.get("type");
            boolean registered = byPhone(s, phone) != null;
            boolean mustExist = type.equals("forgetVillagDoctor") || type.equals("checkBindphoneVillagDoctor");
            if (!mustExist && !type.equals("registerVillagDoctor") && !type.equals("bindPhoneVillagDoctor")) {
                return result(400, "验证码类型错误", null);
            }
            if (mustExist && !registered) return result(410, "账户未注册", null);
            if (!mustExist && registered) return result(400, "手机号已注册", null);
            String code = String.format("%06d", RANDOM.nextInt(1000000));
            s.data.getAsJsonObject("codes").remove(type + ":" + phone);
            s.data.getAsJsonObject("codes").addProperty(type + ":" + phone, code);
            System.out.println("[SMS] " + phone + " 验证码 " + code + " (" + type + ")");
            return result(200, "发送成功", null);
        });
        s.on("POST", "village_doctor/register", r -> {
            String phone = r.get("mobileNumber"), invite = r.get("inviteCode");
            if (byPhone(s, phone) != null) throw new Failure(409, "手机号码已注册！");
            if (!invite.isEmpty() && byPhone(s, invite) == null) throw new Failure(400, "邀请码无效！");
            checkCode(s, phone, "registerVillagDoctor", r.get("code"));
            JsonArray doctors = s.data.getAsJsonArray("doctors");
            int last = 0;
            for (JsonElement e : doctors) last = Math.max(last, Integer.parseInt(str(e.getAsJsonObject(), "id")));
            JsonObject d = new JsonObject();
            d.addProperty("id", String.valueOf(last + 1));
            d.addProperty("mobileNumber", phone);
            d.addProperty("password", r.get("password"));
            for (String f : new String[]{"nickName", "name", "idCardNo", "avatar", "idCardPicsF", "idCardPicsB", "certificationMessage"}) {
                d.addProperty(f, "");
            }
            d.add("clinicIds", new JsonArray());
            d.addProperty("certificationStatus", 0);
            doctors.add(d);
            JsonObject info = new JsonObject();
            info.addProperty("id", str(d, "id"));
            info.addProperty("mobileNumber", phone);
            return result(200, "注册成功", info);
        });
        s.on("PUT", "village_doctor/login", r -> {
            JsonObject d = byPhone(s, r.get("mobileNumber"));
            if (d == null) return result(410, "账户未注册", null);
            if (!str(d, "password").equals(r.get("password"))) return result(400, "密码错误", null);
            return result(200, "登录成功", login(r, d));
        });
        s.on("PUT", "village_doctor/forgetpwd", r -> {
            JsonObject d = byPhone(s, r.get("mobileNumber"));
            if (d == null) return result(410, "账户未注册", null);
            if (!takeCode(s, r.get("mobileNumber"), "forgetVillagDoctor", r.get("code"))) return result(400, "验证码无效", null);
            d.addProperty("password", r.get("password"));
            return result(200, "密码修改成功", login(r, d));
        });
        s.on("PUT", "village_doctor/resetpwd", r -> {
            JsonObject d = doctor(s, r.get("userId"));
            if (!str(d, "password").equals(r.get("oldPassword"))) throw new Failure(409, "原密码错误！");
            d.addProperty("password", r.get("newPassword"));
            return result(200, "修改成功", login(r, d));
        });
        s.on("GET", "village_doctor/mobile/used", r -> {
            doctor(s, r.get("userId"));
            return byPhone(s, r.get("mobileNumber")) == null ? result(200, "手机号可用", null) : result(400, "该手机号已注册", null);
        });
        s.on("POST", "village_doctor/checkBindPhone", r -> {
            JsonObject d = doctor(s, r.get("userId"));
            if (!str(d, "mobileNumber").equals(r.get("mobileNumber"))) throw new Failure(400, "不是当前绑定的手机号");
            checkCode(s, r.get("mobileNumber"), "checkBindphoneVillagDoctor", r.get("code"));
            String token = UUID.randomUUID().toString();
            s.data.getAsJsonObject("codes").addProperty("bind:" + token, str(d, "id"));
            return ok(new JsonPrimitive(token));
        });
        s.on("PUT", "village_doctor/updateBindPhone", r -> {
            JsonObject d = doctor(s, r.get("userId"));
            String phone = r.get("newMobileNumber");
            JsonElement owner = s.data.getAsJsonObject("codes").get("bind:" + r.get("token"));
            if (owner == null || !owner.getAsString().equals(str(d, "id"))) throw new Failure(400, "请先验证原手机号");
            if (byPhone(s, phone) != null) throw new Failure(409, "手机号码已注册！");
            checkCode(s, phone, "bindPhoneVillagDoctor", r.get("code"));
            s.data.getAsJsonObject("codes").remove("bind:" + r.get("token"));
            d.addProperty("mobileNumber", phone);
            return result(200, "修改成功", login(r, d));
        });
        s.on("GET", "village_doctor/getVillageDoctorInfo", r -> {
            JsonObject d = doctor(s, r.get("userId"));
            JsonObject info = login(r, d);
            info.addProperty("name", str(d, "name"));
            info.addProperty("idCardNo", str(d, "idCardNo"));
            info.addProperty("idCardPicsF", url(r, str(d, "idCardPicsF")));
            info.addProperty("idCardPicsB", url(r, str(d, "idCardPicsB")));
            JsonArray clinics = new JsonArray();
            for (JsonElement id : d.getAsJsonArray("clinicIds")) {
                JsonObject c = s.data.has("clinics") ? find(s.data.getAsJsonArray("clinics"), "id", id.getAsString()) : null;
                JsonObject o = new JsonObject();
                o.addProperty("id", id.getAsString());
                o.addProperty("name", c == null ? "" : str(c, "name"));
                clinics.add(o);
            }
            info.add("villageClinics", clinics);
            return ok(info);
        });
        s.on("PUT", "village_doctor/update", r -> {
            doctor(s, r.get("userId"));
            JsonObject d = find(s.data.getAsJsonArray("doctors"), "id", r.get("id"));
            if (d == null || !r.get("id").equals(r.get("userId"))) return result(400, "村医不存在", null);
            int status = d.get("certificationStatus").getAsInt();
            boolean locked = status == 1 || status == 2;
            if (locked && (changed(r, d, "name") || changed(r, d, "idCardNo"))) {
                return result(406, "当前状态下只可修改头像及昵称", null);
            }
            set(r, d, "nickName", "avatar");
            if (!locked) set(r, d, "name", "idCardNo", "idCardPicsF", "idCardPicsB", "clinicIds");
            // a rejected or uncertified doctor's name, ID number and clinics are a resubmission
            if (!locked && !r.get("name").isEmpty() && !r.get("idCardNo").isEmpty() && !r.get("clinicIds").isEmpty()) pending(d);
            return result(200, "修改成功", null);
        });
        s.on("POST", "village_doctor/certification", r -> {
            JsonObject d = doctor(s, r.get("villageDoctorId"));
            if (r.get("name").isEmpty() || r.get("idCardNo").isEmpty() || r.get("clinicIds").isEmpty()) {
                throw new Failure(400, "请填写姓名、身份证号并选择所属村站");
            }
            set(r, d, "name", "idCardNo", "idCardPicsF", "idCardPicsB", "clinicIds");
            pending(d);
            return result(200, "提交成功", null);
        });
        s.on("GET", "village_doctor/certification/status", r -> {
            JsonObject d = doctor(s, r.get("userId"));
            JsonObject info = new JsonObject();
            info.add("status", d.get("certificationStatus"));
            info.addProperty("message", str(d, "certificationMessage"));
            return ok(info);
        });
        s.on("GET", "media/token", r -> {
            String policy = "{\"scope\":\"village-doctor\",\"deadline\":" + (System.currentTimeMillis() / 1000 + 3600) + "}";
            String token = "stub-access-key:" + UUID.randomUUID() + ":"
                    + Base64.getUrlEncoder().encodeToString(policy.getBytes(StandardCharsets.UTF_8));
            s.data.getAsJsonObject("codes").addProperty("upload:" + token, "");
            JsonObject info = new JsonObject();
            info.addProperty("token", token);
            return ok(info);
        });
        // The Qiniu SDK's form upload: a multipart POST to the upload host's root.
        s.on("POST", "", r -> {
            Map<String, byte[]> form = multipart(r.raw);
            String token = form.containsKey("token") ? new String(form.get("token"), StandardCharsets.UTF_8) : "";
            // This only checks that media/token handed the token out. The deadline in its policy
            // is never read, unlike Qiniu, which refuses an upload token past its deadline.
            if (!s.data.getAsJsonObject("codes").has("upload:" + token)) throw new Failure(401, "bad token");
            byte[] file = form.get("file");
            if (file == null) throw new Failure(400, "file is empty");
            // Every file gets the one-block form of the hash, whatever its size. Qiniu builds the
            // hash of a file over 4 MB from the SHA-1 of each 4 MB block instead.
            byte[] sha1 = MessageDigest.getInstance("SHA-1").digest(file);
            byte[] etag = new byte[21];
            etag[0] = 0x16;
            System.arraycopy(sha1, 0, etag, 1, 20);
            String hash = Base64.getUrlEncoder().encodeToString(etag);
            String key = form.containsKey("key") ? new String(form.get("key"), StandardCharsets.UTF_8) : hash;
            uploads(s).addProperty(key, Base64.getEncoder().encodeToString(file));
            JsonObject o = new JsonObject();
            o.addProperty("key", key);
            o.addProperty("hash", hash);
            return o;
        });
        s.on("GET", "files/{key}", r -> {
            JsonElement file = uploads(s).get(r.get("key"));
            if (file == null) throw new Failure(404, "文件不存在");
            return Base64.getDecoder().decode(file.getAsString());
        });
        Messages.register(s);
    }

    /** The code last sent to the phone, of any type ("" if none): the SMS the user would read. */
    public static String lastCode(StubServer s, String phone) {
        String code = "";
        for (Map.Entry<String, JsonElement> e : s.data.getAsJsonObject("codes").entrySet()) {
            if (e.getKey().endsWith(":" + phone)) code = e.getValue().getAsString();
        }
        return code;
    }

    /** A new unread message for the doctor; targetId is the referral a referral message opens. */
    static void message(StubServer s, String userId, String type, String title, String content, String targetId) {
        Messages.message(s, userId, type, title, content, targetId);
    }

    /** Submitted for certification: waiting for review, any earlier reason cleared. */
    private static void pending(JsonObject d) {
        d.addProperty("certificationStatus", 1);
        d.addProperty("certificationMessage", "");
    }

    /** The signed-in doctor; an unknown id is answered 401, which sends the app to login. */
    static JsonObject doctor(StubServer s, String id) {
        JsonObject d = id.isEmpty() ? null : find(s.data.getAsJsonArray("doctors"), "id", id);
        if (d == null) throw new Failure(401, "登录已失效，请重新登录");
        return d;
    }

    static String str(JsonObject o, String field) {
        JsonElement v = o.get(field);
        return v == null || v.isJsonNull() ? "" : v.getAsString();
    }

    static String now(long daysAgo) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - daysAgo * 86400000L));
    }

    private static JsonObject byPhone(StubServer s, String phone) {
        return phone.isEmpty() ? null : find(s.data.getAsJsonArray("doctors"), "mobileNumber", phone);
    }

    private static JsonObject uploads(StubServer s) {
        return s.data.getAsJsonObject("uploads");
    }

    /** The URL a stored key is served at. */
    private static String url(StubServer.Request r, String key) {
        return key.isEmpty() || key.startsWith("http") ? key : "http://" + r.host + "/files/" + key;
    }

    private static JsonObject login(StubServer.Request r, JsonObject d) {
        JsonObject info = new JsonObject();
        info.addProperty("id", str(d, "id"));
        info.addProperty("nickName", str(d, "nickName"));
        info.addProperty("mobileNumber", str(d, "mobileNumber"));
        info.addProperty("avatar", url(r, str(d, "avatar")));
        info.add("certificationStatus", d.get("certificationStatus"));
        return info;
    }

    /** Whether the code is the one sent to the phone for this use; a matching code is used up. */
    private static boolean takeCode(StubServer s, String phone, String type, String code) {
        JsonElement sent = s.data.getAsJsonObject("codes").get(type + ":" + phone);
        if (sent == null || code.isEmpty() || !sent.getAsString().equals(code)) return false;
        s.data.getAsJsonObject("codes").remove(type + ":" + phone);
        return true;
    }

    private static void checkCode(StubServer s, String phone, String type, String code) {
        if (!takeCode(s, phone, type, code)) throw new Failure(400, "验证码无效！");
    }

    private static boolean changed(StubServer.Request r, JsonObject d, String field) {
        return r.body.has(field) && !r.body.get(field).isJsonNull() && !r.get(field).equals(str(d, field));
    }

    /** Copies the fields the body has (not null); picture URLs handed out go back to their keys. */
    private static void set(StubServer.Request r, JsonObject d, String... fields) {
        for (String f : fields) {
            if (!r.body.has(f) || r.body.get(f).isJsonNull()) continue;
            String v = r.get(f);
            if (f.equals("clinicIds")) {
                JsonArray ids = new JsonArray();
                for (String id : v.split(",")) if (!id.trim().isEmpty()) ids.add(id.trim());
                d.add(f, ids);
            } else {
                d.addProperty(f, v.contains("/files/") ? v.substring(v.lastIndexOf("/files/") + 7) : v);
            }
        }
    }

    /** The named parts of a multipart/form-data body; the boundary is its first line. */
    private static Map<String, byte[]> multipart(byte[] raw) {
        Map<String, byte[]> parts = new HashMap<>();
        String body = new String(raw, StandardCharsets.ISO_8859_1);
        String boundary = body.substring(0, body.indexOf("\r\n"));
        for (String part : body.split("\r\n" + java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            int name = part.indexOf("name=\"");
            if (split < 0 || name < 0 || name > split) continue;
            String field = part.substring(name + 6, part.indexOf('"', name + 6));
            parts.put(field, part.substring(split + 4).getBytes(StandardCharsets.ISO_8859_1));
        }
        return parts;
    }
}
