package com.cyretor.subinfo.nickname;

import com.app.iview.BaseView;

/**
 * 页面描述：NicknameView
 *
 **/
public interface NicknameView extends BaseView {

}
