/*
 * Feeds a view pager with one ScheduleClassesList fragment per class type, using each type's name
 * as the tab title and its id to build the fragment. As a FragmentStatePagerAdapter, it lets pages
 * far from the current one be destroyed, with their state saved.
 */
package com.wellalio.education.ui.schedule.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.wellalio.education.bean.ClassesTypeListBean;
import com.wellalio.education.ui.schedule.fragment.ScheduleClassesList;

import java.util.List;

public class ScheduleManageAdapter extends FragmentStatePagerAdapter {

    /**
     * Kept by reference, so later changes to the list show up only after the pager is notified.
     */
    private List<ClassesTypeListBean> list_title;

    public ScheduleManageAdapter(FragmentManager fm, List<ClassesTypeListBean> list_title) {
        super(fm);
        this.list_title = list_title;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Returns no title for a null list or an out-of-range position instead of throwing.
        if ((list_title != null) && (position < list_title.size())) {
            return (list_title.get(position)).getName();
        }
        return null;
    }

    @Override
    public Fragment getItem(int position) {
        // Each page gets a new fragment keyed by the type's id.
        return ScheduleClassesList.newInstance((list_title.get(position)).get_id());
    }

    @Override
    public int getCount() {
        // Unlike getPageTitle, this does not guard against a null list.
        return list_title.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }
}
