/*
 * Tabbed page that shows three child fragments in a ViewPager driven by a sliding tab bar, and it
 * sets the status bar color. The tabs are built once from onCreateContent. When the page becomes
 * visible, it passes that visibility on to every child that is a BaseFragment and sets the status
 * bar color again. The presenter is created lazily and shared between getPresenter and
 * getYuanfenPresenter.
 */
package com.cyretor.yuanfen;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.app.activity.BaseFragment;
import com.app.adapter.TabFragmentAdapter;
import com.app.presenter.BasePresenter;
import com.app.util.StatusBarHelper;
import com.cyretor.add_commond_word.R;
import com.cyretor.yuanfen.authcall.AuthCallFragment;
import com.cyretor.yuanfen.authtong.AuthTongFragment;
import com.cyretor.yuanfen.ui.YueFragment;
import com.flyco.tablayout.SlidingTabLayout;

public class YuanfenFragment extends BaseFragment implements YuanfenView {
    private UserListPresenter presenter;
    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;

    private TabFragmentAdapter pagerAdapter;
    private AuthTongFragment cityFragment;
    private YueFragment dateFragment;
    private AuthCallFragment linkFragment;

    @Override
    public BasePresenter getPresenter() {
        return getYuanfenPresenter();
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_auth_yuanfen);
        super.onCreateContent(savedInstanceState);
        StatusBarHelper.setStatusBarColor(getActivity(), R.color.dynamic_tab, false);

        tabLayout = (SlidingTabLayout) findViewById(R.id.stl_main_yuanfen);
        viewPager = (ViewPager) findViewById(R.id.vp_container_main_yuanfen);
        // Statistics collection is switched off for this page.
        setNeedStatistical(false);

        initTabs();
    }

    protected synchronized void initTabs() {
        // This guard, together with synchronized, means repeated calls cannot add the three tabs
        // twice.
        if (pagerAdapter != null) {
            return;
        }
        pagerAdapter = new TabFragmentAdapter(getChildFragmentManager());
        // With three pages, a limit of 3 keeps every page alive whichever tab is shown, since only
        // two are ever offscreen.
        viewPager.setOffscreenPageLimit(3);
        pagerAdapter.bindViewPager(viewPager, tabLayout);

        //start add fragment
        cityFragment = new AuthTongFragment();
        // Tabs appear in the order they are added, so this one is at index 0.
        pagerAdapter.addFragment(cityFragment, "同城");

        dateFragment = new YueFragment();
        pagerAdapter.addFragment(dateFragment, "相约");

        linkFragment = new AuthCallFragment();
        pagerAdapter.addFragment(linkFragment, "连麦聊");

        //end add fragment

        pagerAdapter.refresh();
    }

    /**
     * Required by YuanfenView but has no effect here.
     */
    @Override
    public void onStateChanged(boolean isOpened) {

    }

    @Override
    public void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);

        // Only becoming visible is forwarded to the children. Hiding is not passed on to them.
        if (isVisible) {
            // This may run before initTabs has created the adapter, so a null adapter is skipped.
            if (null != pagerAdapter) {
                for (Fragment fragment : pagerAdapter.getFragments()) {
                    if (fragment instanceof BaseFragment)
                        ((BaseFragment) fragment).onFragmentVisibleChange(isVisible);
                }
            }
            StatusBarHelper.setStatusBarColor(getActivity(), R.color.dynamic_tab, false);
        }
    }

    /**
     * Later calls return the first instance, so every caller shares the same presenter.
     */
    public UserListPresenter getYuanfenPresenter() {
        if (presenter == null) {
            presenter = new UserListPresenter(this);
        }
        return presenter;
    }
}
