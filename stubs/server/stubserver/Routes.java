// Stand-in for the app's server: the routes of each area, registered on the stand-in.
package stubserver;

import com.google.gson.JsonObject;

import static stubserver.StubServer.Failure;
import static stubserver.StubServer.ok;

class Routes {
    static void register(StubServer s) {
        s.on("GET", "global/config", r -> ok(s.data.get("config")));
        s.on("GET", "dict", r -> {
            JsonObject dict = s.data.getAsJsonObject("dictionary");
            if (dict.get("version").getAsInt() != r.getInt("version", -1)) {
                throw new Failure(400, "字典版本不存在");
            }
            return ok(dict);
        });
    }
}
