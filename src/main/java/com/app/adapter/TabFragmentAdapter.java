/*
 * FragmentPagerAdapter whose pages are held in parallel lists of fragments and titles, filled one
 * at a time by addFragment or all at once by updateTabs from TabMenu entries. bindViewPager
 * installs it on a ViewPager and optionally links a SlidingTabLayout. After pages change,
 * notifyTabsChanged makes the pager check each fragment's position again. A caller can reuse
 * fragments from the previous menu list by looking them up with getFragment before it calls
 * updateTabs, which replaces that list.
 */
package com.app.adapter;

import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.app.model.protocol.bean.TabMenu;
import com.flyco.tablayout.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 带标签栏的 Fragment 分页. 页面可逐个 addFragment, 也可由服务端下发的 TabMenu 列表整体替换
 * (已有菜单对应的 Fragment 复用, 保留页面状态).
 */
public class TabFragmentAdapter extends FragmentPagerAdapter {

    /**
     * fragments and titles always share an index. menus is filled only by updateTabs, so pages
     * added by addFragment alone have no menu.
     */
    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();
    private final List<TabMenu> menus = new ArrayList<>();
    private ViewPager viewPager;
    private SlidingTabLayout tabLayout;

    public TabFragmentAdapter(FragmentManager manager) {
        super(manager);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A position with no title shows an empty tab label.
        return position < titles.size() ? titles.get(position) : "";
    }

    @Override
    public int getItemPosition(Object object) {
        // 页面可能被替换, 刷新时按当前列表重新定位
        int index = fragments.indexOf(object);
        // POSITION_NONE makes the pager remove a fragment that is no longer in the list. Any other
        // fragment is moved to its current index.
        return index < 0 ? POSITION_NONE : index;
    }

    @Override
    public long getItemId(int position) {
        // 同一 Fragment 换位置后仍用原来的 tag
        return System.identityHashCode(fragments.get(position));
    }

    public void addFragment(Fragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title == null ? "" : title);
    }

    public List<Fragment> getFragments() {
        return fragments;
    }

    /**
     * 绑定分页与标签栏
     */
    public void bindViewPager(ViewPager viewPager, SlidingTabLayout tabLayout) {
        this.viewPager = viewPager;
        this.tabLayout = tabLayout;
        viewPager.setAdapter(this);
        if (tabLayout != null) {
            tabLayout.setViewPager(viewPager);
        }
    }

    public void bind(ViewPager viewPager, SlidingTabLayout tabLayout) {
        bindViewPager(viewPager, tabLayout);
    }

    public void bindViews(ViewPager viewPager, SlidingTabLayout tabLayout) {
        bindViewPager(viewPager, tabLayout);
    }

    /**
     * 页面或标题变化后刷新分页与标签
     */
    public void notifyTabsChanged() {
        notifyDataSetChanged();
    }

    public void notifyDataChanged() {
        notifyTabsChanged();
    }

    public void refresh() {
        notifyTabsChanged();
    }

    public void commit() {
        notifyTabsChanged();
    }

    /**
     * 之前为同一菜单建立的 Fragment; 没有时为 null
     */
    public Fragment getFragment(TabMenu menu) {
        if (menu == null) {
            return null;
        }
        // Only the previous updateTabs list is searched, so this must be called before the new
        // menus are passed to updateTabs.
        for (TabMenu old : menus) {
            if (sameMenu(old, menu)) {
                return old.getFragment();
            }
        }
        return null;
    }

    public Fragment findFragment(TabMenu menu) {
        return getFragment(menu);
    }

    /**
     * 以菜单列表替换全部页面; 没有 Fragment 的菜单跳过
     */
    public void updateTabs(List<TabMenu> tabMenus) {
        // All three lists are cleared together so their indexes stay aligned.
        fragments.clear();
        titles.clear();
        menus.clear();
        if (tabMenus != null) {
            for (TabMenu menu : tabMenus) {
                // A menu without a fragment is skipped entirely, so it takes no slot in titles or
                // menus either.
                if (menu != null && menu.getFragment() != null) {
                    menus.add(menu);
                    addFragment(menu.getFragment(), menu.getTitle());
                }
            }
        }
        notifyTabsChanged();
    }

    public void setTabMenus(List<TabMenu> tabMenus) {
        updateTabs(tabMenus);
    }

    private static boolean sameMenu(TabMenu a, TabMenu b) {
        // When either menu has a code, only the codes decide, so a coded menu never matches an
        // uncoded one. Without codes, style, url and title must all match. For example, two
        // code-less menus with equal style and url but titles "A" and "B" do not match.
        if (!TextUtils.isEmpty(a.getCode()) || !TextUtils.isEmpty(b.getCode())) {
            return TextUtils.equals(a.getCode(), b.getCode());
        }
        return TextUtils.equals(a.getStyle(), b.getStyle()) && TextUtils.equals(a.getUrl(), b.getUrl())
                && TextUtils.equals(a.getTitle(), b.getTitle());
    }
}
