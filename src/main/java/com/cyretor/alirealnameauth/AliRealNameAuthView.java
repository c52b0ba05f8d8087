package com.cyretor.alirealnameauth;

import com.app.iview.BaseView;

/*阿里实名认证*/
public interface AliRealNameAuthView extends BaseView {
}
