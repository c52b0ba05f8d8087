/*
 * Screen widget for the profile completion flow. After creation it requests the step data, and
 * showPerfectData then builds one fragment per step in a swipe-locked pager and opens the first
 * unfinished step, or closes when every step is finished. Pages report completion through
 * onItemFinished, which moves currentIndex past steps that are already finished, and the back
 * control moves one step down. Results from the picture, album, text-edit and user-refresh screens
 * arrive in onActivityResult and are routed to the matching page. Closing shows a toast once every
 * step has been passed.
 */
package com.cyretor.perfect;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseWidget;
import com.app.adapter.TabPagerAdapter;
import com.app.click.ViewClickListener;
import com.app.controller.AppController;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.RewardP;
import com.app.model.protocol.bean.Album;
import com.app.model.protocol.bean.Perfect;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter;
import com.app.util.MLog;
import com.app.util.PictureSelectUtil;
import com.cyretor.editinfo.R;
import com.cyretor.perfect.album.AlbumPerfectFragment;
import com.cyretor.perfect.audiotag.PerfectAudioFragment;
import com.cyretor.perfect.avatar.AvatarPerfectFragment;
import com.cyretor.perfect.editinfo.EditInfoFragment;
import com.cyretor.perfect.tag.TagPerfectFragment;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

public class PerfectWidget extends BaseWidget implements PerfectView, PerfectStepListener {

    private PerfectPresenter presenter;
    private NotScrollViewPager viewPager;
    private RecyclerView recyclerView;
    private PerfectListAdapter stepAdapter;
    private TabPagerAdapter pagerAdapter;
    private AvatarPerfectFragment photoPage;
    private PerfectAudioFragment audioPage;
    private AlbumPerfectFragment albumPage;
    private EditInfoFragment tagPage;
    private TagPerfectFragment introPage;

    private ViewClickListener clickListener = new ViewClickListener() {
        @Override
        public void onViewClick(View v) {
            if (v.getId() == R.id.view_close) {
                finish();
            } else if (v.getId() == R.id.view_up) {
                previousStep();
            }
        }
    };

    public PerfectWidget(Context context) {
        super(context);
    }

