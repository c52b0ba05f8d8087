package com.app.model.form;

import java.io.Serializable;

/**
 * 表单基类: 页面之间传递的参数与服务端协议的共同父类.
 */
public class Form implements Serializable {
}
