/*
 * Shows the signed-in user's profile summary and routes taps on its rows and icons to navigation
 * calls on the account presenter's controller. The presenter and image loader are created lazily
 * by ensurePresenter, which both getPresenter and onFirstLoad go through. The user is reloaded on
 * first load, on every resume and whenever the fragment becomes visible. showUser, the PersonView
 * callback, fills the nickname, monologue, avatar, age, constellation, completion rate and diamond
 * count. onResume, onFragmentVisibleChange and the click listener use the presenter field
 * directly, so it must already exist when they run.
 */
package com.cyretor.person;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import com.braletia.shape.AnsenImageView;
import com.app.activity.BaseFragment;
import com.app.listener.ViewClickListener;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter;
import com.app.presenter.ImagePresenter;
import com.app.util.StatusBarHelper;

public class PersonFragment extends BaseFragment implements PersonView {

    private ImagePresenter userImageLoader;
    private AccountPresenter presenter;

    private AnsenImageView avatarView;
    private ProgressBar progressBar;

    @Override
    public BasePresenter getPresenter() {
        return ensurePresenter();
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        // The layout is set before the base call and the lookups below, since findViewById can
        // only find views inside content that has already been set.
        setContentView(R.layout.fragment_auth_person);
        super.onCreateContent(savedInstanceState);
        StatusBarHelper.setStatusBarColor(getActivity(), R.color.picture_color_transparent, true);
        setNeedStatistical(false);
        avatarView = (AnsenImageView) findViewById(R.id.iv_avatar);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);

    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        // The shared listener is a field initializer, so it is already built when this runs after
        // construction, and one instance serves every id registered here.
        setViewClickListener(R.id.iv_avatar, clickListener);
        setViewClickListener(R.id.iv_userdetail, clickListener);
        setViewClickListener(R.id.iv_setting, clickListener);
        setViewClickListener(R.id.rl_userdetail, clickListener);
        setViewClickListener(R.id.rl_zuanshi, clickListener);
        setViewClickListener(R.id.rl_friend, clickListener);
        setViewClickListener(R.id.rl_help, clickListener);
        setViewClickListener(R.id.rl_system, clickListener);
        setViewClickListener(R.id.rl_setting, clickListener);
        setViewClickListener(R.id.rl_vip, clickListener);
        setViewClickListener(R.id.rl_feed, clickListener);

    }

    private ViewClickListener clickListener = new ViewClickListener() {
        @Override
        public void onViewClick(View v) {
            // Each id maps to one controller call; the avatar passes "open_avatar" to profile
            // editing, while iv_userdetail further down passes an empty string to the same call.
            if (v.getId() == R.id.iv_avatar) {
                presenter.getController().openProfileEdit("open_avatar");
            } else if (v.getId() == R.id.rl_userdetail) {
                // Reads the id from the presenter's current user at tap time, so that user must be
                // set by then.
                presenter.getController().openUserDetail(presenter.getCurrentUser().getId());
            } else if (v.getId() == R.id.iv_setting||v.getId() == R.id.rl_setting) {
                // Both the settings icon and the settings row lead to the same screen.
                presenter.getController().openSetting();
            } else if (v.getId() == R.id.rl_zuanshi) {
                // The diamond and VIP rows use the same product page call and differ only in the
                // in-app url passed.
                presenter.getController().openProductPage("url://m/products/diamond");

            } else if (v.getId() == R.id.rl_friend) {
                presenter.getController().openFriends();
            } else if (v.getId() == R.id.rl_help) {
                presenter.getController().openHelp();
            } else if (v.getId() == R.id.rl_system) {
                presenter.getController().openMessageSession(2);
            } else if (v.getId() == R.id.iv_userdetail) {
                presenter.getController().openProfileEdit("");
            } else if (v.getId() == R.id.rl_vip) {
                presenter.getController().openProductPage("url://m/products/vip");
            } else if (v.getId() == R.id.rl_feed) {
                presenter.getController().openFeedback();
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so the summary is fetched again after returning from any screen
        // opened here.
        presenter.loadUser();
    }

    @Override
    public void onFirstLoad() {
        super.onFirstLoad();
        // Creates the presenter if getPresenter has not yet done so, then shows a progress
        // indicator before the first load.
        ensurePresenter();
        showProgress();
        presenter.loadUser();
    }

    @Override
    public void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        // Only becoming visible triggers work; hiding does nothing beyond the base call, and the
        // status bar color is reapplied on each show, as in onCreateContent.
        if (isVisible) {
            presenter.loadUser();
            StatusBarHelper.setStatusBarColor(getActivity(), R.color.picture_color_transparent, true);
        }
    }


    /**
     * Each object is built only when its field is null, so repeated calls return the same
     * presenter; the image loader is created only here, so showUser depends on this having run.
     */
    public AccountPresenter ensurePresenter() {
        if (userImageLoader == null)
            userImageLoader = new ImagePresenter(-1);
        if (presenter == null)
            presenter = new AccountPresenter(this);
        return presenter;
    }

    @Override
    public void showUser(User user) {
        // A null user leaves the previously shown values on screen.
        if (user == null)
            return;

        setText(R.id.tv_nickname, user.getNickname());
        setText(R.id.tv_content,user.getMonologue());
        userImageLoader.displayImage(user.getAvatar_url(), avatarView);
        // An empty age becomes an empty string; the constellation view is hidden when empty and
        // otherwise shows the value as text.
        setText(R.id.tv_age, TextUtils.isEmpty(user.getAge()) ? "" : user.getAge());
        setVisibility(R.id.tv_constellation, TextUtils.isEmpty(user.getConstellation()) ? View.GONE : View.VISIBLE);
        setText(R.id.tv_constellation, (TextUtils.isEmpty(user.getConstellation()) ? "" : "" + user.getConstellation()));

        // For a complete_rate of 75 the label ends in "75%" and the progress bar is set to 75.
        setText(R.id.tv_complete, "资料完成度" + user.getComplete_rate() + "%");
        progressBar.setProgress(user.getComplete_rate());

        // Concatenating with an empty string turns the diamond count into text.
        setText(R.id.tv_zuanshi_number, "" + user.getDiamond());

    }
}
