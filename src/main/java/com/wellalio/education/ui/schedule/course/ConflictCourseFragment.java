/*
 * Renders one conflict page. The hosting activity configures it with setType and setList before it
 * is attached. Once the views load, the adapter is bound to conflictListItems and onRefresh is
 * scheduled. onRefresh runs convert on a background thread to group the beans into
 * CourseConflictListItem entries, keyed per conflicting teacher, per classroom name, or per
 * conflict type plus class name. It then swaps the results into the adapter's list on the UI
 * thread and reports the group count back to the activity. The adapter draws each group as a
 * header with a nested list of the clashing courses.
 */
package com.wellalio.education.ui.schedule.course;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.wellalio.education.R;
import com.wellalio.education.base.BaseFragment;
import com.wellalio.education.bean.resp.CourseConflictBean;
import com.wellalio.education.glide.GlideLoadUtils;
import com.wellalio.education.uitls.DateUtils;
import com.wellalio.education.uitls.ScreenUtil;
import com.wellalio.education.view.CourseTeacherViewSmall;
import com.wellalio.education.view.EmptyView;
import com.wellalio.education.view.pulltorefresh.MyRecyclerView;
import com.wellalio.education.view.pulltorefresh.MySwipeRefreshLayout;
import com.wellalio.education.view.pulltorefresh.decoration.VerticalDecoration;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.android.material.internal.FlowLayout;
import com.mcxtzhang.nestlistview.NestFullListView;
import com.mcxtzhang.nestlistview.NestFullListViewAdapter;
import com.mcxtzhang.nestlistview.NestFullViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ConflictCourseFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    private MyRecyclerView recyclerView;
    private MySwipeRefreshLayout refreshLayout;
    private ConflictCourseAdapter adapter;


    /**
     * The fragment's own copy of the beans. setList appends to it, so calling setList twice
     * accumulates both lists, and duplicates are kept.
     */
    private List<CourseConflictBean> list = new ArrayList<>();

    /**
     * Decides which tab count onRefresh updates and whether the adapter shows teacher avatars.
     * Values are "all", "teacher" or "classRoom".
     */
    String type = "all";

    /**
     * Appends rather than replaces, and returns this so calls can be chained after the
     * constructor.
     */
    public ConflictCourseFragment setList(List<CourseConflictBean> list) {
        this.list.addAll(list);
        return this;
    }
    public ConflictCourseFragment setType(String type) {
        this.type = type;
        return this;
    }
    // 数据合并，聚合
    private ArrayList<CourseConflictListItem> convert() {
        // Groups are kept in order of first appearance, under keys shaped like
        // "courseConflict:<kind>,<id or name>". For example, two beans whose teacher lists both
        // flag teacher T1 end up as one group holding both beans.
        LinkedHashMap<String, ArrayList<CourseConflictBean>> maps = new LinkedHashMap<>();
        // Stores the first TeachersBean seen for each id. It later supplies the name and avatar
        // for that teacher's group.
        HashMap<String, CourseConflictBean.TeachersBean> teacherMap = new HashMap<>();
        for (CourseConflictBean bean : list) {
            if ("teacher".equals(bean.getConflict())) {
                // Only teachers flagged by isConflict create or join a group. A bean with two
                // flagged teachers is added to two groups, and a bean with no flagged teacher
                // joins none.
                for (CourseConflictBean.TeachersBean teachersBean : bean.getTeachers()) {
                    if (teachersBean.isConflict()) {
                        String key = "courseConflict:teacher," + teachersBean.getId();
                        if (!maps.containsKey(key)) {
                            maps.put(key, new ArrayList<>());
                        }
                        if (!teacherMap.containsKey(teachersBean.getId())) {
                            teacherMap.put(teachersBean.getId(), teachersBean);
                        }
                        maps.get(key).add(bean);
                    }
                }
            } else if ("classRoom".equals(bean.getConflict())) {
                // Classroom conflicts are grouped by room name, so all clashes in the same room
                // share one group.
                String key = "courseConflict:classRoom," + bean.getClassRoomName();
                if (!maps.containsKey(key)) {
                    maps.put(key, new ArrayList<>());
                }
                maps.get(key).add(bean);
            } else {
                // Any other conflict value, such as "time", is grouped by that value together with
                // the class name.
                String key = "courseConflict:" + bean.getConflict() + "," + bean.getClassName();
                if (!maps.containsKey(key)) {
                    maps.put(key, new ArrayList<>());
                }
                maps.get(key).add(bean);
            }
        }

        ArrayList<CourseConflictListItem> items = new ArrayList<>();
        Set<Map.Entry<String, ArrayList<CourseConflictBean>>> entries = maps.entrySet();
        for (Map.Entry<String, ArrayList<CourseConflictBean>> entry : entries) {
            System.out.println("key = " + entry.getKey() + ", value = " + entry.getValue());
            String key = entry.getKey();
            ArrayList<CourseConflictBean> value = entry.getValue();
            CourseConflictListItem item = new CourseConflictListItem();
            if (key.startsWith("courseConflict:teacher")) {
                // 老师
                CourseConflictBean.TeachersBean teacherBeanItem = teacherMap.get(key.split(",")[1]);
                item.title = teacherBeanItem.getName();
                item.avatar = teacherBeanItem.getAvatar();
                item.type = "teacher";
                item.conflictBeans.addAll(value);
            }else if (key.startsWith("courseConflict:classRoom")) {
                // The title is everything after the first comma, so a room name that itself
                // contains commas is kept whole. For example, "courseConflict:classRoom,Room 3"
                // gives "Room 3".
                item.title = key.substring(key.indexOf(",") + 1);
                item.type = "classRoom";
                item.conflictBeans.addAll(value);
            }else if (key.startsWith("courseConflict:time")) {
                item.title = key.substring(key.indexOf(",") + 1);
                item.type = "time";
                item.conflictBeans.addAll(value);
            } else {
                item.title = key.substring(key.indexOf(",") + 1);
                // For unrecognised kinds, type keeps the "courseConflict:" prefix. For example,
                // the key "courseConflict:other,ClassA" gives type "courseConflict:other", which
                // getConflictTypeName maps to its fallback label.
                item.type = key.split(",")[0];
                item.conflictBeans.addAll(value);
            }
            items.add(item);
        }
        return items;
    }

    /**
     * This is the same list instance the adapter was constructed with. It is only cleared and
     * refilled, never reassigned, so the adapter keeps seeing it.
     */
    private List<CourseConflictListItem> conflictListItems = new ArrayList<>();

    @Override
    public void onRefresh() {

        // Grouping runs off the main thread. Only the view and list updates are posted back to the
        // UI thread.
        new Thread(new Runnable() {
            ArrayList<CourseConflictListItem> courseConflictListItems;

            @Override
            public void run() {
                courseConflictListItems = convert();
                final Activity activity = getActivity();
                // If the fragment has been detached while grouping ran, the result is dropped.
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The empty view was disabled in viewLoaded. Enabling it only now
                            // means the placeholder appears only after the first load has
                            // finished.
                            adapter.isUseEmpty(true);
                            refreshLayout.setRefreshing(false);
                            dismissLoading();
                            conflictListItems.clear();
                            conflictListItems.addAll(courseConflictListItems);
                            adapter.notifyDataSetChanged();
                            // The "all" page never updates a tab count. The teacher and classroom
                            // pages report the number of groups, not beans; for example, five
                            // teacher-conflict beans that all involve one teacher show 1. Any
                            // exception here, including a failed cast of the host activity, is
                            // caught and printed.
                            if ("all".equals(type)) {

                            } else if ("teacher".equals(type)) {
                                ((ConflictCourseActivity) getActivity()).setTeacherExceptionNumber(courseConflictListItems.size());
                            } else if ("classRoom".equals(type)) {
                                ((ConflictCourseActivity) getActivity()).setRoomExceptionNumber(courseConflictListItems.size());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

            }
        }).start();
    }

    /**
     * Maps a group type to its header label. Only "time", "classRoom" and "teacher" match;
     * everything else, including the prefixed fallback types produced by convert, gets the unknown
     * label.
     */
    private String getConflictTypeName(String conflict) {
        if ("time".equals(conflict)) {
            return "本班时间冲突";
        } else if ("classRoom".equals(conflict)) {
            return "教室冲突";
        } else if ("teacher".equals(conflict)) {
            return "老师冲突";
        } else {
            return "未知冲突";
        }
    }


    @Override
    protected void loadData(Bundle savedInstanceState) {
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        recyclerView = (MyRecyclerView) findViewById(R.id.recyclerView);
        refreshLayout = (MySwipeRefreshLayout) findViewById(R.id.refreshLayout);
    }

    @Override
    protected void viewLoaded(Bundle savedInstanceState) {
        recyclerView.setVertical();
        recyclerView.addItemDecoration(new VerticalDecoration( ScreenUtil.getPxByDp(15)));
        adapter = new ConflictCourseAdapter(R.layout.item_conflict_course, conflictListItems);
        recyclerView.setAdapter(adapter);
         // The empty view is installed now but kept off until the first refresh completes.
         adapter.setEmptyView(new EmptyView(getContext(), "暂无数据记录", R.mipmap.icon_classes_type_nodata));
        adapter.isUseEmpty(false);
        refreshLayout.setOnRefreshListener(this);
        // Pull-to-refresh is disabled, so onRefresh only runs when it is called from code.
        refreshLayout.setIsEnabled(false);
        // The first load is delayed by 100 ms and started through onRefresh, which reuses the same
        // background grouping path.
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                onRefresh();
            }
        }, 100);
    }

    public class ViewHolder {

    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_course_confict;
    }

    /**
     * Binds one conflict group per row. The row's header comes from the group, and the nested list
     * holds the group's beans.
     */
    private class ConflictCourseAdapter extends BaseQuickAdapter<CourseConflictListItem, BaseViewHolder> {

        public ConflictCourseAdapter(int layoutResId, @Nullable List<CourseConflictListItem> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, CourseConflictListItem item) {
            // Whether the avatar is shown depends on the fragment's type, not the item's. On the
            // "all" page, teacher groups therefore show only the name.
            helper.setText(R.id.conflictTypeName, getConflictTypeName(item.type));
            ImageView tearchAvatar = (ImageView) helper.getView(R.id.tearchAvatar);
            if ("teacher".equals(type)) {
                tearchAvatar.setVisibility(View.VISIBLE);
                GlideLoadUtils.getInstance().load(getActivity(), item.avatar, tearchAvatar);
                helper.setText(R.id.conflictName, item.title);
            }else {
                tearchAvatar.setVisibility(View.GONE);
                helper.setText(R.id.conflictName, item.title);
            }
            NestFullListView conflictList = helper.getView(R.id.conflictList);

            // A fresh nested adapter is created on each bind, so rows that are recycled always
            // show the current group's beans.
            conflictList.setAdapter(new NestFullListViewAdapter<CourseConflictBean>(R.layout.item_conflict_node, item.conflictBeans) {
                @Override
                public void onBind(int pos, CourseConflictBean bean, NestFullViewHolder holder) {

                    // The time range shows the full start date, weekday and time, but only the
                    // hour and minute of the end.
                    holder.setText(R.id.className, String.format("%s(%s)", bean.getClassName(), bean.getClassTypeName()));
                    holder.setText(R.id.timeInfo, String.format("%s ~ %s",
                            DateUtils.getRuleTime(bean.getStartTime(), "yyyy.MM.dd EEE HH:mm"),
                            DateUtils.getRuleTime(bean.getEndTime(), "HH:mm")));
                    // The classroom is drawn in color_FE6B61 only when this bean's conflict is the
                    // classroom itself. A missing classroom always gets placeholder text in that
                    // same color.
                    if (!TextUtils.isEmpty(bean.getClassRoomName())) {
                        holder.setText(R.id.classroom, bean.getClassRoomName());
                        holder.setTextColor(R.id.classroom, "classRoom".equals(bean.getConflict()) ? getResources().getColor(R.color.color_FE6B61) : getResources().getColor(R.color.color_505968FF));
                    } else {
                        holder.setText(R.id.classroom, "暂无上课教室");
                        holder.setTextColor(R.id.classroom, getResources().getColor(R.color.color_FE6B61));
                    }
                    // INVISIBLE keeps the edit control's space in the layout while hiding it.
                    holder.getView(R.id.editException).setVisibility(View.INVISIBLE);
                    if (bean.getTeachers() != null && !bean.getTeachers().isEmpty()) {
                        FlowLayout teacher = holder.getView(R.id.flowLayout);
                        View teacherSummary = holder.getView(R.id.dialog_course_tips_teacher);
                        teacher.setVisibility(View.VISIBLE);
                        teacherSummary.setVisibility(View.GONE);
                        // The flow layout is cleared before teacher views are added, so rebinding
                        // the same node does not stack duplicate teacher views.
                        teacher.removeAllViews();
                        for (CourseConflictBean.TeachersBean bean1 : bean.getTeachers()) {
                            CourseTeacherViewSmall view = new CourseTeacherViewSmall(getContext());
                            view.setConflictData(bean1);
                            teacher.addView(view);
                        }
                    } else {
                        FlowLayout teacher = holder.getView(R.id.flowLayout);
                        View teacherSummary = holder.getView(R.id.dialog_course_tips_teacher);
                        // With no teachers, the summary view replaces the flow layout.
                        teacherSummary.setVisibility(View.VISIBLE);
                        teacher.setVisibility(View.GONE);
                    }
                }
            });
        }
    }
}
