// Stand-in for the app's server: the routes of each area, registered on the stand-in.
package stubserver;

import com.google.gson.JsonObject;

import static stubserver.StubServer.Failure;
import static stubserver.StubServer.ok;

class Routes {
    static void register(StubServer s) {
        Articles.register(s);
        Accounts.register(s);
        Patients.register(s);
        Hospitals.register(s);
        Referrals.register(s);
        s.on("GET", "global/config", r -> {
            // the release package is served here, at the address the app reached
            JsonObject config = s.data.getAsJsonObject("config").deepCopy();
            JsonObject release = config.getAsJsonObject("release");
            release.addProperty("downloadUrl", "http://" + r.host + "/" + release.get("downloadUrl").getAsString());
            return ok(config);
        });
        s.on("GET", "release/app.apk", r -> ("apk " + s.data.getAsJsonObject("config").getAsJsonObject("release").get("version").getAsString()).getBytes("UTF-8"));
        s.on("GET", "dict", r -> {
            JsonObject dict = s.data.getAsJsonObject("dictionary");
            if (dict.get("version").getAsInt() != r.getInt("version", -1)) {
                throw new Failure(400, "字典版本不存在");
            }
            return ok(dict);
        });
    }
}
