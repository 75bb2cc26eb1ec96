/*
 * Pager adapter that serves a fixed list of fragments with matching tab titles, keeping created
 * fragments in the FragmentManager between page switches.
 */
package com.wellalio.education.base;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class IndicatorFragmentAdapter<T extends Fragment> extends FragmentPagerAdapter {
    private List<T> fragmentList;
    private List<String> titleList;
    /**
     * When true, every page reports POSITION_NONE, so notifyDataSetChanged makes the pager drop
     * and rebuild all pages instead of reusing them.
     */
    private boolean isNeedRenewPage = false;

    public IndicatorFragmentAdapter(FragmentManager fragmentManager, List<T> fragmentList, List<String> titleList, boolean isNeedRenewPage) {
        super(fragmentManager);
        this.fragmentList = fragmentList;
        this.isNeedRenewPage = isNeedRenewPage;
        this.titleList = titleList;
    }

    public IndicatorFragmentAdapter(FragmentManager fragmentManager, List<T> fragmentList, List<String> titleList) {
        this(fragmentManager, fragmentList, titleList, false);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // titleList must hold at least getCount() entries; a shorter or null list throws here.
        return titleList.get(position);
    }

    @Override
    public Fragment getItem(int position) {
        // Returns null for a null or empty list, a case the pager does not reach because
        // getCount() is then 0.
        return fragmentList == null || fragmentList.size() == 0 ? null : fragmentList.get(position);
    }

    @Override
    public int getItemPosition(Object object) {
        if (isNeedRenewPage) return POSITION_NONE;
        else return super.getItemPosition(object);
    }

    @Override
    public int getCount() {
        return fragmentList == null ? 0 : fragmentList.size();
    }
}
