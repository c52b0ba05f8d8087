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
        if (!(path.startsWith("/api/feeds") || path.equals("/api/chatups")) || userId == null) {
            return null;
        }
        seed(backend);
        switch (path) {
            case "/api/feeds":
                return "POST".equals(request.getMethod()) ? publish(backend, params, userId) : list(backend, params, userId, request);
            case "/api/feeds/like":
                return like(backend, params, userId);
            case "/api/chatups":
                // only the feed's scene is this area's
                return "feed".equals(params.get("scene")) ? chatUp(backend, params, userId) : null;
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

    /** GET /api/feeds?page=&type=&user_id= (type "follow": only authors the user follows; user_id: only that author's). */
    private MockResponse list(Backend backend, Map<String, String> params, int userId, RecordedRequest request) {
        List<JSONObject> shown = new ArrayList<>();
        JSONObject me = backend.users().get(userId);
        JSONArray following = me == null ? null : me.getJSONArray("following_ids");
        String author = author(request);
        for (JSONObject feed : feeds) {
            if (author != null && !author.isEmpty() && !author.equals(feed.getString("user_id"))) {
                continue;
            }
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

    /** POST /api/feeds: content, city_name, video_url, video_cover_url, image_urls (csv), audio_url + duration (s), type (1 image, 2 video). */
    private MockResponse publish(Backend backend, Map<String, String> params, int userId) {
        String content = params.getOrDefault("content", "").trim();
        String images = params.getOrDefault("image_urls", "");
        String video = params.getOrDefault("video_url", "");
        // the app sends a picked video in image_urls, with the picker's media type 2 (video)
        if (video.isEmpty() && "2".equals(params.get("type"))) {
            video = images;
        }
        String audio = params.getOrDefault("audio_url", "");
        if (content.isEmpty() && images.isEmpty() && video.isEmpty() && audio.isEmpty()) {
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
        } else if (!audio.isEmpty()) {
            feed.put("type", "audio");
            feed.put("audio_url", audio);
            feed.put("duration", String.valueOf(Backend.parseInt(params.get("duration"), 0)));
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

    /** POST /api/chatups {scene feed, user_id}: greets a post's author once, with the cheapest gift. */
    private MockResponse chatUp(Backend backend, Map<String, String> params, int userId) {
        JSONObject other = backend.users().get(Backend.parseInt(params.get("user_id"), -1));
        if (other == null || other.getIntValue("id") == userId) {
            return backend.error(200, -1, "用户不存在");
        }
        synchronized (other) {
            JSONArray from = other.getJSONArray("greeted_by");
            if (from == null) {
                other.put("greeted_by", from = new JSONArray());
            }
            if (from.contains(userId)) {
                return backend.error(200, -1, "已经搭讪过了, 等待对方回复");
            }
            from.add(userId);
        }
        JSONObject answer = new JSONObject().fluentPut("error_reason", "搭讪成功");
        JSONArray gifts = backend.seed().getJSONArray("gifts");
        JSONObject gift = null;
        for (int i = 0; gifts != null && i < gifts.size(); i++) {
            if (gift == null || gifts.getJSONObject(i).getIntValue("amount") < gift.getIntValue("amount")) {
                gift = gifts.getJSONObject(i);
            }
        }
        if (gift != null) {
            answer.put("gift_history", Backend.copy(gift));
        }
        return backend.ok(answer);
    }

    /** An author's posts, newest first, as the asking user sees them (a profile's posts preview). */
    JSONArray posts(Backend backend, int authorId, int userId) {
        seed(backend);
        JSONArray list = new JSONArray();
        for (JSONObject feed : feeds) {
            if (feed.getIntValue("user_id") == authorId) {
                list.add(answer(backend, feed, userId));
            }
        }
        return list;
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
        JSONObject author = backend.users().get(feed.getIntValue("user_id"));
        JSONObject me = backend.users().get(userId);
        JSONObject user = Backend.copy(author);
        for (String key : new String[]{"mobile", "cid", "following_ids", "visitor_ids", "black_ids", "greeted_by"}) {
            user.remove(key);
        }
        // the asking user's relation to the author: followed, blocked, 0/1/2 greeted (by me / both)
        user.put("following", has(me, "following_ids", author.getIntValue("id")));
        user.put("blacking", has(me, "black_ids", author.getIntValue("id")));
        user.put("ring_status", !has(author, "greeted_by", userId) ? 0 : has(me, "greeted_by", author.getIntValue("id")) ? 2 : 1);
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

    /**
     * The author asked for in the page's own URL (/api/feeds?user_id=), or null. The app also
     * sends its own user_id with every request, but only after the page number the controllers
     * append, so a user_id before "page" is the URL's.
     */
    private static String author(RecordedRequest request) {
        String query = request.getRequestUrl().encodedQuery();
        String author = null;
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith("page=")) {
                return author;
            } else if (pair.startsWith("user_id=") && author == null) {
                author = pair.substring("user_id=".length());
            }
        }
        return null;
    }

    private static boolean has(JSONObject user, String key, int id) {
        JSONArray ids = user == null ? null : user.getJSONArray(key);
        return ids != null && ids.contains(id);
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
