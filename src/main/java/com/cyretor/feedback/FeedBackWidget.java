/*
 * Builds the feedback screen: a text box with a character counter, a three-column grid of feedback
 * types, a three-column grid of picked images and a submit button. The presenter is created lazily
 * in getPresenter and shared with both adapters, which read and change its lists directly. The
 * widget answers the presenter's callbacks and picker results by redrawing the image grid and the
 * "count/max" label. Submitting checks the text length here and then hands the text to the
 * presenter.
 */
package com.cyretor.feedback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseWidget;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.bean.FeedBackType;
import com.app.presenter.BasePresenter;
import com.app.util.PictureSelectUtil;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

/**
 * 问题反馈
 */
public class FeedBackWidget extends BaseWidget implements FeedBackView {

    /**
     * Null until getPresenter first runs; onAfterCreate and both adapters depend on it.
     */
    protected FeedBackPresenter presenter;
    private TextView countText, commitButton, imageNumberText;
    private EditText contentEdit;
    private FeedBackTypeAdapter typeAdapter;
    protected RecyclerView typeRecycler, imageRecycler;
    /**
     * The trimmed text from the last submit tap.
     */
    private String content;

    /**
     * Used only for the counter label and the over-limit toast.
     */
    private final int maxLength = 240;//最多只能输入240个中文

    private FeedBackImageAdapter imageAdapter;

    public FeedBackWidget(Context context) {
        super(context);
    }

    public FeedBackWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FeedBackWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.feedback_widget);
        contentEdit = (EditText) findViewById(R.id.et_feedback);
        countText = (TextView) findViewById(R.id.tv_count);
        commitButton = (TextView) findViewById(R.id.tv_commit);
        imageNumberText = (TextView) findViewById(R.id.tv_image_number);
    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        // Shows "0/4" with the default maximum; setImageNumber reads the presenter, so it must
        // already exist here.
        setImageNumber(0);
        // The types are added to the presenter's list before the type adapter is attached, so its
        // first layout already sees all five options with the first one chosen.
        initTypes();
        typeRecycler = (RecyclerView) findViewById(R.id.recyclerview_type);
        typeRecycler.setLayoutManager(new GridLayoutManager(getContext(),3,RecyclerView.VERTICAL,false));
        typeRecycler.setAdapter(typeAdapter = new FeedBackTypeAdapter(presenter));
        initImageList();
    }

    protected void initImageList() {
        imageRecycler = (RecyclerView) findViewById(R.id.recyclerview_image);
        imageRecycler.setLayoutManager(new GridLayoutManager(getContext(),3,RecyclerView.VERTICAL,false));
        imageRecycler.setAdapter(imageAdapter = new FeedBackImageAdapter(presenter));
    }

    private void initTypes() {
        presenter.getTypes().add(new FeedBackType("feature",getString(R.string.feature_suggestions)));
        presenter.getTypes().add(new FeedBackType("bug",getString(R.string.bug_suggestions)));
        presenter.getTypes().add(new FeedBackType("content",getString(R.string.content_suggestions)));
        presenter.getTypes().add(new FeedBackType("experience",getString(R.string.experience_suggestions)));
        presenter.getTypes().add(new FeedBackType("other",getString(R.string.other_suggestions)));
        presenter.setSelectedType(presenter.getTypes().get(0));
    }

    @Override
    protected void addViewAction() {
        commitButton.setOnClickListener(commitClickListener);
        contentEdit.addTextChangedListener(textWatcher);
    }

    private View.OnClickListener commitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(v.getId()==R.id.tv_commit){
                content = contentEdit.getText().toString().trim();
                // The text must be at least 8 characters after trimming; "  ok fine  " trims to
                // "ok fine", which is 7, and gets the toast instead.
                if(!TextUtils.isEmpty(content)&&content.length()>=8){
                    presenter.uploadAndSubmit(content);
                }else{
                    showToast(R.string.no_less_8);//反馈不能少于8个字
                }
            }
        }
    };

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Past 240 the counter keeps its last value and a toast is shown on every further
            // change.
            if (s.length() <= maxLength) {
                countText.setText(s.length() + "/" + maxLength);
            } else {
                showToast("最大限制为240");
            }
        }
    };

    @Override
    public void onImageClicked(int position) {
        // A tap on the index equal to the image count is the add cell and opens the picker; any
        // other index previews the picked images starting at that position.
        if(position==presenter.getMedia().size()){
            selectImage();
        }else{
            PictureSelectUtil.preview(position,presenter.getMedia());
        }
    }

    private void selectImage(){
        // Only the remaining quota may be picked: with a maximum of 4 and one image held, up to 3
        // more.
        PictureSelectUtil.selectImage(presenter.getMaxImages()-presenter.getMedia().size(), true,false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results are ignored; any OK result refreshes the grid and the label, even when
        // nothing was added.
        if (resultCode != Activity.RESULT_OK) return;
        // 15: image selection request
        if (requestCode == PictureSelectUtil.REQUEST_IMAGE) {
            List<LocalMedia> results = PictureSelectUtil.getSelectResult(data);
            for (LocalMedia l : results) {
               // New picks are appended after the images already held.
               presenter.getMedia().add(l);
            }
        }
        refreshImages();
    }

    protected void refreshImages() {
        imageAdapter.notifyDataChanged();
        setImageNumber(presenter.getMedia().size());
    }

    @Override
    public void onSubmitSuccess(BaseProtocol protocol) {
        if(mActivity==null) return;
        // Closes the screen after a 200 ms delay, and only when mActivity is set.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        },200);
    }

    @Override
    public void updateImageNumber() {
        setImageNumber(presenter.getMedia().size());
    }

    public void setImageNumber(int imageNumber) {
        imageNumberText.setText(imageNumber+"/"+presenter.getMaxImages());
    }

    @Override
    public BasePresenter getPresenter() {
        // Created on the first request and reused afterwards, so every caller shares one presenter
        // and its lists.
        if (presenter == null) {
            presenter = new FeedBackPresenter(FeedBackWidget.this);
        }
        return presenter;
    }
}
