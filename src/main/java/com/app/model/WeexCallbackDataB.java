package com.app.model;

import com.alibaba.fastjson.JSONObject;

/**
 * 回调给调用方的数据(键值 JSON).
 */
public class WeexCallbackDataB extends JSONObject {
}
