/*
 * Abstract vertical layout that shows one ListView row per key, each row holding up to three week
 * columns, with a progress bar shown in place of the list while data loads. The constructor
 * inflates the root layout into this view and finds the list and the progress bar. setCourseList
 * hides the progress bar, keeps the given list and wraps it in a new BaseListAdapter that hands
 * each row's data and a ViewHolder of its views to the subclass's initializeViews. Subclasses read
 * the three week calendars and the click listener while binding rows, so these need to be set
 * before rows are bound.
 */
package ding.love.yun.timechart.impl.week;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.xuebei.system.R;

import ding.love.yun.support_uilib.adapter.BaseListAdapter;
import ding.love.yun.timechart.KeyValues;
import ding.love.yun.timechart.KeyValuesListener;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * @Description: 周课程视图
 **/
public abstract class WeekView<K, V> extends LinearLayout {
    ListView timechat;
    ProgressBar loading;
    protected Calendar calendarweek1, calendarweek2, calendarweek3;//第一，第二，第三周对应的日历
    /**
     * Holds the list last passed to setCourseList and is null until that first call;
     * getWeekCourseBeans returns this same reference.
     */
    protected ArrayList<KeyValues<K, V>> weekCourseBeans;
    /**
     * May stay null; the subclasses check it for null on every click rather than at bind time, so
     * it can be set after the list is shown.
     */
    protected KeyValuesListener<K, V> weekViewOnclickListener;
    /**
     * Replaced by a new adapter on every setCourseList call.
     */
    BaseListAdapter adapter;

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

    public WeekView(Context context) {
        this(context, null);
    }

    /**
     * Inflating with this as the parent attaches view_week_root's content to this layout, which
     * the two findViewById calls below rely on to find the list and the progress bar.
     */
    public WeekView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_week_root, this);
        timechat = findViewById(R.id.timechat);
        loading = findViewById(R.id.loading);
    }

    /**
     * Progress bar and list are toggled together so that only one of them is visible at a time.
     */
    public void showLoading() {
        loading.setVisibility(VISIBLE);
        timechat.setVisibility(GONE);
    }

    public void hideLoading() {
        loading.setVisibility(GONE);
        timechat.setVisibility(VISIBLE);
    }

    public ArrayList<KeyValues<K, V>> getWeekCourseBeans() {
        return weekCourseBeans;
    }

    /**
     * Hides the progress bar before the list is filled, so a caller only needs showLoading before
     * a fetch and this call once the data arrives.
     */
    public void setCourseList(ArrayList<KeyValues<K, V>> weekCourseBeans) {
        hideLoading();
        this.weekCourseBeans = weekCourseBeans;
        // The adapter takes the list reference itself and inflates item_timechat_week for each
        // row.
        adapter = new BaseListAdapter<KeyValues<K, V>, ViewHolder>(this.weekCourseBeans, getContext()) {

            @Override
            public ViewHolder getViewHolder(View convertView) {
                return new ViewHolder(convertView);
            }

            @Override
            public void initializeViews(int position, KeyValues<K, V> object, ViewHolder holder) {
                // Forwards each row's binding to the subclass with the row's position, data item
                // and holder.
                WeekView.this.initializeViews(position, object, holder);
            }

            @Override
            public int getItemLayout() {
                return R.layout.item_timechat_week;
            }
        };
        timechat.setAdapter(adapter);
    }

    /**
     * Called once for each row the adapter binds; implementations fill the holder's views from the
     * key and its per-week values.
     */
    public abstract void initializeViews(int position, KeyValues<K, V> object, ViewHolder holder);

    /**
     * Caches the child views of one row inflated from item_timechat_week; findViewById returns
     * null for any id the row layout does not contain.
     */
    public class ViewHolder {
        public TextView classGradle, courseNum;
        public View flag_exception;
        public View classGradleLay;

        public View week1, week2, week3;
        public ImageView tearchAvatar;

        public ViewHolder(View convertView) {
            classGradle = convertView.findViewById(R.id.classGradle);
            courseNum = convertView.findViewById(R.id.courseNum);
            week1 = convertView.findViewById(R.id.week1);
            week2 = convertView.findViewById(R.id.week2);
            week3 = convertView.findViewById(R.id.week3);
            tearchAvatar = convertView.findViewById(R.id.tearchAvatar);
            flag_exception = convertView.findViewById(R.id.flag_exception);
            classGradleLay = convertView.findViewById(R.id.classGradleLay);
        }
    }
}
