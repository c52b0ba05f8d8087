/*
 * Holds the fragments and titles for a ViewPager in two parallel lists filled by addFragment.
 * Every page is rebuilt on notifyDataSetChanged because getItemPosition reports each item as gone.
 * instantiateItem records a tag string for each fragment in fragmentTags, keyed by the fragment's
 * class name.
 */
package com.app.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TabPagerAdapter extends FragmentPagerAdapter {

    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();
    private Map<String,String> fragmentTags=new HashMap<>();

    public TabPagerAdapter(FragmentManager manager) {
        super(manager);
    }

    @Override
    public Fragment getItem(int position) {
        // With no fragments getCount is 0, so the pager has no position to ask for; the null
        // return is only a guard.
        if (fragments != null && fragments.size() != 0) {
            return fragments.get(position);
        }
        return null;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // titles grows only through the two-argument addFragment, so mixing both overloads leaves
        // positions without a title, and this call then throws IndexOutOfBoundsException.
        return titles.get(position);
    }

    public void addFragment(Fragment fragment) {
        fragments.add(fragment);
    }

    public void addFragment(Fragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
    }

    @Override
    public int getItemPosition(Object object) {
        // 返回POSITION_NONE，刷新时重建所有页面
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        String name = fragment.getClass().getSimpleName();
            long id = getItemPosition(position);
            // 根据ViewPager的ID和id生成Fragment的Tag
            String tag = makeFragmentName(container.getId(), id);

            // The key is the simple class name, so two pages of the same fragment class share one
            // entry and the later instantiation wins.
            fragmentTags.put(name,tag);
        return fragment;
    }

    private static String makeFragmentName(int viewId, long id) {
        return "android:switcher:" + viewId + ":" + id;
    }
}
