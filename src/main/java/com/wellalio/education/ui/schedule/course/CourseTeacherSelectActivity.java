/*
 * Lets the user pick teachers from a list loaded through TeacherViewModel. Teachers passed in as
 * "selectTeacherList" are marked selected once, on the first non-empty load. The visible list is
 * rebuilt from the full list on load or when the search field is cleared, filtered by name while a
 * search is active, grouped under letter header rows and sorted, and a side bar jumps to a letter.
 * Chosen teachers are mirrored in a horizontal strip by updateCheck. The confirm button sends the
 * chosen teachers, with hour fees restored from the incoming entries, plus scheduletype and
 * actionType to CourseTeacherSetting.
 */
package com.wellalio.education.ui.schedule.course;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.blankj.utilcode.util.KeyboardUtils;
import com.wellalio.education.R;
import com.wellalio.education.base.BaseActivity;
import com.wellalio.education.base.BaseApplication;
import com.wellalio.education.bean.SpellBean;
import com.wellalio.education.bean.TeacherListBean;
import com.wellalio.education.config.ToolBarConfig;
import com.wellalio.education.ui.classes.adapter.ClassesTeacherCheckAdapter;
import com.wellalio.education.ui.classes.adapter.ClassesTeacherSelectAdapter;
import com.wellalio.education.ui.schedule.CourseTeacherSetting;
import com.wellalio.education.ui.teacher.TeacherViewModel;
import com.wellalio.education.uitls.CharacterParser;
import com.wellalio.education.uitls.ScreenUtil;
import com.wellalio.education.uitls.SpellComparator;
import com.wellalio.education.view.SearchEditText;
import com.wellalio.education.view.WaveSideBar;
import com.wellalio.education.view.pulltorefresh.MyRecyclerView;
import com.wellalio.education.view.pulltorefresh.decoration.HorizontalDecoration;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Its own click handler is empty; each control gets its own listener in viewLoaded.
 */
