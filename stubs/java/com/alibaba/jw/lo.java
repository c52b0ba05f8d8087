// Stand-in for the app's obfuscated JSON object type (no registry serves it under this name):
// a fastjson JSONObject whose static toJSONString honours the rk_2 annotation.
package com.alibaba.jw;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

public class lo extends JSONObject {

    public lo() {
        super();
    }

    public lo(Map<String, Object> map) {
        super(map);
    }

    public static String toJSONString(Object object) {
        return jw_2.toJSONString(object);
    }
}
