/*
 * Renders search result rows, each normally holding one category (classes, students or teachers)
 * in a nested vertical list with its own adapter. While type is unset, as in MainSearch, which
 * never sets it, each nested list shows at most three entries and the section header is visible;
 * with type set, all entries are shown and the header is hidden. Tapping an entry opens its detail
 * page by id. The "more" button appears only when a category has more than three entries and
 * reports that category to the MoreListener. Rows are recycled, so the class-row touch listener is
 * kept in a view tag and removed on every rebind.
 */
package com.wellalio.education.ui;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.launcher.ARouter;
import com.wellalio.education.R;
import com.wellalio.education.base.BaseApplication;
import com.wellalio.education.bean.ClassesListBean;
import com.wellalio.education.bean.MainSearchBean;
import com.wellalio.education.bean.StudentListBean;
import com.wellalio.education.bean.TeacherListBean;
import com.wellalio.education.ui.classes.adapter.ClassesListAdapter;
import com.wellalio.education.uitls.ScreenUtil;
import com.wellalio.education.view.pulltorefresh.MyRecyclerView;
import com.wellalio.education.view.pulltorefresh.decoration.VerticalDecoration;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class MainSearchAdapter extends BaseQuickAdapter<MainSearchBean, BaseViewHolder> {

    /**
     * Receives the category of a pressed "more" button. It may stay null, in which case the button
     * does nothing.
     */
    private MoreListener listener;
    public void setListener(MoreListener listener) {
        this.listener = listener;
    }

    /**
     * Null or empty selects preview mode (three entries per category, header shown); any other
     * value selects full mode.
     */
    private String type;
    public void setType(String type) {
        this.type = type;
    }

    public MainSearchAdapter(@Nullable List<MainSearchBean> data) {
        super(R.layout.item_main_search, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MainSearchBean item) {
        //班级
        if (item.getClasses() != null) {
            classes(helper, item.getClasses());
        }
        //学生
        if (item.getStudents() != null) {
            student(helper, item.getStudents());
        }
        //老师
        if (item.getTeachers() != null) {
            teacher(helper, item.getTeachers());
        }
    }

    //班级
    private void classes(BaseViewHolder helper, List<ClassesListBean> list) {
        helper.setText(R.id.main_search_item_tv, "班级");
        helper.setText(R.id.main_search_item_btn, "更多班级");
        // Class rows get a gray drawable while student and teacher rows set white explicitly, so a
        // recycled row never keeps the other background.
        helper.setBackgroundRes(R.id.main_search_item_layout, R.drawable.bg_gray);
        MyRecyclerView recyclerView = (MyRecyclerView) helper.getView(R.id.main_search_student_item_recyclerView);
        recyclerView.setVertical();

        // In preview mode, five classes copy only the first three, and the "more" button shows
        // because 5 > 3; with type set, all five are copied.
        List<ClassesListBean> l = new ArrayList<>();
        for (ClassesListBean b : list) {
            if (l.size() >= 3 && TextUtils.isEmpty(type)) {
                break;
            }
            l.add(b);
        }
        // The nested list view is reused when the row is recycled. The tag records that the 15dp
        // spacing decoration is already added, so repeated binds do not stack it.
        if (recyclerView.getTag(R.id.main_search_student_item_recyclerView) == null) {
            recyclerView.addItemDecoration(new VerticalDecoration(ScreenUtil.getPxByDp(15), false));
            recyclerView.setTag(R.id.main_search_student_item_recyclerView, Boolean.TRUE);
        }
        ClassesListAdapter adapter = new ClassesListAdapter(l);
        recyclerView.setAdapter(adapter);
        // Removes the touch listener from an earlier bind before adding the new one; otherwise the
        // listeners would pile up and one tap could open several detail pages.
        clearClassesClick(recyclerView);
        // Class clicks go through a RecyclerView item touch listener rather than the nested
        // adapter, so the listener is kept in a tag under main_search_item_layout for later
        // removal.
        classesClick click = new classesClick(l);
        recyclerView.addOnItemTouchListener(click);
        recyclerView.setTag(R.id.main_search_item_layout, click);

        helper.setOnClickListener(R.id.main_search_item_btn, new moreClick("classes"));
        // Checks the full list, not the truncated copy, so the button signals entries that are
        // hidden.
        helper.setVisible(R.id.main_search_item_btn, list.size() > 3);
        helper.setGone(R.id.main_search_item_layout_top, TextUtils.isEmpty(type));
    }

    /**
     * Every category binder calls this, so a row that showed classes stops sending taps to class
     * details once it is rebound for students or teachers.
     */
    private void clearClassesClick(MyRecyclerView recyclerView) {
        Object old = recyclerView.getTag(R.id.main_search_item_layout);
        if (old instanceof classesClick) {
            recyclerView.removeOnItemTouchListener((classesClick) old);
            recyclerView.setTag(R.id.main_search_item_layout, null);
        }
    }

    private class classesClick extends com.chad.library.adapter.base.listener.OnItemClickListener {

        private List<ClassesListBean> list;

        public classesClick(List<ClassesListBean> list) {
            this.list = list;
        }

        @Override
        public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
            // Positions are checked against the copied, possibly truncated list that the nested
            // adapter shows; out-of-range positions and null entries are ignored.
            if (position >= list.size() || list.get(position) == null) {
                return;
            }
            // Class ids go as a Serializable extra, while student and teacher ids go as strings.
            ARouter.getInstance()
                    .build("/App/Classes/ClassesDetails")
                    .withSerializable("classesId", list.get(position).get_id())
                    .navigation();
        }
    }

    //学生
    private void student(BaseViewHolder helper, List<StudentListBean> list) {
        helper.setText(R.id.main_search_item_tv, "学生");
        helper.setText(R.id.main_search_item_btn, "更多学生");
        helper.setBackgroundColor(R.id.main_search_item_layout, BaseApplication.getResColor(R.color.colorWhite));
        MyRecyclerView recyclerView = (MyRecyclerView) helper.getView(R.id.main_search_student_item_recyclerView);
        recyclerView.setVertical();
        clearClassesClick(recyclerView);

        List<StudentListBean> l = new ArrayList<>();
        for (StudentListBean b : list) {
            if (l.size() >= 3 && TextUtils.isEmpty(type)) {
                break;
            }
            l.add(b);
        }
        MainSearchStudentAdapter adapter = new MainSearchStudentAdapter(l);
        recyclerView.setAdapter(adapter);
        // The listener belongs to the nested adapter created on this bind, so a rebind replaces it
        // and nothing needs removing.
        adapter.setOnItemClickListener(new studentClick(l));

        helper.setOnClickListener(R.id.main_search_item_btn, new moreClick("student"));
        helper.setVisible(R.id.main_search_item_btn, list.size() > 3);
        helper.setGone(R.id.main_search_item_layout_top, TextUtils.isEmpty(type));
    }

    private class studentClick implements BaseQuickAdapter.OnItemClickListener {

        private List<StudentListBean> list;

        public studentClick(List<StudentListBean> list) {
            this.list = list;
        }

        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            if (position >= list.size() || list.get(position) == null) {
                return;
            }
            ARouter.getInstance()
                    .build("/App/Student/StudentDetails")
                    .withString("studentId", list.get(position).get_id())
                    .navigation();
        }
    }

    //老师
    private void teacher(BaseViewHolder helper, List<TeacherListBean> list) {
        helper.setText(R.id.main_search_item_tv, "老师");
        helper.setText(R.id.main_search_item_btn, "更多老师");
        helper.setBackgroundColor(R.id.main_search_item_layout, BaseApplication.getResColor(R.color.colorWhite));
        MyRecyclerView recyclerView = (MyRecyclerView) helper.getView(R.id.main_search_student_item_recyclerView);
        recyclerView.setVertical();
        clearClassesClick(recyclerView);

        List<TeacherListBean> l = new ArrayList<>();
        for (TeacherListBean b : list) {
            if (l.size() >= 3 && TextUtils.isEmpty(type)) {
                break;
            }
            l.add(b);
        }
        MainSearchTeacherAdapter adapter = new MainSearchTeacherAdapter(l);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new teacherClick(l));

        helper.setOnClickListener(R.id.main_search_item_btn, new moreClick("teacher"));
        helper.setVisible(R.id.main_search_item_btn, list.size() > 3);
        helper.setGone(R.id.main_search_item_layout_top, TextUtils.isEmpty(type));
    }

    private class teacherClick implements BaseQuickAdapter.OnItemClickListener {

        private List<TeacherListBean> list;

        public teacherClick(List<TeacherListBean> list) {
            this.list = list;
        }

        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            if (position >= list.size() || list.get(position) == null) {
                return;
            }
            ARouter.getInstance()
                    .build("/App/Teacher/TeacherDetails")
                    .withString("teacherId", list.get(position).get_id())
                    .navigation();
        }
    }

    //查看更多
    private class moreClick implements View.OnClickListener {
        /**
         * The category sent to MoreListener: "classes", "student" or "teacher".
         */
        private String type;
        public moreClick(String type) {
            this.type = type;
        }
        @Override
        public void onClick(View v) {
            // The adapter's listener is read at click time, so a listener set after binding still
            // takes effect.
            if (listener != null) {
                listener.omMoreClick(type);
            }
        }
    }

    /**
     * MainSearch implements this to open the full results for the given category.
     */
    public interface MoreListener {
        void omMoreClick(String type);
    }

}