public class CourseTeacherSelectActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Full list as delivered by the view model. search filters from it, and initData restores from
     * it.
     */
    private List<TeacherListBean> beans;

    private MyRecyclerView recyclerView;
    private WaveSideBar sideBar;
    private SearchEditText et;
    private TextView btn_right;
    private ClassesTeacherSelectAdapter adapter;

    /**
     * Rows shown by the main adapter: teachers from beans plus header rows with item type 1 that
     * addSpellSort inserts.
     */
    private List<TeacherListBean> list = new ArrayList<>();


    private MyRecyclerView recyclerView_check;

    private ClassesTeacherCheckAdapter adapter_check;


    /**
     * Teachers currently chosen, shown in the horizontal strip. Its entries are the same objects
     * as in list and beans, so toggling a flag on one is seen by both lists.
     */
    private List<TeacherListBean> list_check = new ArrayList<>();

    @Override
    protected void onDestroy() {
        // The screen has a search field, so the keyboard is closed on exit.
        KeyboardUtils.hideSoftInput(this);
        super.onDestroy();
    }

    @Override
    protected ToolBarConfig getToolBarConfig(@Nullable Bundle savedInstanceState) {
        ToolBarConfig config = new ToolBarConfig();
        config.title = "添加老师";
        return config;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_course_teacher_add;
    }

    @Override
    public void onClick(View v) {

    }


    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        // Both fields are replaced with the intent values, which are null when the extras are
        // missing.
        scheduletype = getIntent().getStringExtra("scheduletype");
        actionType = getIntent().getStringExtra("actionType");

        et = findViewById(R.id.et);
        btn_right = findViewById(R.id.toolbar_common_tv_right);
        recyclerView = findViewById(R.id.recyclerView);
        sideBar = findViewById(R.id.classes_teacher_select_sideBar);
        recyclerView_check = findViewById(R.id.recyclerView_check);

    }

    /**
     * Teachers passed in by the caller. They are used for the first preselection and as the source
     * of hour fees on confirm.
     */
    ArrayList<TeacherListBean> selectTeacherList = new ArrayList<>();

    /**
     * Whether the caller's teachers have already been marked selected on the loaded list.
     */
    private boolean preselectApplied = false;


    /**
     * Forwarded unchanged to CourseTeacherSetting. The four constants below are the action types
     * callers pass in.
     */
    String scheduletype = "term";
    String actionType = CourseTeacherSelectActivity.actionType_create_term;
    public static final String actionType_create_free = "create_free";
    public static final String actionType_create_term = "create_term";
    public static final String actionType_edit_free = "edit_free";
    public static final String actionType_edit_term = "edit_term";

    @Override
    protected void viewLoaded(@Nullable Bundle savedInstanceState) {

        btn_right.setText("确定");
        btn_right.setTextColor(BaseApplication.getResColor(R.color.color_blue));

        recyclerView.setVertical();
        adapter = new ClassesTeacherSelectAdapter(list);
        recyclerView.setAdapter(adapter);


        recyclerView_check.addItemDecoration(new HorizontalDecoration(ScreenUtil.getPxByDp(20)));
        recyclerView_check.setHorizontal();
        adapter_check = new ClassesTeacherCheckAdapter(list_check);
        recyclerView_check.setAdapter(adapter_check);


        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Header rows (item type 1) cannot be selected.
                if (list == null || position > list.size() || list.get(position) == null || list.get(position).getItemType() == 1) {
                    return;
                }
                list.get(position).setSelect(!list.get(position).isSelect());
                adapter.notifyItemChanged(position);
                updateCheck();
            }
        });
        recyclerView_check.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (list_check == null || position > list_check.size()) {
                    return;
                }

                // Tapping a chosen teacher deselects the matching row in list, matched by object
                // identity, and updateCheck then rebuilds the strip.
                TeacherListBean teacherListBean_check = list_check.get(position);

                for (TeacherListBean teacherListBean : list) {
                    if (teacherListBean_check == teacherListBean) {
                        teacherListBean.setSelect(false);
                    }
                }
                CourseTeacherSelectActivity.this.adapter.notifyDataSetChanged();
                updateCheck();
            }
        });
        btn_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //选择的任课老师
                ArrayList<TeacherListBean> list = new ArrayList<TeacherListBean>();

                Intent intent = new Intent(CourseTeacherSelectActivity.this, CourseTeacherSetting.class);

                // A chosen teacher whose id and name both match a caller entry gets that entry's
                // hour fee, so fees set before opening the picker are kept.
                for (TeacherListBean list_check_bean : list_check) {
                    for (TeacherListBean selectTeacher : selectTeacherList) {
                        if (selectTeacher.get_id().equals(list_check_bean.get_id())) {
                            if (list_check_bean.getName().equals(selectTeacher.getName())) {
                                list_check_bean.setHourFee(selectTeacher.getHourFee());
                            }
                        }
                    }
                    list.add(list_check_bean);
                }
                //传递选择的任课老师
                intent.putExtra("selectTeacherList", list);

                intent.putExtra("scheduletype", scheduletype);
                intent.putExtra("actionType", actionType);

                startActivity(intent);
            }
        });

        et.setOnSearchListener(new SearchEditText.OnSearchListener() {
            @Override
            public void onSearchTextChange() {
                search(et.getText().toString());
            }
        });
        sideBar.setOnSelectIndexItemListener(new WaveSideBar.OnSelectIndexItemListener() {
            @Override
            public void onSelectIndexItem(String index) {
                if (list == null || list.isEmpty()) {
                    return;
                }
                // The view scrolls to the first row with the tapped letter, shifted by the
                // adapter's header count.
                int dataCount = list.size();
                for (int i = 0; i < dataCount; i++) {
                    SpellBean spellBean = list.get(i);
                    if (spellBean != null && TextUtils.equals(spellBean.getSortLetters(), index)) {
                        recyclerView.scrollToPositionWithOffset(i + adapter.getHeaderLayoutCount());
                        return;
                    }
                }
            }
        });

    }


    //获取选中老师的数据(目前)
    @Override
    protected void loadData(@Nullable Bundle savedInstanceState) {

        // Teachers passed by the caller are stored before the load starts, so initData can
        // preselect them when the data arrives.
        ArrayList<TeacherListBean> _selectTeacherList = (ArrayList<TeacherListBean>) getIntent().getSerializableExtra("selectTeacherList");

        if (_selectTeacherList != null)
            selectTeacherList.addAll(_selectTeacherList);


        showLoading();
        TeacherViewModel teacherViewModel = ViewModelProviders.of(this).get(TeacherViewModel.class);
        // Each emission replaces beans and rebuilds the list through initData.
        teacherViewModel.teacherList("teacher").observe(this, new Observer<List<TeacherListBean>>() {
            @Override
            public void onChanged(@Nullable List<TeacherListBean> teacherListBeans) {
                dismissLoading();
                beans = teacherListBeans;
                initData();
            }
        });
    }

    /**
     * Rebuilds list from beans, which removes any search filter. Preselection runs only until a
     * non-empty load has applied it. After that, spellBeans stays empty and only the user's own
     * toggles remain. For example, if A and B come in selected and the user deselects A, clearing
     * the search keeps A deselected.
     */
    private void initData() {
        boolean isEmpty = beans == null || beans.isEmpty();
        list.clear();
        if (!isEmpty) {
            list.addAll(beans);
        }
        List<String> spellBeans = new ArrayList<>();
        if (selectTeacherList != null && !preselectApplied)
            for (TeacherListBean bean : selectTeacherList) {
                spellBeans.add(bean.get_id());
            }
        for (TeacherListBean bean : list) {
            if (bean == null || TextUtils.isEmpty(bean.get_id()) || !spellBeans.contains(bean.get_id())) {
                continue;
            }
            bean.setSelect(true);
        }
        if (!isEmpty) {
            preselectApplied = true;
        }
        addSpellSort();
        adapter.notifyDataSetChanged();
        updateCheck();
    }

    //同步已选择的老师列表
    private void updateCheck() {

        // Chosen teachers missing from the current list, for example hidden by a search filter,
        // are kept so filtering does not drop them.
        List<TeacherListBean> another_list = new ArrayList<>();
        for (TeacherListBean bean : list_check) {
            if (!list.contains(bean)) {
                another_list.add(bean);
            }
        }

        //先清空
        list_check.clear();
        //保留不在当前列表中的已选数据
        list_check.addAll(another_list);


        //然后再选择了数据之后，根据选中状态，相应的移除或添加到右侧
        for (TeacherListBean teacherListBean : list) {
            if (teacherListBean.isSelect()) {
                if (!list_check.contains(teacherListBean)) {
                    list_check.add(teacherListBean);
                } else {
                    list_check.remove(teacherListBean);
                }
            }
        }

        // The strip and its count label are hidden when nothing is chosen. Otherwise the label
        // shows the number chosen.
        if (list_check.isEmpty()) {
            recyclerView_check.setVisibility(View.GONE);
            setVisibility(R.id.classes_teacher_select_tv_check, View.GONE);
        } else {
            recyclerView_check.setVisibility(View.VISIBLE);
            setVisibility(R.id.classes_teacher_select_tv_check, View.VISIBLE);
        }
        adapter_check.notifyDataSetChanged();
        setText(R.id.classes_teacher_select_tv_check, String.format("已选择 %d 人", list_check.size()));
    }

    /**
     * An empty query, or no data yet, restores the full list. Otherwise it keeps teachers whose
     * name contains the text, using String.contains, which is case-sensitive. The chosen strip is
     * not rebuilt here.
     */
    private void search(String name) {
        if (TextUtils.isEmpty(name) || beans == null) {
            initData();
            return;
        }
        list.clear();
        for (TeacherListBean bean : beans) {
            if (bean == null || TextUtils.isEmpty(bean.getName())) {
                continue;
            }
            if (!bean.getName().contains(name)) {
                continue;
            }
            list.add(bean);
        }
        addSpellSort();
        adapter.notifyDataSetChanged();
    }

    /**
     * Each call follows a list.clear and refill, so the header rows added here do not pile up. The
     * order shown is whatever SpellComparator gives.
     */
    private void addSpellSort() {
        if (list == null) {
            return;
        }
        List<String> mSortLetters = new ArrayList<>();
        CharacterParser characterParser = CharacterParser.getInstance();
        for (TeacherListBean bean : list) {
            if (bean == null) {
                continue;
            }
            // A teacher with no name goes under "#".
            if (TextUtils.isEmpty(bean.getName())) {
                bean.setSortLetters("#");
                if (!mSortLetters.contains("#")) {
                    mSortLetters.add("#");
                }
                continue;
            }
            // The group letter is the first character of getSelling's result, upper-cased. If it
            // returns "zhangsan" the letter is "Z", and anything outside A–Z goes under "#".
            String pinyin = characterParser.getSelling(bean.getName()).substring(0, 1).toUpperCase();
            if (pinyin.matches("[A-Z]")) {
                bean.setSortLetters(pinyin.toUpperCase());
            } else {
                bean.setSortLetters("#");
            }
            if (!mSortLetters.contains(bean.getSortLetters())) {
                mSortLetters.add(bean.getSortLetters());
            }
        }
        // 为每个首字母插入分组标题项
        for (String letters : mSortLetters) {
            TeacherListBean listBean = new TeacherListBean();
            listBean.setSortLetters(letters);
            listBean.setItemType(1);
            if (TextUtils.equals(letters, "#")) {
                list.add(listBean);
                continue;
            }
            list.add(0, listBean);
        }
        SpellComparator spellComparator = new SpellComparator();
        Collections.sort(list, spellComparator);
    }


}
