/*
 * Shows the accosting-reply editor: a list of replies, upload entries, and a button that toggles
 * edit mode. Each onResume asks the presenter to reload. The presenter answers through
 * onReplyLoaded, which picks one of three layouts from the current and maximum reply counts and
 * refreshes the adapter. The editing flag and the top-right button text change together, and both
 * are reset on resume and after a delete. Upload choices open a category dialog, and the chosen
 * item goes to the controller.
 */
package com.cyretor.editaccosstingreply;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.braletia.shape.AnsenImageView;
import com.braletia.shape.AnsenTextView;
import com.app.activity.BaseWidget;
import com.app.dialog.CategorySelectDialog;
import com.app.item.CategoryItem;
import com.app.model.protocol.AccosstingP;
import com.app.model.protocol.ReplyMessage;
import com.app.presenter.BasePresenter;
import com.app.listener.ViewClickListener;
import com.app.views.WGridLayoutManager;
import com.cyretor.newssteward.R;

import java.util.ArrayList;
import java.util.List;

public class EditAccostingReplyWidget extends BaseWidget implements EditAccostingReplyView {
    /**
     * Created lazily in getPresenter and shared with ReplyAdapter, which reads the reply list
     * straight from it.
     */
    private EditAccostingReplyPresenter presenter;
    protected RecyclerView recyclerView;
    private AnsenImageView uploadImage, uploadSmallImage;
    private ReplyAdapter adapter;
    /**
     * True while the edit and delete buttons are shown; kept in step with the top-right button
     * text.
     */
    private boolean editing = false;
    private TextView uploadText;
    private AnsenTextView hintText;
    private View backView;
    private TextView topRightButton;

    public EditAccostingReplyWidget(Context context) {
        super(context);
    }

