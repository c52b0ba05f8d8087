/*
 * Shows three pages in a ViewPager linked to a SlidingTabLayout: the friend list, the follow3
 * FollowFragment and the follow2 FollowFragment, added in that order. onCreateContent builds the
 * adapter and the pages, and onAfterCreate moves both the pager and the tab strip to the first
 * page. The presenter is created lazily and returned by getPresenter.
 */
package com.cyretor.friendship;

import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import com.app.activity.BaseFragment;
import com.app.adapter.TabPagerAdapter;
import com.app.presenter.BasePresenter;
import com.cyretor.friend.FriendFragment;
import com.flyco.tablayout.SlidingTabLayout;

/**
 * 好友 我关注&关注我
 *
 * @see com.cyretor.follow2.FollowFragment  关注我
 * @see com.cyretor.follow3.FollowFragment  我关注
 */
public class FriendshipFragment extends BaseFragment implements FriendshipView {
    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    private TabPagerAdapter pagerAdapter;
    //好友
    private FriendFragment friendFragment;
    // 关注我
    private com.cyretor.follow2.FollowFragment fansFragment;
    //我关注
    private com.cyretor.follow3.FollowFragment focusFragment;
    private FriendshipPresenter friendshipPresenter;

    @Override
    public BasePresenter getPresenter() {
        return getFriendshipPresenter();
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_friend_ship);
        // The layout is set first so that the findViewById calls below can find its views.
        super.onCreateContent(savedInstanceState);

        tabLayout = (SlidingTabLayout) findViewById(R.id.slidingTabLayout);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // Built on the child fragment manager, so the pages belong to this fragment and not to the
        // activity.
        pagerAdapter = new TabPagerAdapter(getChildFragmentManager());

        friendFragment = new FriendFragment();
        fansFragment = new com.cyretor.follow2.FollowFragment();
        focusFragment = new com.cyretor.follow3.FollowFragment();

        // The pages are added as friend, focus, fans, so index 0 used in onAfterCreate refers to
        // friendFragment.
        pagerAdapter.addFragment(friendFragment, getResString(R.string.friend));
        pagerAdapter.addFragment(focusFragment, getResString(R.string.focus));
        pagerAdapter.addFragment(fansFragment, getResString(R.string.fans));
        // With three pages, a limit of 3 keeps every page alive while another page is shown, so
        // swiping never destroys a page.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setViewPager(viewPager);
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);

        // The pager and the tab strip are both set to index 0 so that they agree on the first
        // page.
        viewPager.setCurrentItem(0, true);
        tabLayout.setCurrentTab(0);
    }

    public FriendshipPresenter getFriendshipPresenter() {
        // Created on the first call and shared by getPresenter.
        if (friendshipPresenter == null) {
            friendshipPresenter = new FriendshipPresenter(this);
        }
        return friendshipPresenter;
    }
}
