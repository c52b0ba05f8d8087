/*
 * Puts plain text on the system clipboard using the context held in RuntimeData; copyText is
 * another name for copy.
 */
package com.bravatro.cyretor.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.app.model.RuntimeData;

/**
 * 复制文字到系统剪贴板
 */
public class ClipboardUtil {

    public static void copy(String text) {
        Context context = RuntimeData.getInstance().getContext();
        // Without a context nothing is copied, and null text is stored as an empty string.
        if (context == null) {
            return;
        }
        ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (manager != null) {
            manager.setPrimaryClip(ClipData.newPlainText("text", text == null ? "" : text));
        }
    }

    public static void copyText(String text) {
        copy(text);
    }
}
