package com.app.model.protocol;

/**
 * 通用结果: 只有公共的错误码与提示.
 */
public class GeneralResultP extends BaseProtocol {
}
