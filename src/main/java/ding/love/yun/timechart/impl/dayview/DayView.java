/*
 * An abstract list view of key-value rows with a loading indicator. The constructor inflates the
 * layout and finds the list and progress bar; showLoading and hideLoading swap their visibility;
 * setKeyValues hides loading, stores the data and installs a fresh adapter. Row binding is left to
 * subclasses through initializeViews, which the adapter's binding callback forwards to along with
 * the row's own holder.
 */
package ding.love.yun.timechart.impl.dayview;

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

import com.mcxtzhang.nestlistview.NestFullListView;
import com.xuebei.system.R;

import ding.love.yun.support_uilib.adapter.BaseListAdapter;
import ding.love.yun.timechart.KeyValues;
import ding.love.yun.timechart.KeyValuesListener;

import java.util.ArrayList;

/**
 * 描述：时间定位表
 */
public abstract class DayView<K, V> extends LinearLayout {
    protected ListView listView;
    protected BaseListAdapter adapter;
    protected ArrayList<KeyValues<K, V>> keyValues;
    ProgressBar loading;

    protected KeyValuesListener<K, V> dayViewListener;

    /**
     * Only stores the listener; nothing is rebound, and null is accepted.
     */
    public void setDayViewListener(KeyValuesListener<K, V> dayViewListener) {
        this.dayViewListener = dayViewListener;
    }

    public DayView(Context context) {
        // Delegates with null attributes so inflation happens in one constructor.
        this(context, null);
    }

    public DayView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_day, this);
        listView = findViewById(R.id.timechat);
        loading = findViewById(R.id.loading);
    }

    /**
     * Shows the progress bar and removes the list from layout; hideLoading reverses both.
     */
    public void showLoading() {
        loading.setVisibility(VISIBLE);
        listView.setVisibility(GONE);
    }

    public void hideLoading() {
        loading.setVisibility(GONE);
        listView.setVisibility(VISIBLE);
    }

    public void setKeyValues(ArrayList<KeyValues<K, V>> keyValues) {
        // Hiding the loading state first means new data always reveals the list, even if
        // showLoading was never called.
        hideLoading();
        this.keyValues = keyValues;
        // Builds a fresh adapter on every call; its holder factory, binding callback and row
        // layout all point back into this view.
        adapter = new BaseListAdapter<KeyValues<K, V>, KeyValuesViewHolder>(keyValues, getContext()) {
            @Override
            public KeyValuesViewHolder getViewHolder(View view) {
                return new KeyValuesViewHolder(view);
            }

            @Override
            public void initializeViews(int position, KeyValues<K, V> keyValues, KeyValuesViewHolder holder) {
                DayView.this.initializeViews(position, keyValues, holder);
            }

            @Override
            public int getItemLayout() {
                return R.layout.item_timechat_day;
            }
        };
        listView.setAdapter(adapter);
    }

    /**
     * Subclasses fill one row here; the holder's views come from item_timechat_day.
     */
    public abstract void initializeViews(int position, KeyValues<K, V> keyValues, KeyValuesViewHolder holder);

    /**
     * Non-static inner class, so each holder keeps a reference to its DayView; it looks up the
     * row's views by id once.
     */
    public class KeyValuesViewHolder {
        public TextView key;
        public NestFullListView values;
        public ImageView tearchAvatar;
        public TextView courseNum;
        public View noCourse;
        public View key_lay;
        public View flag_exception;

        public KeyValuesViewHolder(View itemView) {
            key = itemView.findViewById(R.id.classGradle);
            values = itemView.findViewById(R.id.timechatGird);
            tearchAvatar = itemView.findViewById(R.id.tearchAvatar);
            courseNum = itemView.findViewById(R.id.courseNum);
            noCourse = itemView.findViewById(R.id.noCourse);
            key_lay = itemView.findViewById(R.id.key_lay);
            flag_exception = itemView.findViewById(R.id.flag_exception);
        }
    }
}
