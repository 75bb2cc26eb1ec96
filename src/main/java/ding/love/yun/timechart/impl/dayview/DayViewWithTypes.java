/*
 * Base layout for a day timetable whose rows carry a key, values and a type parameter. It inflates
 * a loading spinner and a list, and shows one or the other. Each new row list becomes a list
 * adapter whose row binding is left to subclasses through initializeViews.
 */
package ding.love.yun.timechart.impl.dayview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;

import com.xuebei.system.R;

import ding.love.yun.support_uilib.adapter.BaseListAdapter;
import ding.love.yun.timechart.KeyValuesListBeanWithTypes;
import ding.love.yun.timechart.KeyValuesListener;
import ding.love.yun.timechart.impl.KeyValuesViewHolder;

import java.util.ArrayList;

public abstract class DayViewWithTypes<K, V, T> extends LinearLayout {
    ProgressBar loading;
    ListView timechat;
    BaseListAdapter adapter;
    protected ArrayList<KeyValuesListBeanWithTypes<K,V,T>> dayViewBeans;
    protected KeyValuesListener<K,V> dayViewListener;

    public void setDayViewListener(KeyValuesListener<K,V> dayViewListener) {
        this.dayViewListener = dayViewListener;
    }

    public DayViewWithTypes(Context context) {
        this(context, null);
    }

    public DayViewWithTypes(final Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Inflating with this as the root attaches view_day's children here, so the findViewById
        // calls that follow can find the list and the spinner.
        LayoutInflater.from(context).inflate(R.layout.view_day, this);
        timechat = (ListView) findViewById(R.id.timechat);
        loading = (ProgressBar) findViewById(R.id.loading);
    }

    /**
     * The spinner and the list are shown one at a time. setCourseList calls hideLoading itself, so
     * callers only need showLoading before data arrives.
     */
    public void showLoading() {
        loading.setVisibility(View.VISIBLE);
        timechat.setVisibility(View.GONE);
    }

    public void hideLoading() {
        loading.setVisibility(View.GONE);
        timechat.setVisibility(View.VISIBLE);
    }

    public void setCourseList(ArrayList<KeyValuesListBeanWithTypes<K,V,T>> dayViewBeans) {
        hideLoading();
        this.dayViewBeans = dayViewBeans;
        // Builds a fresh adapter on every call. Each row uses item_titleview and is bound by the
        // subclass's initializeViews with its position, bean and holder.
        adapter = new BaseListAdapter<KeyValuesListBeanWithTypes<K,V,T>, KeyValuesViewHolder>(dayViewBeans, getContext()) {
            @Override
            public KeyValuesViewHolder getViewHolder(View view) {
                return new KeyValuesViewHolder(view);
            }

            @Override
            public void initializeViews(final int position, KeyValuesListBeanWithTypes<K,V,T> bean1, final KeyValuesViewHolder holder) {
                DayViewWithTypes.this.initializeViews(position, bean1, holder);
            }

            @Override
            public int getItemLayout() {
                return R.layout.item_titleview;
            }
        };
        timechat.setAdapter(adapter);
    }

    public abstract void initializeViews(int position, KeyValuesListBeanWithTypes<K,V,T> bean1, KeyValuesViewHolder holder);
}
