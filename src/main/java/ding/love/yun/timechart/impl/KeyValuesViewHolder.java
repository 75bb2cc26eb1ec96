/*
 * Caches a row's key label and nested value list, found by id once in the constructor so later
 * binding skips repeated lookups.
 */
package ding.love.yun.timechart.impl;

import android.view.View;
import android.widget.TextView;

import com.mcxtzhang.nestlistview.NestFullListView;
import com.xuebei.system.R;

/**
 * 时间定位图的Key实体
 */
public class KeyValuesViewHolder {
    public TextView key;
    public NestFullListView values;

    public KeyValuesViewHolder(View itemView) {
        key = itemView.findViewById(R.id.courseType);
        values = itemView.findViewById(R.id.courseList);
    }
}
