// Stand-in server, feed area (动态): the post list (paged, newest first, with the client config's
// feed_menus as tabs), publishing and liking. Posts are held in memory, started from seed.json's
// "feeds" (posts by the seed's users, minutes_ago = how old they are at start).
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

public class FeedRoutes implements Routes {
    static final int PER_PAGE = 10;

    /** Newest first. */
    private final List<JSONObject> feeds = new CopyOnWriteArrayList<>();
    /** Feed id -> ids of the users who liked it. */
    private final Map<String, Set<Integer>> likes = new ConcurrentHashMap<>();
    private final AtomicInteger nextId = new AtomicInteger(1);
    private boolean seeded;

    @Override
    public MockResponse handle(Backend backend, String path, Map<String, String> params, Integer userId, RecordedRequest request) {
        if (!path.startsWith("/api/feeds") || userId == null) {
            return null;
        }
        seed(backend);
        switch (path) {
            case "/api/feeds":
                return "POST".equals(request.getMethod()) ? publish(backend, params, userId) : list(backend, params, userId);
            case "/api/feeds/like":
                return like(backend, params, userId);
            case "/api/feeds/configuration":
                return backend.ok(new JSONObject().fluentPut("max_image_num", 9).fluentPut("max_video_duration", 15));
            default:
                return null;
        }
    }

    private synchronized void seed(Backend backend) {
        if (seeded) {
            return;
        }
        seeded = true;
        JSONArray list = backend.seed().getJSONArray("feeds");
        long now = System.currentTimeMillis() / 1000;
        List<JSONObject> made = new ArrayList<>();
        for (int i = 0; list != null && i < list.size(); i++) {
            JSONObject item = list.getJSONObject(i);
            JSONObject feed = Backend.copy(item);
            feed.remove("minutes_ago");
            feed.put("id", String.valueOf(nextId.getAndIncrement()));
            feed.put("created_at", now - item.getLongValue("minutes_ago") * 60);
            made.add(feed);
        }
        made.sort((a, b) -> Long.compare(b.getLongValue("created_at"), a.getLongValue("created_at")));
        feeds.addAll(made);
    }

    /** GET /api/feeds?page=&type= (type "follow": only authors the user follows). */
    private MockResponse list(Backend backend, Map<String, String> params, int userId) {
        List<JSONObject> shown = new ArrayList<>();
        JSONObject me = backend.users().get(userId);
        JSONArray following = me == null ? null : me.getJSONArray("following_ids");
        for (JSONObject feed : feeds) {
            if ("follow".equals(params.get("type"))
                    && (following == null || !following.contains(feed.getIntValue("user_id")))) {
                continue;
            }
            if (backend.users().containsKey(feed.getIntValue("user_id"))) {
                shown.add(feed);
            }
        }
        int page = Math.max(1, Backend.parseInt(params.get("page"), 1));
        int totalPage = Math.max(1, (shown.size() + PER_PAGE - 1) / PER_PAGE);
        JSONArray items = new JSONArray();
        for (int i = (page - 1) * PER_PAGE; i < Math.min(shown.size(), page * PER_PAGE); i++) {
            items.add(answer(backend, shown.get(i), userId));
        }
        JSONObject body = new JSONObject();
        body.put("feeds", items);
        body.put("current_page", page);
        body.put("per_page", PER_PAGE);
        body.put("total_page", totalPage);
        body.put("total_entries", shown.size());
        body.put("tabs", backend.seed().getJSONObject("client_config").getJSONArray("feed_menus"));
        return backend.ok(body);
    }

    /** POST /api/feeds: content, city_name, video_url, video_cover_url, image_urls (csv), type. */
    private MockResponse publish(Backend backend, Map<String, String> params, int userId) {
        String content = params.getOrDefault("content", "").trim();
        String images = params.getOrDefault("image_urls", "");
        String video = params.getOrDefault("video_url", "");
        if (content.isEmpty() && images.isEmpty() && video.isEmpty()) {
            return backend.error(200, -1, "请输入动态内容");
        }
        JSONObject feed = new JSONObject();
        feed.put("id", String.valueOf(nextId.getAndIncrement()));
        feed.put("user_id", userId);
        feed.put("content", content);
        feed.put("city_name", params.getOrDefault("city_name", ""));
        feed.put("created_at", System.currentTimeMillis() / 1000);
        if (!video.isEmpty()) {
            feed.put("type", "video");
            feed.put("file_urls", new JSONArray().fluentAdd(video));
            feed.put("preview_urls", new JSONArray().fluentAdd(params.getOrDefault("video_cover_url", "")));
        } else if (!images.isEmpty()) {
            feed.put("type", "image");
            JSONArray urls = new JSONArray();
            for (String url : images.split(",")) {
                if (!url.trim().isEmpty()) {
                    urls.add(url.trim());
                }
            }
            feed.put("file_urls", urls);
            feed.put("preview_urls", urls);
        } else {
            feed.put("type", "text");
        }
        feeds.add(0, feed);
        Backend.log("feed " + feed.getString("id") + " by " + userId);
        return backend.ok(answer(backend, feed, userId).fluentPut("error_reason", "发布成功"));
    }

    /** POST /api/feeds/like: id, scene; a user likes a post once. */
    private MockResponse like(Backend backend, Map<String, String> params, int userId) {
        String id = params.get("id");
        if (find(id) == null) {
            return backend.error(200, -1, "动态不存在");
        }
        Set<Integer> users = likes.computeIfAbsent(id, k -> ConcurrentHashMap.newKeySet());
        users.add(userId);
        return backend.ok(new JSONObject().fluentPut("like_num", String.valueOf(users.size())));
    }

    private JSONObject find(String id) {
        for (JSONObject feed : feeds) {
            if (feed.getString("id").equals(id)) {
                return feed;
            }
        }
        return null;
    }

    /** A post as the client reads it (Dynamic): its author, like state of the asking user, age text. */
    private JSONObject answer(Backend backend, JSONObject feed, int userId) {
        JSONObject item = Backend.copy(feed);
        item.remove("user_id");
        item.remove("created_at");
        JSONObject user = Backend.copy(backend.users().get(feed.getIntValue("user_id")));
        user.remove("mobile");
        user.remove("cid");
        user.remove("following_ids");
        if (!user.containsKey("age_text") && user.getString("age") != null) {
            user.put("age_text", user.getString("age") + "岁");
        }
        item.put("user", user);
        Set<Integer> users = likes.getOrDefault(feed.getString("id"), Set.of());
        item.put("like_num", String.valueOf(users.size()));
        item.put("is_like", users.contains(userId));
        item.put("comment_num", 0);
        item.put("show_at_text", ago(System.currentTimeMillis() / 1000 - feed.getLongValue("created_at")));
        return item;
    }

    private static String ago(long seconds) {
        if (seconds < 60) {
            return "刚刚";
        } else if (seconds < 3600) {
            return seconds / 60 + "分钟前";
        } else if (seconds < 86400) {
            return seconds / 3600 + "小时前";
        }
        return seconds / 86400 + "天前";
    }
}
