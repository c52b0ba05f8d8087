/*
 * Gives the main screen the same tab bar, start-tab choice and switching as MainWidget. It
 * overrides only createFragment, which MainWidget.onAfterCreate calls once per menu entry, so the
 * four tab codes map to a different set of fragment classes.
 */
package com.bravatro.assemble.main;

import android.content.Context;
import android.util.AttributeSet;

import androidx.fragment.app.Fragment;

import com.cyretor.chat.ChatListFragment;
import com.cyretor.dynamic.DynamicTabFragment;
import com.cyretor.person.PersonFragment;
import com.cyretor.yuanfen.YuanfenFragment;

/**
 * 审核版主页面: 同 MainWidget, tab 换成审核版的页面.
 */
public class AuthMainWidget extends MainWidget {

    public AuthMainWidget(Context context) {
        super(context);
    }

    public AuthMainWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AuthMainWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected Fragment createFragment(String code) {
        if (TAB_HOME.equals(code)) {
            return new YuanfenFragment();
        } else if (TAB_FEED.equals(code)) {
            return new DynamicTabFragment();
        } else if (TAB_CHATS.equals(code)) {
            return new ChatListFragment();
        } else if (TAB_ME.equals(code)) {
            return new PersonFragment();
        }
        // Any other code, including null, yields null, and MainWidget then leaves that menu out of
        // the bar entirely.
        return null;
    }
}
