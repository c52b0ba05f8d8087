package com.app.model;

import java.io.Serializable;

/**
 * 分享内容.
 */
public class ShareB implements Serializable {
}
