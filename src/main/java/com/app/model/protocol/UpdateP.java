/*
 * Version information exposed as two public fields with no accessors, so callers read and write
 * them directly.
 */
package com.app.model.protocol;

/**
 * 新版本信息: file_url 非空表示有更新.
 */
public class UpdateP extends BaseProtocol {

    public String file_url;
    public String version_name;
}