    public PerfectWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PerfectWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_perfect);
        recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        viewPager = findViewById(R.id.viewpager);
    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        // The step list adapter shares the presenter, and the pager is locked so that only code
        // moves between steps.
        recyclerView.setAdapter(stepAdapter = new PerfectListAdapter(presenter));
        pagerAdapter = new TabPagerAdapter(getActivity().getSupportFragmentManager());
        viewPager.setNoScroll(true);
        presenter.loadRewardData();
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        setViewOnClick(R.id.view_close, clickListener);
        setViewOnClick(R.id.view_up, clickListener);
    }

    @Override
    public BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new PerfectPresenter(this);
        }
        return presenter;
    }

    @Override
    public void showPerfectData() {
        // Reads the steps from rewardData, so it needs a successful loadRewardData. Steps 0 to 4
        // must exist and map in order to the avatar, audio, album, edit-info and tag pages.
        RewardP rewardP = presenter.getRewardData();
        setText(R.id.tv_title, rewardP.getTitle());
        setText(R.id.tv_subtitle, rewardP.getSub_title());
        stepAdapter.refresh();
        List<Perfect> perfectList = rewardP.getResult();
        photoPage = new AvatarPerfectFragment(perfectList.get(0), this);
        audioPage = new PerfectAudioFragment(perfectList.get(1), this);
        albumPage = new AlbumPerfectFragment(perfectList.get(2), this);
        tagPage = new EditInfoFragment(perfectList.get(3), this);
        introPage = new TagPerfectFragment(perfectList.get(4), this);
        // Start at the first item that is not finished yet
        for (int i = 0; i < perfectList.size(); i++) {
            if (!perfectList.get(i).isFinished()) {
                presenter.setCurrentIndex(i);
                break;
            }
        }
        // With every step finished, currentIndex stays -1 and the widget closes, though the pager
        // setup below still runs.
        if (presenter.getCurrentIndex() == -1) {
            finish();
        }
        pagerAdapter.addFragment(photoPage);
        pagerAdapter.addFragment(audioPage);
        pagerAdapter.addFragment(albumPage);
        pagerAdapter.addFragment(tagPage);
        pagerAdapter.addFragment(introPage);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(presenter.getCurrentIndex());
    }

    /**
     * Marks the current step finished and advances. Example with steps [done, open, done, open,
     * open] at index 1: index 2 is already finished, so the method recurses, marks it again and
     * stops at 3. Reaching the list size calls onAllFinished, and that index equal to the size is
     * what checkUploadState tests for.
     */
    @Override
    public void onItemFinished() {
        presenter.getPerfectList().get(presenter.getCurrentIndex()).setFinished(true);
        stepAdapter.setActiveIndex(-1);
        presenter.setCurrentIndex(presenter.getCurrentIndex() + 1);
        if (presenter.getCurrentIndex() == presenter.getPerfectList().size()) {
            onAllFinished();
        } else {
            // Skip items that are already finished
            if (presenter.getPerfectList().get(presenter.getCurrentIndex()).isFinished()) {
                onItemFinished();
                return;
            }
            viewPager.setCurrentItem(presenter.getCurrentIndex());
            stepAdapter.refresh();
        }
    }

    @Override
    public void onAllFinished() {
        finish();
    }

    /**
     * Does nothing at the first step or at -1. It only moves the pager and leaves the finished
     * flags unchanged.
     */
    public void previousStep() {
        if (presenter.getCurrentIndex() <= 0) {
            return;
        }
        presenter.setCurrentIndex(presenter.getCurrentIndex() - 1);
        viewPager.setCurrentItem(presenter.getCurrentIndex());
    }

    @Override
    public void getOptionSuccess() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Gallery and camera results both prefer the cropped path when one exists, otherwise the
        // original path, and pass each selected item to the avatar page in turn.
        if (resultCode == Activity.RESULT_OK && requestCode == PictureSelectUtil.REQUEST_IMAGE) {
            List<LocalMedia> selectList = PictureSelectUtil.getSelectResult(data);
            for (LocalMedia media : selectList) {
                String path = media.getPath();
                if (!TextUtils.isEmpty(media.getCutPath())) {
                    path = media.getCutPath();
                }
                MLog.i("ansen", "图片路径:" + path);
                photoPage.showAvatar(path);
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == PictureConfig.REQUEST_CAMERA) {
            List<LocalMedia> selectList = PictureSelectUtil.getSelectResult(data);
            for (LocalMedia media : selectList) {
                String path = media.getPath();
                if (!TextUtils.isEmpty(media.getCutPath())) {
                    path = media.getCutPath();
                }
                MLog.i("ansen", "图片路径:" + path);
                photoPage.showAvatar(path);
            }
        } else if (requestCode == PictureConfig.CHOOSE_REQUEST) {
            List<LocalMedia> selectList = PictureSelectUtil.getSelectResult(data);
            for (LocalMedia media : selectList) {
                Album album = new Album();
                album.setPreview_url(media.getCompressPath());
                album.setFile_url(media.getPath());
                album.setSelected(true);
                albumPage.addAlbum(album);
            }
        } else if (resultCode == Activity.RESULT_OK && (requestCode == 16 || requestCode == 17 || requestCode == 19)) {
            String perfectTag = data.getStringExtra("str");
            tagPage.onTextChanged(perfectTag);
        } else if (resultCode == Activity.RESULT_OK && requestCode == 27) {
            AppController.getAccosstingController().refreshUserInfo(new RequestDataCallback<User>() {
                @Override
                public void dataCallback(User object) {
                    if (object != null) {
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                tagPage.refreshCurrentItem();
                            }
                        }, 50);
                    }
                }
            });
        }
    }

    @Override
    public void onUploadDone() {
    }

    @Override
    public void finish() {
        checkUploadState();
        super.finish();
    }

    /**
     * The toast appears only when currentIndex equals the step count, which onItemFinished sets
     * after the last step.
     */
    public void checkUploadState() {
        if (presenter.getCurrentIndex() == presenter.getPerfectList().size()) {
            presenter.getController().showToast("上传成功！正在审核中");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key also runs the check, and the event still goes on to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            checkUploadState();
        }
        return super.onKeyDown(keyCode, event);
    }
}
