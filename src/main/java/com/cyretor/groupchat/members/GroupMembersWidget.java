/*
 * Lists a group's members on two pages, page 0 for sex "0" and page 1 for sex "1", each a
 * GroupMembersFragment built from the UserForm passed as parameter. The top send-gift button
 * toggles gift mode on one page, chosen by the sex returned by getUser2. expanded and
 * sendGiftVisible keep that state between taps. The page listener reads sendGiftVisible to show or
 * hide the send-gift view as the pager scrolls.
 */
package com.cyretor.groupchat.members;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.braletia.shape.AnsenTextView;
import com.app.activity.BaseWidget;
import com.app.adapter.TabPagerAdapter;
import com.app.listener.ViewClickListener;
import com.app.model.protocol.bean.User;
import com.app.model.protocol.bean.UserForm;
import com.app.presenter.BasePresenter;
import com.cyretor.groupchat.R;
import com.flyco.tablayout.SlidingTabLayout;

public class GroupMembersWidget extends BaseWidget implements GroupMembersWidgetView {

    private SlidingTabLayout tabLayout; //分类Layout
    private AnsenTextView sendGiftView; //送礼控件
    private ViewPager viewPager; //滚动view
    private TabPagerAdapter pagerAdapter; //滚动适配器

    private GroupMembersFragment firstFragment; //第一个分类fragment
    private GroupMembersFragment secondFragment; //第二个分类fragment
    private GroupMembersWidgetPresenter presenter; //presenter
    private boolean expanded = false;
    private boolean sendGiftVisible = false;

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int pos, float positionOffset, int positionOffsetPixels) {

            // pos is the leftmost visible page while scrolling. The view is hidden on page 0 for
            // sex 0 and on page 1 for sex 1, that is, where the page's sex value matches the
            // user's. Example: for sex 1 scrolling on page 0, the check falls through to
            // sendGiftVisible.
            User user = presenter.getUser2();
            //当前用户为女性，其性别也为女性
            if (user.getSex() == 0 && pos == 0) {
                sendGiftView.setVisibility(View.GONE);
                //当前用户为男性，其性别也为男性
            } else if (user.getSex() == 1 && pos == 1) {
                sendGiftView.setVisibility(View.GONE);
            } else {
                if (sendGiftVisible) {
                    sendGiftView.setVisibility(View.VISIBLE);
                } else {
                    sendGiftView.setVisibility(View.GONE);
                }

            }
        }

        @Override
        public void onPageSelected(int item) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    private ViewClickListener clickListener = new ViewClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.view_top_left) {
                finish();
            } else if (id == R.id.tv_top_send_gift) { //送礼
                toggleSendGift();
            } else if (id == R.id.tv_send_gift) {
            }
        }
    };

    public GroupMembersWidget(Context context) {
        super(context);
    }

    public GroupMembersWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GroupMembersWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_members);

        tabLayout = (SlidingTabLayout) findViewById(R.id.slidingTabLayout);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // The pager adapter is given the activity's fragment manager.
        pagerAdapter = new TabPagerAdapter(mActivity.getSupportFragmentManager());
        sendGiftView = (AnsenTextView) findViewById(R.id.tv_send_gift);
    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        UserForm userForm = (UserForm) getParam();
        // Without a UserForm no pages are built, and the pager is left without an adapter.
        if (null == userForm) {
            return;
        }
        User user = presenter.getUser2();
        firstFragment = GroupMembersFragment.newInstance(userForm, "0");
        secondFragment = GroupMembersFragment.newInstance(userForm, "1");

        pagerAdapter.addFragment(firstFragment, "女神");
        pagerAdapter.addFragment(secondFragment, "男神");
        viewPager.setAdapter(pagerAdapter);
        // With only two pages, this limit keeps both fragments alive off screen, so the one
        // toggled by toggleSendGift still has its list.
        viewPager.setOffscreenPageLimit(2);

        tabLayout.setViewPager(viewPager);
        // Sex 0 opens on page 1 (sex "1"), and any other value opens on page 0 (sex "0").
        if (user.getSex() == 0) {
            viewPager.setCurrentItem(1);
        } else {
            viewPager.setCurrentItem(0);
        }
    }

    @Override
    protected void addViewAction() {
        setViewOnClick(R.id.view_top_left, clickListener);
        setViewOnClick(R.id.tv_top_send_gift, clickListener);
        setViewOnClick(R.id.tv_send_gift, clickListener);
        viewPager.addOnPageChangeListener(pageChangeListener);
    }


    private void toggleSendGift() {
        User user = presenter.getUser2();
        // expanded starts false, so the first tap takes the else branch and turns gift mode off.
        // The next tap turns it on, and later taps keep alternating.
        if (expanded) {
            setVisibility(R.id.tv_send_gift, View.VISIBLE);
            sendGiftVisible = true;
            expanded = false;
            // Sex 1 targets the first page (sex "0") and any other value the second (sex "1"). The
            // fragment redraws its rows after the flag changes.
            if (user.getSex() == 1) {
                firstFragment.setGiftMode(true);
            } else {
                secondFragment.setGiftMode(true);
            }

        } else {
            setVisibility(R.id.tv_send_gift, View.GONE);
            sendGiftVisible = false;
            expanded = true;
            if (user.getSex() == 1) {
                firstFragment.setGiftMode(false);
            } else {
                secondFragment.setGiftMode(false);
            }

        }

    }

    @Override
    public BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new GroupMembersWidgetPresenter(this);
        }
        return presenter;
    }

}