    public EditAccostingReplyWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditAccostingReplyWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_edit_accosting_reply);
        // the list loads in onResume (reload): a load here too listed every reply twice
        uploadImage = (AnsenImageView) findViewById(R.id.iv_upload);
        backView = findViewById(R.id.view_top_left_back);
        uploadSmallImage = (AnsenImageView) findViewById(R.id.iv_upload_small);
        uploadText = (TextView) findViewById(R.id.tv_upload_text);
        hintText = (AnsenTextView) findViewById(R.id.tv_hint);
        topRightButton = (TextView) findViewById(R.id.btn_top_right);
        initRecycler();
    }

    private void initRecycler() {
        recyclerView = (RecyclerView) findViewById(R.id.rl_accossting_reply);
        WGridLayoutManager layoutManager = new WGridLayoutManager(getActivity(), 1);
        recyclerView.setLayoutManager(layoutManager);
        // ReplyAdapter keeps this reference, so getPresenter must have set the field before
        // initRecycler runs.
        adapter = new ReplyAdapter(presenter);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, then leaves edit mode so the button label matches editing =
        // false.
        presenter.reload();
        topRightButton.setText(getString(R.string.title_accossting));
        editing = false;
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        setViewOnClick(R.id.iv_upload, clickListener);
        setViewOnClick(R.id.iv_upload_small, clickListener);
        setViewOnClick(R.id.btn_top_right, clickListener);
        setViewOnClick(R.id.view_top_left_back, clickListener);
    }

    /**
     * One listener handles all four clickable views by id; back finishes the screen, and the
     * checks below still run without returning early.
     */
    private ViewClickListener clickListener = new ViewClickListener() {
        @Override
        public void onViewClick(View v) {
            if (v.getId() == R.id.view_top_left_back) {
                finish();
            }
            // Both the large and the small upload views open the same dialog.
            if (v.getId() == R.id.iv_upload) {
                showUploadDialog();
            } else if (v.getId() == R.id.iv_upload_small) {
                showUploadDialog();
            }
            if (v.getId() == R.id.btn_top_right) {
                // Leaving edit mode restores the title label and hides the buttons; entering it
                // shows the complete label and reveals them, for status-1 replies only.
                if (editing) {
                    topRightButton.setText(getString(R.string.title_accossting));
                    presenter.setRepliesEnabled(false);
                } else {
                    topRightButton.setText(R.string.complete);
                    presenter.setRepliesEnabled(true);
                }
                // Flipped after the label is set, so the branch above reads the state being left.
                editing = !editing;
            }
        }
    };

    public void showUploadDialog() {
        List<CategoryItem> list = new ArrayList<>();
        // Menu entries follow the order of the server's support_types and skip unknown types, e.g.
        // ["text/normal", "audio/normal"] gives a text entry, then a voice entry.
        for (String item : presenter.getData().getSupport_types()) {
            if (TextUtils.equals(item, "image/normal")) {
                CategoryItem item0 = new CategoryItem(getString(R.string.upload_photo), "upload_photo", -1);
                item0.setSubtitle(getString(R.string.upload_voice_tip));
                list.add(item0);
            } else if (TextUtils.equals(item, "audio/normal")) {
                CategoryItem item1 = new CategoryItem(getString(R.string.upload_voice), "upload_voice", -1);
                item1.setSubtitle(getString(R.string.upload_voice_tip));
                list.add(item1);
            } else if (TextUtils.equals(item, "text/normal")) {
                list.add(new CategoryItem(getString(R.string.upload_text), "upload_text", -1));
            }
        }
        CategorySelectDialog dialog = new CategorySelectDialog(getContext(), list);
        dialog.setOnCategoryListener(uploadItemListener);
        dialog.show();
    }


    /**
     * Kept as a field so each new dialog reuses one listener.
     */
    private CategorySelectDialog.OnCategorySelectedListener uploadItemListener = new CategorySelectDialog.OnCategorySelectedListener() {
        @Override
        public void onCategoryClick(int position, CategoryItem item) {
            // The item key set in showUploadDialog picks which controller screen opens.
            if (TextUtils.equals(item.getKey(), "upload_text")) {
                presenter.getController().openTextReply();
            } else if (TextUtils.equals(item.getKey(), "upload_voice")) {
                presenter.getController().openVoiceReply();
            } else if (TextUtils.equals(item.getKey(), "upload_photo")) {
                presenter.getController().openPhotoReply();
            }
        }
    };


    @Override
    public BasePresenter getPresenter() {
        // Lazy creation returns the same instance on every call.
        if (presenter == null) {
            presenter = new EditAccostingReplyPresenter(this);
        }
        return presenter;
    }


    @Override
    public void onReplyLoaded(List<ReplyMessage> replies, AccosstingP data) {
        hintText.setText(data.getTip());
        // Three layouts by count: 0 shows only the large upload entry; a current count equal to
        // max shows the list without any upload entry or hint; otherwise, e.g. 3 of 5, it shows
        // the list, the small upload entry and the hint.
        if (data.getCurrent_num() == 0) {
            topRightButton.setVisibility(View.GONE);
            uploadImage.setVisibility(View.VISIBLE);
            uploadText.setVisibility(View.VISIBLE);
            uploadSmallImage.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            hintText.setVisibility(View.GONE);
        } else if (data.getCurrent_num() == data.getMax_message_num()) {
            recyclerView.setVisibility(View.VISIBLE);
            topRightButton.setVisibility(View.VISIBLE);
            uploadImage.setVisibility(View.GONE);
            uploadText.setVisibility(View.GONE);
            uploadSmallImage.setVisibility(View.GONE);
            hintText.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            topRightButton.setVisibility(View.VISIBLE);
            uploadImage.setVisibility(View.GONE);
            uploadText.setVisibility(View.GONE);
            uploadSmallImage.setVisibility(View.VISIBLE);
            hintText.setVisibility(View.VISIBLE);
        }
        // Redraws rows from the presenter's list, which loadReplies has just filled.
        refreshAdapter();
    }

    @Override
    public void onDataChanged() {
        refreshAdapter();
    }

    @Override
    public void onReplyUpdated(int position, AccosstingP data) {
        // The reload refreshes the rows later through onReplyLoaded; the visibility below is set
        // at once from the delete result's counts, using the same three rules.
        presenter.reload();
        topRightButton.setText(getString(R.string.title_accossting));
        editing = false;
        hintText.setText(data.getTip());
        if (data.getCurrent_num() == 0) {
            topRightButton.setVisibility(View.GONE);
            uploadImage.setVisibility(View.VISIBLE);
            uploadText.setVisibility(View.VISIBLE);
            uploadSmallImage.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            hintText.setVisibility(View.GONE);
        } else if (data.getCurrent_num() == data.getMax_message_num()) {
            recyclerView.setVisibility(View.VISIBLE);
            topRightButton.setVisibility(View.VISIBLE);
            uploadImage.setVisibility(View.GONE);
            uploadText.setVisibility(View.GONE);
            uploadSmallImage.setVisibility(View.GONE);
            hintText.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            topRightButton.setVisibility(View.VISIBLE);
            uploadImage.setVisibility(View.GONE);
            uploadText.setVisibility(View.GONE);
            uploadSmallImage.setVisibility(View.VISIBLE);
            hintText.setVisibility(View.VISIBLE);
        }
    }


    private void refreshAdapter() {
        // Guards calls that arrive before initRecycler has run.
        if (adapter == null || recyclerView == null) {
            return;
        }
        adapter.refreshData();

    }

    @Override
    public void onPause() {
        // Stops playback when the screen pauses; the next duration tap creates a new player.
        if (adapter != null) {
            adapter.releasePlayer();
        }
        super.onPause();
    }
}
