// Stand-in server, sign-in and onboarding area: one-tap sign-in (no carrier to vouch for a token),
// the profile saves of completion and the wizard (basic info, avatar, voice intro, tags), the
// wizard's reward steps worked out from what the user has saved, the option dictionaries (seed
// "user_options"), the user's album and account cancellation. SMS code and phone sign-in are
// Backend's own.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

public class SignInRoutes implements Routes {
    /** Profile fields a user may set as sent. */
    private static final List<String> TEXT_FIELDS = Arrays.asList("nickname", "age", "monologue", "province_name",
            "city_name", "occupation", "constellation", "height", "weight", "education", "marriage", "income");
    /** Fields of the wizard's basic-info step (any one set marks it done). */
    private static final List<String> BASIC_FIELDS = Arrays.asList("province_name", "city_name", "occupation",
            "constellation", "height", "weight", "education", "marriage", "income");
    private static final int MAX_ALBUM_NUM = 9;

    private final AtomicInteger nextAlbumId = new AtomicInteger(1);

    @Override
    public MockResponse handle(Backend backend, String path, Map<String, String> params, Integer userId, RecordedRequest request) {
        if ("/api/auths/quick_login".equals(path)) {
            // the carrier would turn the token into a phone number; nobody here can
            return backend.error(200, -1, "一键登录暂不可用，请使用手机号登录");
        }
        if (userId == null) {
            return null;
        }
        JSONObject user = backend.users().get(userId);
        if (user == null) {
            return null;
        }
        switch (path) {
            case "/api/users/update":
                return updateUser(backend, user, params);
            case "/api/users/complete_reward":
                return reward(backend, user);
            case "/api/users/options":
                return options(backend, user, params.getOrDefault("key", ""));
            case "/api/albums":
                if ("POST".equals(request.getMethod())) {
                    return addAlbums(backend, user, params.getOrDefault("urls", ""));
                }
                JSONObject owner = backend.users().get(Backend.parseInt(params.get("user_id"), userId));
                return owner == null ? backend.error(200, -1, "用户不存在") : albums(backend, owner);
            case "/api/albums/delete":
                return deleteAlbum(backend, user, params.get("id"));
            case "/api/users/cancellation":
                return cancel(backend, user);
            default:
                return null;
        }
    }

    private MockResponse updateUser(Backend backend, JSONObject user, Map<String, String> params) {
        for (String key : TEXT_FIELDS) {
            String value = params.get(key);
            if (value != null && !value.isEmpty()) {
                // the pickers send "170cm", "55kg": the number is kept
                user.put(key, "height".equals(key) || "weight".equals(key) ? value.replaceAll("\\D", "") : value);
            }
        }
        // the texts the profile rows read back
        for (String[] text : new String[][]{{"age", ""}, {"height", "cm"}, {"weight", "kg"}}) {
            if (user.containsKey(text[0])) {
                user.put(text[0] + "_text", user.getString(text[0]) + text[1]);
            }
        }
        if (params.containsKey("sex")) {
            user.put("sex", Backend.parseInt(params.get("sex"), user.getIntValue("sex")));
        }
        String avatar = params.get("avatar_oss_url");
        if (avatar != null && !avatar.isEmpty()) {
            user.put("avatar_url", avatar);
        }
        String audio = params.get("audio_oss_url");
        if (audio != null && !audio.isEmpty()) {
            user.put("audio_url", audio);
            user.put("audio_duration", Backend.parseInt(params.get("audio_duration"), 0));
        }
        if (params.containsKey("personal_tags")) {
            JSONArray tags = new JSONArray();
            for (String tag : params.get("personal_tags").split(",")) {
                if (!tag.trim().isEmpty()) {
                    tags.add(tag.trim());
                }
            }
            JSONObject held = user.getJSONObject("personal_tags");
            user.put("personal_tags", (held == null ? new JSONObject() : held).fluentPut("list", tags));
        }
        // completion needs a name and an age
        if (!isEmpty(user, "nickname") && !isEmpty(user, "age")) {
            user.put("is_profile_complete", true);
        }
        Backend.log("profile of " + user.getIntValue("id") + " saved (" + params.getOrDefault("scene", "") + ")");
        return backend.ok(Backend.copy(user));
    }

