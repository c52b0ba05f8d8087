package com.cyretor.subinfo.tag;

import com.app.iview.BaseView;

/**
 * 页面描述：TagView
 * <p>
 **/
public interface TagView extends BaseView {

}
