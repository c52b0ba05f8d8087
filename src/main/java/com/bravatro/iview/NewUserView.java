package com.bravatro.iview;

import com.bravatro.view.PlainView;

/**
 * 即 com.bravatro.view.PlainView(新人奖励弹窗用的名字)
 */
public interface NewUserView extends PlainView {
}
