/*
 * Adds no behavior: the context and the constellation data go straight to the parent constructor.
 */
package com.cyretor.chat;

import android.content.Context;

import com.app.model.protocol.bean.Consetall;

/**
 * 星座配对弹窗; ChatWidget 以此名使用 ConstellationDialog
 */
public class ConsentDialog extends ConstellationDialog {

    public ConsentDialog(Context context, Consetall consetall) {
        super(context, consetall);
    }
}
