// Stand-in server, system conversations: account 1 (notices, read-only) and account 2 (the helper
// desk) from the seed's "system_users"; they are not ordinary users (no lists show them). Messages
// to the helper are kept for the desk and read back with GET /api/chats?user_id=2.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

public class SystemChatRoutes implements Routes {
    private final List<JSONObject> toHelper = new CopyOnWriteArrayList<>();
    private final AtomicLong nextId = new AtomicLong(1);

    @Override
    public MockResponse handle(Backend backend, String path, Map<String, String> params, Integer userId, RecordedRequest request) {
        if (userId == null) {
            return null;
        }
        switch (path) {
            case "/api/users/info": {
                JSONObject account = account(backend, params.get("user_id"));
                return account == null ? null : backend.ok(account);
            }
            case "/api/chats": {
                boolean post = "POST".equals(request.getMethod());
                JSONObject account = account(backend, params.get(post ? "receiver_id" : "user_id"));
                if (account == null) {
                    return null;
                }
                return post ? send(backend, userId, account, params) : history(backend, userId, account);
            }
            default:
                return null;
        }
    }

    private static JSONObject account(Backend backend, String id) {
        JSONArray accounts = backend.seed().getJSONArray("system_users");
        for (int i = 0; accounts != null && i < accounts.size(); i++) {
            if (String.valueOf(accounts.getJSONObject(i).getIntValue("id")).equals(id)) {
                return Backend.copy(accounts.getJSONObject(i));
            }
        }
        return null;
    }

    private MockResponse send(Backend backend, int userId, JSONObject account, Map<String, String> params) {
        if (!account.getBooleanValue("accepts_messages")) {
            return backend.error(200, -1, "系统通知不能回复");
        }
        JSONObject chat = new JSONObject();
        chat.put("id", "s" + nextId.getAndIncrement());
        chat.put("sender_id", userId);
        chat.put("receiver_id", account.getIntValue("id"));
        chat.put("content_type", params.get("content_type"));
        chat.put("content", params.get("content"));
        chat.put("created_at", System.currentTimeMillis());
        chat.put("status", 1);
        toHelper.add(chat);
        return backend.ok(Backend.copy(chat).fluentPut("sender", Backend.copy(backend.users().get(userId))).fluentPut("receiver", account));
    }

    private MockResponse history(Backend backend, int userId, JSONObject account) {
        JSONArray list = new JSONArray();
        for (JSONObject chat : toHelper) {
            if (chat.getIntValue("sender_id") == userId && chat.getIntValue("receiver_id") == account.getIntValue("id")) {
                list.add(Backend.copy(chat));
            }
        }
        return backend.ok(new JSONObject().fluentPut("chats", list));
    }
}
