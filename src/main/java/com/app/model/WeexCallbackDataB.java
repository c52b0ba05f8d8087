package com.app.model;

import com.alibaba.jw.lo;

/**
 * 回调给调用方的数据(键值 JSON).
 */
public class WeexCallbackDataB extends lo {
}
