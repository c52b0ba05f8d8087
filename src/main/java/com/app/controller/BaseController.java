/*
 * Builds HTTP requests for the controllers and sends them. RuntimeData turns a relative path into
 * a full URL, and variadic key/value arguments become NameValuePair lists. HTTPCaller's singleton
 * sends them as form fields (post, postMap) or as a URL-encoded query string (get), then hands the
 * parsed object of the requested class to the callback. nextPage picks the page number for paged
 * lists from the previous response object.
 */
package com.app.controller;

import com.app.model.RuntimeData;
import com.app.model.net.HTTPCaller;
import com.app.model.net.NameValuePair;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.CallRecordListP;
import com.app.model.protocol.CommondWordP;
import com.app.model.protocol.CoreListProtocol;
import com.app.model.protocol.DynamicListP;
import com.app.model.protocol.GroupChatListP;
import com.app.model.protocol.UserListP;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 控制器基类: one request through HTTPCaller, one answer to the callback. Arguments go as
 * name/value pairs (form fields for POST, query for GET).
 */
public abstract class BaseController {

    protected String url(String path) {
        return RuntimeData.getInstance().getURL(path);
    }

    protected <T> void post(Class<T> cls, String path, RequestDataCallback<T> callback, Object... keyValues) {
        HTTPCaller.Instance().post(cls, url(path), pairs(keyValues), callback);
    }

    protected <T> void get(Class<T> cls, String path, RequestDataCallback<T> callback, Object... keyValues) {
        // query() always starts a non-empty result with "?", and replaceFirst swaps that for "&"
        // when the path already holds a "?". For example, path "/api/x?a=1" with page=2 gives
        // ".../api/x?a=1&page=2". With no pairs the query is empty and the URL is left as it is.
        HTTPCaller.Instance().get(cls, url(path) + query(pairs(keyValues)).replaceFirst("^\\?", path.contains("?") ? "&" : "?"), callback);
    }

    /**
     * 表单字段 = map + keyValues
     */
    protected <T> void postMap(Class<T> cls, String path, RequestDataCallback<T> callback, Map<String, String> map, Object... keyValues) {
        // Map fields come first and keyValues are added after them, so a key present in both is
        // sent twice.
        List<NameValuePair> list = pairs(map);
        list.addAll(pairs(keyValues));
        HTTPCaller.Instance().post(cls, url(path), list, callback);
    }

    /**
     * 上一页的下一页: null, a fresh object (current_page 0) or a page whose list the presenter set
     * to null (refresh) asks for page 1
     */
    protected int nextPage(CoreListProtocol previous) {
        // restart is true only when previous is one of the five known list types and its list is
        // null.
        boolean restart = previous instanceof UserListP && ((UserListP) previous).getUsers() == null
                || previous instanceof DynamicListP && ((DynamicListP) previous).getFeeds() == null
                || previous instanceof CommondWordP && ((CommondWordP) previous).getFast_words() == null
                || previous instanceof GroupChatListP && ((GroupChatListP) previous).getGroups() == null
                || previous instanceof CallRecordListP && ((CallRecordListP) previous).getHistories() == null;
        // For example, current_page 3 with a non-null list gives 4, while current_page 0, a null
        // list or a null previous gives 1.
        return previous == null || restart || previous.getCurrent_page() <= 0 ? 1 : previous.getCurrent_page() + 1;
    }

    protected List<NameValuePair> pairs(Object... keyValues) {
        List<NameValuePair> list = new ArrayList<>();
        // Keys and values are read alternately. The i + 1 < length test drops a trailing key that
        // has no value, so ("a", 1, "b") yields only a=1. A null value is sent as "", and other
        // values go through String.valueOf.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            list.add(new NameValuePair(String.valueOf(keyValues[i]), keyValues[i + 1] == null ? "" : String.valueOf(keyValues[i + 1])));
        }
        return list;
    }

    protected List<NameValuePair> pairs(Map<String, String> map) {
        List<NameValuePair> list = new ArrayList<>();
        // A null map gives an empty list, and entries keep the map's iteration order.
        if (map != null) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                list.add(new NameValuePair(entry.getKey(), entry.getValue()));
            }
        }
        return list;
    }

    protected String query(List<NameValuePair> pairs) {
        StringBuilder sb = new StringBuilder();
        for (NameValuePair pair : pairs) {
            // The first pair is prefixed with "?" and later ones with "&". Names and values are
            // encoded as UTF-8 form data, so a space becomes "+".
            sb.append(sb.length() == 0 ? "?" : "&").append(encode(pair.getName())).append('=').append(encode(pair.getValue()));
        }
        return sb.toString();
    }

    private String encode(String value) {
        try {
            return java.net.URLEncoder.encode(value, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            // Java requires every JVM to support UTF-8, so this fallback to the raw value is not
            // expected to run.
            return value;
        }
    }
}
