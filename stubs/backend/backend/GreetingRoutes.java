// Stand-in server, greetings area: the fast-reply tasks (GET /api/responds) worked out from the
// seed's "respond_tasks" and what the caller submitted (POST /api/responds), held in memory. A task
// opens only when the ones before it are submitted.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

public class GreetingRoutes implements Routes {
    /** User id -> task number (1-based, the app's chat_id) -> the submitted answer {type, content, size}. */
    private final Map<Integer, Map<Integer, JSONObject>> answers = new ConcurrentHashMap<>();

    @Override
    public MockResponse handle(Backend backend, String path, Map<String, String> params, Integer userId, RecordedRequest request) {
        if (userId == null || !"/api/responds".equals(path)) {
            return null;
        }
        Map<Integer, JSONObject> mine = answers.computeIfAbsent(userId, k -> new ConcurrentHashMap<>());
        if ("POST".equals(request.getMethod())) {
            int number = Backend.parseInt(params.get("chat_id"), 0);
            String type = params.getOrDefault("type", "");
            // the answer's text or file address comes as content; the voice page sends its seconds as url
            String content = "audio".equals(type) || params.get("content") != null && !params.get("content").isEmpty()
                    ? params.get("content") : params.get("url");
            if (number < 1 || number > tasks(backend).size()) {
                return backend.error(200, -1, "任务不存在");
            }
            if (content == null || content.trim().isEmpty()) {
                return backend.error(200, -1, "内容不能为空");
            }
            if (number > 1 && !mine.containsKey(number - 1)) {
                return backend.error(200, -1, "请按照顺序编辑");
            }
            mine.put(number, new JSONObject().fluentPut("type", type).fluentPut("content", content)
                    .fluentPut("size", params.get("size"))
                    .fluentPut("audio_duration", "audio".equals(type) ? Backend.parseInt(params.get("url"), 0) : 0));
        }
        return backend.ok(new JSONObject().fluentPut("respond_message", list(backend, mine))
                .fluentPut("error_reason", "POST".equals(request.getMethod()) ? "提交成功" : null));
    }

    /** The user's answered quick replies, as a chat's card offers them to send (respond_message). */
    JSONArray answered(Backend backend, int userId) {
        JSONArray list = list(backend, answers.getOrDefault(userId, new ConcurrentHashMap<>()));
        list.removeIf(item -> ((JSONObject) item).getIntValue("status") == 0);
        return list;
    }

    private static JSONArray tasks(Backend backend) {
        JSONArray tasks = backend.seed().getJSONArray("respond_tasks");
        return tasks == null ? new JSONArray() : tasks;
    }

    private static JSONArray list(Backend backend, Map<Integer, JSONObject> mine) {
        JSONArray list = new JSONArray();
        JSONArray tasks = tasks(backend);
        for (int i = 0; i < tasks.size(); i++) {
            JSONObject task = tasks.getJSONObject(i);
            int number = i + 1;
            JSONObject answer = mine.get(number);
            String type = answer != null ? answer.getString("type") : task.getString("type");
            JSONObject item = new JSONObject().fluentPut("content", task.getString("content")).fluentPut("type", type)
                    .fluentPut("fixed_type", false).fluentPut("status", answer == null ? 0 : 1)
                    .fluentPut("can_click", number == 1 || mine.containsKey(number - 1) ? 1 : 0)
                    .fluentPut("url", "app://fast_messages/" + type + "?id=" + number);
            if (answer != null) {
                item.put("detail", new JSONObject().fluentPut("content", answer.getString("content"))
                        .fluentPut("size", answer.getString("size")).fluentPut("audio_duration", answer.getIntValue("audio_duration")));
            }
            list.add(item);
        }
        return list;
    }
}
