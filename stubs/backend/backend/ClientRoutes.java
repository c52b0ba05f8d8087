// Stand-in server, the app's own reports: client logs (the file the app uploaded on a report_log
// push), user logs (actions the app records) and ad clicks. Each is kept on the user, newest last.
// The upgrade answer is SettingsRoutes'.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

public class ClientRoutes implements Routes {

    @Override
    public MockResponse handle(Backend backend, String path, Map<String, String> params, Integer userId, RecordedRequest request) {
        if (userId == null) {
            return null;
        }
        switch (path) {
            case "/api/users/client_logs":
                String url = params.get("file_url");
                return url == null || url.isEmpty() ? backend.error(200, -1, "缺少日志文件")
                        : keep(backend, userId, "client_logs", url);
            case "/api/user_logs":
                return keep(backend, userId, "user_logs", params.get("action") + ":" + params.get("value"));
            case "/api/fish_clicks":
                return keep(backend, userId, "fish_clicks", params.get("id") + ":" + params.get("click_from") + ":" + params.get("type"));
            default:
                return null;
        }
    }

    private static MockResponse keep(Backend backend, int userId, String key, String entry) {
        JSONObject user = backend.users().get(userId);
        synchronized (user) {
            JSONArray list = user.getJSONArray(key);
            user.put(key, (list == null ? new JSONArray() : list).fluentAdd(entry));
        }
        Backend.log(userId + " " + key + ": " + entry);
        return backend.ok(new JSONObject());
    }
}
