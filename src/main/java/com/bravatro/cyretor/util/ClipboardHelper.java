package com.bravatro.cyretor.util;

/**
 * 即 ClipboardUtil(聊天弹窗用的名字)
 */
public class ClipboardHelper extends ClipboardUtil {
}
