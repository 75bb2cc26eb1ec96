package com.wellalio.education.base;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import java.util.List;

import ding.love.yun.support_uilib.widget.LinePagerIndicatorView;

/**
 * 多页（ViewPager + 顶部标签）页面的基类。titles 与 fragments 按同一顺序一一对应。
 */
public abstract class IndicatorActivity<T extends Fragment> extends BaseActivity {

    /**
     * 把 fragments 装进 viewPager，并在 indicator 上为每页建一个标签（文字取 titles）
     */
    protected void bindPage(ViewPager viewPager, LinePagerIndicatorView indicator, List<T> fragments, List<String> titles) {
        // After a restore the system has recreated the old pages without what the activity set on
        // them, so they are dropped and the pager shows the fragments of this list.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.size(); i++) {
            Fragment restored = getSupportFragmentManager().findFragmentByTag("android:switcher:" + viewPager.getId() + ":" + i);
            if (restored != null) transaction.remove(restored);
        }
        transaction.commitNow();
        viewPager.setAdapter(new IndicatorFragmentAdapter<>(getSupportFragmentManager(), fragments, titles));
        viewPager.setOffscreenPageLimit(Math.max(1, fragments.size() - 1));
        indicator.setViewPager(viewPager);
    }
}
