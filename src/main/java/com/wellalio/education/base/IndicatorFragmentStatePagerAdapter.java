/*
 * Serves a list of fragments with tab titles on top of FragmentStatePagerAdapter, which saves the
 * state of pages that move off screen and removes their fragments rather than keeping them
 * attached.
 */
package com.wellalio.education.base;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

public class IndicatorFragmentStatePagerAdapter<T extends Fragment> extends FragmentStatePagerAdapter {
    private List<T> fragmentList;
    private List<String> titleList;
    /**
     * When true, notifyDataSetChanged recreates every page, since each one reports POSITION_NONE.
     */
    private boolean isNeedRenewPage = false;

    public IndicatorFragmentStatePagerAdapter(FragmentManager fragmentManager, List<T> fragmentList, List<String> titleList, boolean isNeedRenewPage) {
        super(fragmentManager);
        this.fragmentList = fragmentList;
        this.isNeedRenewPage = isNeedRenewPage;
        this.titleList = titleList;
    }

    public IndicatorFragmentStatePagerAdapter(FragmentManager fragmentManager, List<T> fragmentList, List<String> titleList) {
        this(fragmentManager, fragmentList, titleList, false);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles are indexed by the same position as fragments, so the two lists must line up
        // entry for entry.
        return titleList.get(position);
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentList == null || fragmentList.size() == 0 ? null : fragmentList.get(position);
    }

    @Override
    public int getItemPosition(Object object) {
        if (isNeedRenewPage) return FragmentStatePagerAdapter.POSITION_NONE;
        else return super.getItemPosition(object);
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages.
        return fragmentList == null ? 0 : fragmentList.size();
    }
}