    /** The wizard's five steps, each done when the user has saved what it asks for. */
    private MockResponse reward(Backend backend, JSONObject user) {
        JSONObject tags = user.getJSONObject("personal_tags");
        JSONArray albums = user.getJSONArray("albums");
        boolean basic = false;
        for (String key : BASIC_FIELDS) {
            basic |= !isEmpty(user, key);
        }
        boolean[] done = {
                !isEmpty(user, "avatar_url"),
                !isEmpty(user, "audio_url"),
                albums != null && !albums.isEmpty(),
                basic,
                tags != null && tags.getJSONArray("list") != null && !tags.getJSONArray("list").isEmpty()};
        String[][] texts = {
                {"上传<font color=\"#8C57FC\">真实头像</font>", "真实头像更容易获得好感", "请上传本人清晰正脸照"},
                {"录制<font color=\"#8C57FC\">语音介绍</font>", "声音是最好的名片", "读出下面的话题, 录一段语音"},
                {"上传<font color=\"#8C57FC\">相册照片</font>", "照片越多越受欢迎", "上传生活照, 展示你的日常"},
                {"完善<font color=\"#8C57FC\">基本资料</font>", "资料完整推荐更多", "填写所在地、职业等资料"},
                {"选择<font color=\"#8C57FC\">个性标签</font>", "标签帮你找到同好", "选择最能代表你的标签"}};
        JSONArray result = new JSONArray();
        int finished = 0;
        for (int i = 0; i < done.length; i++) {
            finished += done[i] ? 1 : 0;
            result.add(new JSONObject().fluentPut("index", String.valueOf(i + 1)).fluentPut("finished", done[i])
                    .fluentPut("title", texts[i][0]).fluentPut("red_title", texts[i][1]).fluentPut("description", texts[i][2]));
        }
        return backend.ok(new JSONObject().fluentPut("title", "完善资料领奖励")
                .fluentPut("sub_title", "已完成 " + finished + "/" + done.length + " 项").fluentPut("result", result));
    }

    /** key "" is every dictionary plus the user's place; otherwise the one asked for. */
    private MockResponse options(Backend backend, JSONObject user, String key) {
        JSONObject all = backend.seed().getJSONObject("user_options");
        if (all == null) {
            return backend.error(200, -1, "没有可选项");
        }
        JSONObject answer = new JSONObject();
        if (key.isEmpty()) {
            answer.putAll(all);
            answer.put("province_name", user.getString("province_name"));
            answer.put("city_name", user.getString("city_name"));
        } else if ("audio_tag".equals(key)) {
            for (String name : new String[]{"audio_tag_options", "min_duration", "max_duration"}) {
                answer.put(name, all.get(name));
            }
        } else if (all.containsKey(key)) {
            answer.put(key, all.get(key));
        } else {
            return backend.error(200, -1, "未知选项: " + key);
        }
        return backend.ok(answer);
    }

    private MockResponse albums(Backend backend, JSONObject owner) {
        JSONArray albums = owner.getJSONArray("albums");
        return backend.ok(new JSONObject().fluentPut("albums", albums == null ? new JSONArray() : albums)
                .fluentPut("max_album_num", MAX_ALBUM_NUM));
    }

    /** New photos (uploaded urls, comma separated) join the album in review (status 0). */
    private MockResponse addAlbums(Backend backend, JSONObject user, String urls) {
        JSONArray albums = user.getJSONArray("albums");
        if (albums == null) {
            albums = new JSONArray();
            user.put("albums", albums);
        }
        for (String url : urls.split(",")) {
            if (url.trim().isEmpty()) {
                continue;
            }
            if (albums.size() >= MAX_ALBUM_NUM) {
                return backend.error(200, -1, "相册最多" + MAX_ALBUM_NUM + "张");
            }
            albums.add(new JSONObject().fluentPut("id", String.valueOf(nextAlbumId.getAndIncrement()))
                    .fluentPut("file_url", url.trim()).fluentPut("preview_url", url.trim()).fluentPut("status", 0));
        }
        return albums(backend, user);
    }

    private MockResponse deleteAlbum(Backend backend, JSONObject user, String id) {
        JSONArray albums = user.getJSONArray("albums");
        if (albums == null || id == null || !albums.removeIf(a -> id.equals(((JSONObject) a).getString("id")))) {
            return backend.error(200, -1, "照片不存在");
        }
        return backend.ok(new JSONObject());
    }

    /** Account cancellation: the profile, photos and tags are wiped; signing in again starts anew. */
    private MockResponse cancel(Backend backend, JSONObject user) {
        user.keySet().retainAll(Arrays.asList("id", "mobile", "sex"));
        user.put("nickname", "用户" + user.getIntValue("id"));
        user.put("is_profile_complete", false);
        Backend.log("account " + user.getIntValue("id") + " cancelled");
        return backend.ok(new JSONObject());
    }

    private static boolean isEmpty(JSONObject user, String key) {
        String value = user.getString(key);
        return value == null || value.isEmpty();
    }
}
