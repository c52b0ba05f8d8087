/*
 * Hosts a ViewPager with sliding tabs whose pages come from a server-provided tab menu.
 * onCreateContent builds the pager and adapter, onFirstLoad asks the presenter for the list, and
 * the answer arrives in showDynamicList, which caches it and calls showTabs. showTabs either
 * rebuilds pages from the menus through reInitFragments or adds a single default feed page.
 * reInitFragments may postpone itself until the fragment is attached, and visibility changes are
 * passed on to each child BaseFragment.
 */
package com.cyretor.dynamic;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.app.activity.BaseFragment;
import com.app.adapter.TabFragmentAdapter;
import com.app.controller.AppController;
import com.app.handler.MainHandlerHelper;
import com.app.listener.ViewClickListener;
import com.app.model.protocol.DynamicListP;
import com.app.model.protocol.bean.TabMenu;
import com.app.presenter.BasePresenter;
import com.app.util.StatusBarHelper;
import com.cyretor.add_commond_word.R;
import com.cyretor.dynamic.feed.AuthDynamicFragment;
import com.cyretor.dynamic.groupchat.GroupChatListFragment;
import com.flyco.tablayout.SlidingTabLayout;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class DynamicTabFragment extends BaseFragment implements DynamicView {

    private TabFragmentAdapter pagerAdapter;
    private ViewPager viewPager;
    private GroupChatListFragment tabHelper;
    private AuthDynamicFragment feedFragment;
    private SlidingTabLayout tabLayout;
    private DynamicPresenter presenter;
    /**
     * Ensures the default page from a null response is added once; each extra call would add
     * another page through addFragment.
     */
    private boolean fallbackShown = false;
    /**
     * Set in onDestroy so a pending reInitFragments retry stops rescheduling itself.
     */
    private boolean destroyed = false;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_tab_dynamic_auth);
        super.onCreateContent(savedInstanceState);
        StatusBarHelper.setStatusBarColor(getActivity(), R.color.dynamic_tab, false);
        // 初始化
        tabLayout = (SlidingTabLayout) findViewById(R.id.stl_main_dynamic_top);
        viewPager = (ViewPager) findViewById(R.id.vp_container_main_dynamic);

        tabHelper = new GroupChatListFragment();
        pagerAdapter = new TabFragmentAdapter(this.getChildFragmentManager());

        // ViewPager keeps up to four pages on each side of the current one alive instead of
        // recreating them on swipe.
        viewPager.setOffscreenPageLimit(4);
        pagerAdapter.bindViewPager(viewPager, tabLayout);
        setNeedStatistical(false);
        Integer noticeCount = (Integer) AppController.getDataCache().getData("show_dynamic_notice_count", false);

    }

    private void showTabs(List<TabMenu> menuList) {
        // A non-empty menu list rebuilds all pages; null or empty falls back to one default feed
        // page.
        if (menuList != null && menuList.size() > 0) {
            reInitFragments(menuList);
        } else {
            pagerAdapter.addFragment(AuthDynamicFragment.newInstance("/api/feeds"), getString(R.string.dynamic_auth));
            pagerAdapter.notifyDataChanged();
        }
    }




    @Override
    public void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        if (isVisible) {
            if (pagerAdapter != null) {
                // Child pages do not learn on their own that this tab became visible, so the event
                // is forwarded to each BaseFragment page.
                for (Fragment f : pagerAdapter.getFragments()) {
                    if (f instanceof BaseFragment) {
                        ((BaseFragment) f).onFragmentVisibleChange(isVisible);
                    }
                }
            }
            StatusBarHelper.setStatusBarColor(getActivity(), R.color.dynamic_tab, false);
        }
    }

    @Override
    public void onFirstLoad() {
        className = "DynamicTabFragment";
        super.onFirstLoad();
        // Uses the field directly, so getPresenter must already have run to create it.
        presenter.loadDynamicList();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void showDynamicList(DynamicListP p) {
        if (p != null) {
            // Caches the response under "dynamictab" before building tabs from it.
            AppController.getDataCache().put("dynamictab", p);
            showTabs(p.getTabs());
        } else if (!fallbackShown) {
            showTabs((List<TabMenu>) null);
            fallbackShown = true;
        }
    }

    @Override
    protected void addViewAction() {
        viewPager.addOnPageChangeListener(pageListener);
    }

    @Override
    public BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new DynamicPresenter(this);
        }
        return presenter;
    }

    ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    };

    @Override
    protected int getCurrentFragmentIndex() {
        // Before onCreateContent has created the tabs, the index is 0.
        if (tabLayout != null) {
            return tabLayout.getCurrentTab();
        }
        return 0;
    }

    @Override
    public void reInitFragments(final List<TabMenu> menus) {
        // Before the fragment is added, retries every 100 ms until it is, and stops once it is destroyed.
        if (!isAdded()) {
            if (destroyed) {
                return;
            }
            MainHandlerHelper.getInstance().getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    reInitFragments(menus);
                }
            }, 100);
            return;
        }

        // Nothing to build without menus or before the adapter exists.
        if (menus == null || pagerAdapter == null || menus.size() == 0) {
            return;
        }
        for (TabMenu m : menus) {
            // Reuses the page the adapter already holds for this menu, so only unmatched menus get
            // a new AuthDynamicFragment.
            Fragment fragment = pagerAdapter.findFragment(m);
            if (fragment == null) {
                fragment = new AuthDynamicFragment(m, this, m.getTitle());
            }
            m.setFragment(fragment);
        }
        // The adapter takes the complete list with a fragment set on each menu.
        pagerAdapter.setTabMenus(menus);
    }

    private ViewClickListener tabClickListener = new ViewClickListener() {

        @Override
        public void onViewClick(View v) {
            switch (v.getId()) {
                default:
                    break;
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Set after super.onDestroy so any retry still queued returns without posting again.
        destroyed = true;
        EventBus.getDefault().unregister(this);
    }
}
