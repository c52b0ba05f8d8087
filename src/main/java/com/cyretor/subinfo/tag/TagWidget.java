/*
 * Tag editor screen that shows the offered personal tags in a seven-row, horizontally scrolling
 * grid and returns the selected tags as one comma-separated string. onAfterCreate reads the edit
 * info and the options from the presenter's data holder and closes the screen if either is
 * missing. Otherwise it hands both to the presenter before building the adapter. The back key
 * submits the selection, and whether the key is consumed depends on what submitSelection returns.
 */
package com.cyretor.subinfo.tag;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.app.activity.BaseWidget;
import com.app.model.protocol.UserOptionP;
import com.app.model.protocol.bean.EditInfoB;
import com.app.presenter.BasePresenter;
import com.cyretor.editinfo.R;

/**
 * 页面描述：TagWidget
 * <p>
 **/
public class TagWidget extends BaseWidget implements TagView {
    private TagPresenter presenter;

    private RecyclerView recyclerView;

    private TagAdapter adapter;

    public TagWidget(Context context) {
        super(context);
    }

    public TagWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TagWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_tag);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        // With horizontal orientation, the span count of 7 sets the number of rows and the grid
        // scrolls sideways.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(7,RecyclerView.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        EditInfoB editInfo = (EditInfoB) presenter.getDataHolder().getTempData("edit_info_tmp", true);
        UserOptionP userOption = (UserOptionP) presenter.getDataHolder().getTempData("edituser_option_tmp", true);
        if (null == editInfo || null == userOption) {
            finish();
            return;
        }
        presenter.setEditInfo(editInfo);
        // Comes before the adapter is created, since setting the option builds the tag list the
        // adapter reads.
        presenter.setUserOption(userOption);
        adapter = new TagAdapter(presenter);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new TagPresenter(this);
        }
        return presenter;
    }


    /**
     * Returns true when it has handled the back key. Too many tags shows a toast and keeps the
     * screen, e.g. 11 selected with a limit of 10. Otherwise [a, c] is joined into "a,c,", the
     * trailing comma is cut to give "a,c", and that string becomes the result. With nothing
     * selected it returns false and sets no result, so the back key goes on to the superclass.
     */
    public boolean submitSelection() {
        if (presenter.getSelectedTags().size() > presenter.getMaxSelect()) {
            showToast("选中标签不能超过" + presenter.getMaxSelect() + "个");
            return true;
        }
        String tag = "";
        for (int i = 0; i < presenter.getSelectedTags().size(); i++) {
            tag += presenter.getSelectedTags().get(i) + ",";
        }
        if (TextUtils.isEmpty(tag)) {
            return false;
        }
        tag = tag.substring(0, tag.length() - 1);
        mActivity.setResult(tag);
        return true;
    }

    public String getTagTitle() {
        // Returns an empty title instead of dereferencing missing edit info.
        if (presenter.getEditInfo() == null) {
            return "";
        }
        else {
            return presenter.getEditInfo().getTag_title();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (submitSelection())
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
