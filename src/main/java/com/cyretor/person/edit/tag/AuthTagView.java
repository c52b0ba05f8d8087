/*
 * Empty view contract that lets AuthTagPresenter hold the tag widget as its view.
 */
package com.cyretor.person.edit.tag;

import com.app.iview.BaseView;

public interface AuthTagView extends BaseView {
}
