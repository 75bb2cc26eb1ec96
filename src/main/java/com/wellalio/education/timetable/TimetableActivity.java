/*
 * Hosts a timetable screen with two parts: a horizontal, page-snapping list of TimetableAdapter
 * rows, and a standalone TimetableView fed with three fixed schedules that Gson parses from a
 * literal. initView must run before viewLoaded and loadData, since both use the views it looks up.
 * The adapter is bound to the list field, so rows appear only when that list holds items and the
 * adapter is notified.
 */
package com.wellalio.education.timetable;

import android.os.Bundle;

import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.wellalio.education.R;
import com.wellalio.education.base.BaseActivity;
import com.wellalio.education.base.BaseApplication;
import com.wellalio.education.bean.ScheduleBean;
import com.wellalio.education.bean.TimetableBean;
import com.wellalio.education.config.ToolBarConfig;
import com.wellalio.education.view.pulltorefresh.MyRecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TimetableActivity extends BaseActivity {

    private MyRecyclerView recyclerView;
    private TimetableView timetableView;

    /**
     * Data passed to TimetableAdapter in viewLoaded; it starts empty.
     */
    private List<TimetableBean> list = new ArrayList<>();
    private TimetableAdapter adapter;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_timetable;
    }

    @Override
    protected ToolBarConfig getToolBarConfig(Bundle savedInstanceState) {
        ToolBarConfig config = new ToolBarConfig();
        config.title = "自定义课表开发";
        return config;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        recyclerView = findViewById(R.id.recyclerView);
        timetableView = findViewById(R.id.timetableView);
    }

    @Override
    protected void viewLoaded(Bundle savedInstanceState) {
        recyclerView.setHorizontal();
        adapter = new TimetableAdapter(list);
        recyclerView.setAdapter(adapter);

        // The override returns the superclass's target position unchanged, so snapping works like
        // a plain PagerSnapHelper: one item per fling.
        PagerSnapHelper helper = new PagerSnapHelper() {
            @Override
            public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
                int position = super.findTargetSnapPosition(layoutManager, velocityX, velocityY);

                return position;
            }
        };
        helper.attachToRecyclerView(recyclerView);
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        // Three schedule entries in the JSON shape ScheduleBean is parsed from: epoch-millisecond
        // start, end and course-date fields, a type, a classroom label and a teacher list; the
        // first two entries share the same _id.
        String json = "[\n" +
                " {\n" +
                "    \"_id\" : \"5cdd12be0b759c6bafd71648\",\n" +
                "    \"endTime\" : 1558927800000,\n" +
                "    \"classRoom\" : \"过期的课程\",\n" +
                "    \"courseDate\" : 1558341000000,\n" +
                "    \"type\" : \"period\",\n" +
                "    \"startTime\" : 1558920600000,\n" +
                "    \"teachers\" : [\n" +
                "      {\n" +
                "        \"_id\" : \"5cd0ecf41a64075c7ad24e48\",\n" +
                "        \"name\" : \"demo_teacher\"\n" +
                "      }\n" +
                "    ]\n" +
                "  },\n" +
                "  {\n" +
                "    \"_id\" : \"5cdd12be0b759c6bafd71648\",\n" +
                "    \"endTime\" : 1559095200000,\n" +
                "    \"classRoom\" : \"当天的课程\",\n" +
                "    \"courseDate\" : 1558341000000,\n" +
                "    \"type\" : \"period\",\n" +
                "    \"startTime\" : 1559091600000,\n" +
                "    \"teachers\" : [\n" +
                "      {\n" +
                "        \"_id\" : \"5cd0ecf41a64075c7ad24e48\",\n" +
                "        \"name\" : \"demo_teacher\"\n" +
                "      }\n" +
                "    ]\n" +
                "  },\n" +
                "  {\n" +
                "    \"_id\" : \"5cdd12be0b759c6bafd71649\",\n" +
                "    \"endTime\" : 1559364300000,\n" +
                "    \"classRoom\" : \"之后的课程\",\n" +
                "    \"courseDate\" : 1558945800000,\n" +
                "    \"type\" : \"period\",\n" +
                "    \"startTime\" : 1559361600000,\n" +
                "    \"teachers\" : [\n" +
                "      {\n" +
                "        \"_id\" : \"5cd0ecf41a64075c7ad24e48\",\n" +
                "        \"name\" : \"demo_teacher\"\n" +
                "      }\n" +
                "    ]\n" +
                "  }\n" +
                "]";

        // Gson throws on malformed JSON rather than returning null; Arrays.asList below wraps the
        // array in a fixed-size list, so entries cannot be added or removed.
        ScheduleBean[] datas = BaseApplication.getGson().fromJson(json, ScheduleBean[].class);

        List<ScheduleBean> beans = Arrays.asList(datas);

        // Passes the current time as the view's timestamp and no term list.
        timetableView.setData(beans, System.currentTimeMillis(), null);
    }

}
