/*
 * Inflates a seven-day panel from R.layout.view_week_one and binds it through a caller-supplied
 * adapter. The constructor collects the day bodies week1..week7 and headers title1..title7 into
 * two lists in the same order, so index i pairs a day with its header. setCourseListKeyValues
 * walks those lists alongside the items, wraps each pair in a new ViewHolder and lets the adapter
 * fill it. Binding stops at seven days or at the item count, whichever is smaller.
 */
package ding.love.yun.timechart.impl.weekone;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.mcxtzhang.nestlistview.NestFullListView;
import com.xuebei.system.R;

import ding.love.yun.timechart.KeyValues;

import java.util.ArrayList;

public class WeekOneView<K, V> extends LinearLayout {
    /**
     * Filled once in the constructor; days and titles must keep matching indices because
     * setCourseListKeyValues reads both with the same i.
     */
    private ArrayList<View> days = new ArrayList<>();
    private ArrayList<View> titles = new ArrayList<>();
    private View week1, week2, week3, week4, week5, week6, week7, title1, title2, title3, title4, title5, title6, title7;


    public WeekOneView(Context context) {
        // Delegates so that both constructors inflate the layout and fill the lists.
        this(context, null);
    }

    public WeekOneView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_week_one, this);
        week1 = findViewById(R.id.week1);
        week2 = findViewById(R.id.week2);
        week3 = findViewById(R.id.week3);
        week4 = findViewById(R.id.week4);
        week5 = findViewById(R.id.week5);
        week6 = findViewById(R.id.week6);
        week7 = findViewById(R.id.week7);
        title1 = findViewById(R.id.title1);
        title2 = findViewById(R.id.title2);
        title3 = findViewById(R.id.title3);
        title4 = findViewById(R.id.title4);
        title5 = findViewById(R.id.title5);
        title6 = findViewById(R.id.title6);
        title7 = findViewById(R.id.title7);
        days.add(week1);
        days.add(week2);
        days.add(week3);
        days.add(week4);
        days.add(week5);
        days.add(week6);
        days.add(week7);

        titles.add(title1);
        titles.add(title2);
        titles.add(title3);
        titles.add(title4);
        titles.add(title5);
        titles.add(title6);
        titles.add(title7);
    }

    /**
     * Gives all three views the tallest measured height; for example, heights 40, 60 and 50 all
     * become 60. The result depends on a prior measure pass, and each view's params must be
     * LinearLayout.LayoutParams or the cast throws.
     */
    private void sizeLineHeight(View left, View center, View right) {
        int heightMax = Math.max(left.getMeasuredHeight(), Math.max(center.getMeasuredHeight(), right.getMeasuredHeight()));
        LinearLayout.LayoutParams params0 = (LayoutParams) left.getLayoutParams();
        params0.height = heightMax;
        left.setLayoutParams(params0);
        LinearLayout.LayoutParams params1 = (LayoutParams) center.getLayoutParams();
        params1.height = heightMax;
        center.setLayoutParams(params1);
        LinearLayout.LayoutParams params2 = (LayoutParams) right.getLayoutParams();
        params2.height = heightMax;
        right.setLayoutParams(params2);
    }

    /**
     * Items beyond the seventh are ignored, and days past the item count keep whatever they last
     * showed.
     */
    public void setCourseListKeyValues(ArrayList<KeyValues<K, V>> items, WeekOneViewAdapter<K, V> adapter) {
        for (int i = 0; i < days.size() && i < items.size(); i++) {
            ViewHolder holder = new ViewHolder(days.get(i), titles.get(i));
            adapter.initializeViews(i, items.get(i), holder);
        }
    }

    /**
     * Body views come from the day view, while datetime and courseNum are looked up in the paired
     * title view.
     */
    public static class ViewHolder {
        public View root, noCourse;
        public NestFullListView courseList;
        public TextView datetime;
        public TextView courseNum;

        ViewHolder(View view, View title) {
            this.root = view;
            this.courseList = root.findViewById(R.id.courseList);
            this.noCourse = root.findViewById(R.id.noCourse);
            this.datetime = title.findViewById(R.id.datetime);
            this.courseNum = title.findViewById(R.id.courseNumNode);
        }
    }

    /**
     * day is the zero-based position 0..6 shared by both lists.
     */
    public interface WeekOneViewAdapter<K, V> {
        void initializeViews(int day, KeyValues<K, V> keyValues, ViewHolder holder);
    }

}
