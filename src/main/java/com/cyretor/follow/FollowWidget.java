/*
 * Hosts two fragments in one container, one from follow2 and one from follow3, and switches
 * between them with two text tabs. onCreateContent inflates the layout and builds both fragments.
 * onAfterCreate picks the starting tab from the string parameter, attaches both fragments through
 * the activity's fragment manager and shows only the one that matches the selected tab.
 * addViewAction wires both tabs to one click listener that swaps which fragment is visible. Each
 * of these paths moves a tab's selected flag and the visible fragment together.
 */
package com.cyretor.follow;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.braletia.shape.AnsenTextView;
import com.app.activity.BaseWidget;
import com.app.listener.ViewClickListener;
import com.app.presenter.BasePresenter;
import com.cyretor.follow3.FollowFragment;
import com.cyretor.friendship.R;

/**
 * 我的关注
 */
public class FollowWidget extends BaseWidget implements FollowView {
    /**
     * The selected flag on these views marks the active tab, and onAfterCreate reads it to decide
     * which fragment to show first.
     */
    private AnsenTextView tvFollowMe, tvMeFollow;

    private FollowPresenter presenter;
    /**
     * Assigned only in onAfterCreate, so the click listener depends on that having run first.
     */
    private FragmentManager fragmentManager;
    // 喜欢我
    private com.cyretor.follow2.FollowFragment likeFragment;
    // 我喜欢
    private FollowFragment focusFragment;

    /**
     * A tab click shows its own fragment, hides the other one and moves the selected flag, so
     * afterwards one tab and one fragment are active; clicks on any other id do nothing.
     */
    private ViewClickListener clickListener = new ViewClickListener() {
        @Override
        public void onViewClick(View v) {
            int id = v.getId();
            if (id == R.id.tv_follow_me) {
                // 喜欢我的
                fragmentManager.beginTransaction()
                        .show(likeFragment)
                        .hide(focusFragment)
                        .commit();
                tvFollowMe.setSelected(true);
                tvMeFollow.setSelected(false);
            } else if (id == R.id.tv_me_follow) {
                // 我喜欢的
                fragmentManager.beginTransaction()
                        .show(focusFragment)
                        .hide(likeFragment)
                        .commit();
                tvMeFollow.setSelected(true);
                tvFollowMe.setSelected(false);
            }
        }
    };

    public FollowWidget(Context context) {
        super(context);
    }

    public FollowWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FollowWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onCreateContent() {
        // Views and fragments are created here, but the fragments are attached only in
        // onAfterCreate, once the fragment manager has been fetched.
        this.loadLayout(R.layout.widget_setting_follow);

        tvMeFollow = findViewById(R.id.tv_me_follow);
        tvFollowMe = findViewById(R.id.tv_follow_me);

        focusFragment = new FollowFragment();
        likeFragment = new com.cyretor.follow2.FollowFragment();
    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        // "like" starts on tvMeFollow, "like_me" starts on tvFollowMe, and an empty or missing
        // parameter defaults to tvMeFollow; any other non-empty value selects neither tab, so the
        // check below takes its else branch and shows likeFragment.
        String extra = getParamStr();
        if (!TextUtils.isEmpty(extra)) {
            if (TextUtils.equals(extra, "like")) {
                // 我关注的
                tvMeFollow.setSelected(true);
            } else if (TextUtils.equals(extra, "like_me")) {
                // 喜欢我的
                tvFollowMe.setSelected(true);
            }
        } else {
            // 默认选中我关注的
            tvMeFollow.setSelected(true);
        }

        fragmentManager = getActivity().getSupportFragmentManager();
        // Both fragments are added to the same container once and are only hidden or shown after
        // that, so switching tabs never recreates them.
        fragmentManager.beginTransaction()
                .add(R.id.fl_fragment, focusFragment)
                .add(R.id.fl_fragment, likeFragment)
                .commit();
        // Only tvMeFollow is tested, so whenever it is not selected, likeFragment is the one
        // shown.
        if (tvMeFollow.isSelected()) {
            //显示我喜欢的
            fragmentManager.beginTransaction()
                    .hide(likeFragment)
                    .show(focusFragment)
                    .commit();
        } else {
            //否则显示喜欢我的
            fragmentManager.beginTransaction()
                    .hide(focusFragment)
                    .show(likeFragment)
                    .commit();
        }

    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        tvFollowMe.setOnClickListener(clickListener);
        tvMeFollow.setOnClickListener(clickListener);
    }

    @Override
    public BasePresenter getPresenter() {
        // Created on the first call and reused on every later call.
        if (presenter == null) {
            presenter = new FollowPresenter(this);
        }
        return presenter;
    }
}
