// Stand-in server, the client app itself: the upgrade answer (the seed's "soft_version" when it is
// newer than the version_name the app sends) and its package under /apk/ (files in apk/, no
// session needed); the app's reports: client logs (the file the app uploaded on a report_log
// push), user logs (actions the app records) and ad clicks, each kept on the user, newest last.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

public class ClientRoutes implements Routes {

    @Override
    public MockResponse handle(Backend backend, String path, Map<String, String> params, Integer userId, RecordedRequest request) {
        if (path.startsWith("/apk/")) {
            try {
                byte[] apk = Files.readAllBytes(new File(new File(Backend.DEFAULT_SEED).getParentFile(), path.substring(1)).toPath());
                return new MockResponse().setHeader("Content-Type", "application/vnd.android.package-archive").setBody(new Buffer().write(apk));
            } catch (IOException e) {
                return backend.error(404, -1, "文件不存在");
            }
        }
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

    /** POST /api/soft_versions/upgrade: the held version, with its package's address, if newer. */
    static MockResponse upgrade(Backend backend, Map<String, String> params) {
        JSONObject latest = backend.seed().getJSONObject("soft_version");
        if (latest == null || !newer(latest.getString("version_name"), params.getOrDefault("version_name", ""))) {
            return backend.ok(new JSONObject().fluentPut("error_reason", "已是最新版本"));
        }
        return backend.ok(Backend.copy(latest).fluentPut("file_url", backend.baseUrl() + latest.getString("file_url")));
    }

    /** "1.10" is newer than "1.9"; parts compared as numbers, missing parts as 0. */
    private static boolean newer(String held, String sent) {
        String[] a = held.split("\\."), b = sent.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? Backend.parseInt(a[i], 0) : 0, y = i < b.length ? Backend.parseInt(b[i], 0) : 0;
            if (x != y) {
                return x > y;
            }
        }
        return false;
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
