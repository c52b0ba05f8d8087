package com.app.presenter;

import com.bumptech.glide.request.RequestOptions;

/**
 * 应用的 Glide 请求选项 (GlideRequestManager 保存的选项类型).
 */
public class GlideOptions extends RequestOptions {
}
