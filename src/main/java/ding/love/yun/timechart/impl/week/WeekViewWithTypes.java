/*
 * Abstract vertical layout that lists rows grouped by type in a ListView: each type key of T is
 * followed in the list by the entries of its KeyValuesListBean. setCourseList hides the progress
 * bar, rebuilds the flat displayDatas list from the map in its iteration order and sets a new
 * BaseListAdapter that passes each row's object and a ViewHolder to the subclass's
 * initializeViews. The three week calendars and the click listener are kept for subclasses to read
 * while binding rows.
 */
package ding.love.yun.timechart.impl.week;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.xuebei.system.R;

import ding.love.yun.support_uilib.adapter.BaseListAdapter;
import ding.love.yun.timechart.KeyValuesListBean;
import ding.love.yun.timechart.KeyValuesListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 周课程表，可按照不同的课程类型显示
 */
public abstract class WeekViewWithTypes<K, V, T> extends LinearLayout {
    ListView timechat;
    ProgressBar loading;
    protected Calendar calendarweek1, calendarweek2, calendarweek3;//第一，第二，第三周对应的日历
    /**
     * Declared as HashMap but holding a LinkedHashMap, and setCourseList accepts only a
     * LinkedHashMap, so the types are iterated in insertion order and that order fixes the order
     * of the groups.
     */
    protected HashMap<T, KeyValuesListBean<K, V>> keyValuesListBeanHashMap = new LinkedHashMap<>();
    protected KeyValuesListener<K, V> weekViewOnclickListener;
    BaseListAdapter adapter;
    /**
     * Flat list shown by the adapter, mixing T keys and their entries; the same instance is reused
     * and cleared on each setCourseList call.
     */
    protected ArrayList<Object> displayDatas = new ArrayList<>();

    public void setCalendarweek1(Calendar calendarweek1) {
        this.calendarweek1 = calendarweek1;
    }

    public void setCalendarweek2(Calendar calendarweek2) {
        this.calendarweek2 = calendarweek2;
    }

    public void setCalendarweek3(Calendar calendarweek3) {
        this.calendarweek3 = calendarweek3;
    }

    public void setWeekViewOnclickListener(KeyValuesListener<K, V> timeViewOnclickListener) {
        this.weekViewOnclickListener = timeViewOnclickListener;
    }

    public ListView getRelationListView() {
        return timechat;
    }

    public WeekViewWithTypes(Context context) {
        this(context, null);
    }

    /**
     * Inflates view_week_root into this layout so the list and the progress bar can be found as
     * its children.
     */
    public WeekViewWithTypes(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_week_root, this);
        timechat = findViewById(R.id.timechat);
        loading = findViewById(R.id.loading);
    }


    public void showLoading() {
        loading.setVisibility(VISIBLE);
        timechat.setVisibility(GONE);
    }

    public void hideLoading() {
        loading.setVisibility(GONE);
        timechat.setVisibility(VISIBLE);
    }


    /**
     * Flattens the map into rows; for example, A mapped to entries x and y and B mapped to z gives
     * A, x, y, B, z.
     */
    public void setCourseList(LinkedHashMap<T, KeyValuesListBean<K, V>> keyValuesListBeanHashMap) {
        hideLoading();
        this.keyValuesListBeanHashMap = keyValuesListBeanHashMap;
        // Clearing first stops rows from an earlier call from staying in front of the new ones.
        displayDatas.clear();
        // 每个类型先放入类型本身，再放入该类型下的所有条目
        for (Map.Entry<T, KeyValuesListBean<K, V>> kKeyValuesListBeanEntry : keyValuesListBeanHashMap.entrySet()) {
            displayDatas.add(kKeyValuesListBeanEntry.getKey());
            displayDatas.addAll(kKeyValuesListBeanEntry.getValue().KeyValues);
        }
        // A new adapter over displayDatas replaces the old one, with each row inflated from
        // item_timechat_week_withtype.
        adapter = new BaseListAdapter<Object, ViewHolder>(displayDatas, getContext()) {

            @Override
            public ViewHolder getViewHolder(View convertView) {
                return new ViewHolder(convertView);
            }

            @Override
            public void initializeViews(int position, Object object, ViewHolder holder) {
                WeekViewWithTypes.this.initializeViews(position, object, holder);
            }

            @Override
            public int getItemLayout() {
                return R.layout.item_timechat_week_withtype;
            }
        };
        timechat.setAdapter(adapter);
    }

    /**
     * Receives either a T key or an entry from a KeyValues list, both using the same layout and
     * holder, so implementations have to tell the two kinds of row apart before filling views.
     */
    public abstract void initializeViews(int position, Object object, ViewHolder holder);

    /**
     * One holder serves both the type rows and the entry rows, holding references to the type
     * label, the spacer and the week columns together.
     */
    public class ViewHolder {
        public View weekLayout;
        public View typesSpace;
        public TextView classGradle, courseNum, courseType;
        public View classGradleLay;
        public View flag_exception;

        public View week1, week2, week3;

        public ViewHolder(View convertView) {
            weekLayout = convertView.findViewById(R.id.weekLayout);
            typesSpace = convertView.findViewById(R.id.typesSpace);
            classGradle = convertView.findViewById(R.id.classGradle);
            courseNum = convertView.findViewById(R.id.courseNum);
            courseType = convertView.findViewById(R.id.courseType);
            week1 = convertView.findViewById(R.id.week1);
            week2 = convertView.findViewById(R.id.week2);
            week3 = convertView.findViewById(R.id.week3);
            classGradleLay = convertView.findViewById(R.id.classGradleLay);
            flag_exception = convertView.findViewById(R.id.flag_exception);
        }
    }
}
