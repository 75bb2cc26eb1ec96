/*
 * Lets the user pick people for a class from a list fetched by classesAddList(classesId), grouped
 * under letter headers, and hands the picks back to the caller. loadData reads the classesId and
 * ClassesFilterParam extras and starts the fetch. Each result is stored in beans and passed to
 * initData, which rebuilds list, marks rows whose ids are already in param's classesTeacher list,
 * adds letter headers and refreshes the chip strip through updateCheck. list and list_check are
 * given to the two adapters once in viewLoaded and afterwards are only cleared and refilled in
 * place. Tapping the toolbar button writes list_check into param and returns param with RESULT_OK.
 */
package com.wellalio.education.ui.classes;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.wellalio.education.R;
import com.wellalio.education.base.BaseActivity;
import com.wellalio.education.bean.ClassesFilterParam;
import com.wellalio.education.bean.ClassesTypeListBean;
import com.wellalio.education.bean.SpellBean;
import com.wellalio.education.bean.TeacherListBean;
import com.wellalio.education.config.ToolBarConfig;
import com.wellalio.education.print.ToastUtil;
import com.wellalio.education.ui.classes.adapter.ClassesTeacherCheckAdapter;
import com.wellalio.education.ui.classes.adapter.ClassesTeacherSelectAdapter;
import com.wellalio.education.ui.student.StudentViewModel;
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
 * 添加学生
 */
@Route(path = "/App/Classes/ClassesStudentAdd")
public class ClassesStudentAdd extends BaseActivity {
    /**
     * Class id from the "classesId" extra; if it is missing or empty, loadData closes the screen
     * before fetching.
     */
    private String classesId;
    /**
     * Passed in and passed back: its classesTeacher list sets the starting selection and receives
     * the final picks.
     */
    private ClassesFilterParam param;
    /**
     * Rows in the main list: beans, or the search subset of them, plus header rows with item type
     * 1, sorted by SpellComparator.
     */
    private List<TeacherListBean> list = new ArrayList<>();
    /**
     * Selected rows shown in the horizontal strip and returned on confirm.
     */
    private List<TeacherListBean> list_check = new ArrayList<>();
    /**
     * Last full fetch result; search always filters from here, not from list.
     */
    private List<TeacherListBean> beans;

    private ClassesTeacherSelectAdapter adapter;
    private ClassesTeacherCheckAdapter adapter_check;
    private SearchEditText et;
    private MyRecyclerView recyclerView;
    private TextView btn_right;
    private WaveSideBar sideBar;
    private MyRecyclerView recyclerView_check;

    @Override
    protected ToolBarConfig getToolBarConfig(Bundle savedInstanceState) {
        ToolBarConfig config = new ToolBarConfig();
        config.title = "添加学生";
        return config;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_classes_student_add;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        et = findViewById(R.id.et);
        btn_right = findViewById(R.id.toolbar_common_tv_right);
        recyclerView = findViewById(R.id.recyclerView);
        sideBar = findViewById(R.id.classes_teacher_select_sideBar);
        recyclerView_check = findViewById(R.id.recyclerView_check);
    }

    @Override
    protected void viewLoaded(Bundle savedInstanceState) {
        btn_right.setText("确定");

        recyclerView.setVertical();
        adapter = new ClassesTeacherSelectAdapter(list);
        recyclerView.setAdapter(adapter);

        recyclerView_check.addItemDecoration(new HorizontalDecoration(ScreenUtil.getPxByDp(20)));
        recyclerView_check.setHorizontal();
        adapter_check = new ClassesTeacherCheckAdapter(list_check);
        recyclerView_check.setAdapter(adapter_check);
        //item点击
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Header rows (item type 1) are letter labels added by addSpellSort and cannot be
                // selected.
                if (list == null || position >= list.size() || list.get(position) == null || list.get(position).getItemType() == 1) {
                    return;
                }
                list.get(position).setSelect(!list.get(position).isSelect());
                adapter.notifyItemChanged(position);
                // updateCheck rebuilds list_check from the select flags, so the strip follows the
                // toggle.
                updateCheck();
            }
        });
        //item点击
        recyclerView_check.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (list_check == null || position >= list_check.size()) {
                    return;
                }
                // Matches by identity against list; if a search has hidden the tapped item, no row
                // matches and the item stays in the strip.
                TeacherListBean item = list_check.get(position);
                for (TeacherListBean i : list) {
                    if (item == i) {
                        i.setSelect(false);
                    }
                }
                ClassesStudentAdd.this.adapter.notifyDataSetChanged();
                updateCheck();
            }
        });
        btn_right.setOnClickListener(v -> {
            // Cleared first so the returned param holds exactly the current selection, each as a
            // new ClassesTypeListBean built from the row's id and name.
            param.getClassesTeacher().clear();
            for (TeacherListBean b : list_check) {
                ClassesTypeListBean item = new ClassesTypeListBean(b.get_id(), b.getName());
                param.getClassesTeacher().add(item);
            }
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("param", param);
            intent.putExtras(bundle);
            setResult(Activity.RESULT_OK, intent);
            baseFinish();
            baseCloseActivityAnim();
        });

        et.setOnSearchListener(() -> search(et.getText().toString()));
        // Scrolls to the first row whose sort letter equals the tapped index; the header count is
        // added because adapter positions include header views.
        sideBar.setOnSelectIndexItemListener(index -> {
            if (list == null || list.isEmpty()) {
                return;
            }
            int size = list.size();
            for (int i = 0; i < size; i++) {
                SpellBean spellBean = list.get(i);
                if (spellBean == null) {
                    continue;
                }
                if (TextUtils.equals(spellBean.getSortLetters(), index)) {
                    recyclerView.scrollToPositionWithOffset(i + adapter.getHeaderLayoutCount());
                    return;
                }
            }
        });
    }

    @Override
    protected void loadData(Bundle bundle) {
        // The observer runs for every value emitted, and each value replaces beans and rebuilds
        // the list via initData.
        classesId = getIntent().getStringExtra("classesId");
        param = (ClassesFilterParam) getIntent().getSerializableExtra("param");
        // Closing here before any fetch is what lets initData and the confirm button read param
        // without a null check.
        if (param == null || TextUtils.isEmpty(classesId)) {
            ToastUtil.show(R.string.tips_error);
            baseFinish();
            baseCloseActivityAnim();
            return;
        }
        showLoading();
        ViewModelProviders.of(this)
                .get(StudentViewModel.class)
                .classesAddList(classesId).observe(this, new Observer<List<TeacherListBean>>() {
            @Override
            public void onChanged(List<TeacherListBean> beans) {
                dismissLoading();
                ClassesStudentAdd.this.beans = beans;
                initData();
            }
        });
    }

    private void initData() {
        // A null or empty result leaves list empty, and addSpellSort then adds no headers.
        boolean isNoData = beans == null || beans.isEmpty();
        list.clear();
        if (!isNoData) {
            list.addAll(beans);
        }
        // Ids already in param are marked selected so earlier picks reappear; flags are only ever
        // set true here, so rows selected since then stay selected when initData runs again.
        List<String> select_id = new ArrayList<>();
        if (param.getClassesTeacher() != null) {
            for (ClassesTypeListBean classesType : param.getClassesTeacher()) {
                select_id.add(classesType.get_id());
            }
        }
        for (TeacherListBean b : list) {
            if (b == null || TextUtils.isEmpty(b.get_id())) {
                continue;
            }
            if (select_id.contains(b.get_id())) {
                b.setSelect(true);
            }
        }
        addSpellSort();
        adapter.notifyDataSetChanged();
        updateCheck();
    }

    /**
     * Keeps strip entries that are absent from list (for example hidden by a search), then appends
     * every selected row of list in list order. Example: A is selected, a search hides A, then B
     * is tapped; the strip becomes A, B and the label reads 2.
     */
    private void updateCheck() {
        List<TeacherListBean> temp = new ArrayList<>();
        for (TeacherListBean b : list_check) {
            if (!list.contains(b)) {
                temp.add(b);
            }
        }
        list_check.clear();
        list_check.addAll(temp);
        for (TeacherListBean b : list) {
            if (b.isSelect()) {
                list_check.add(b);
            }
        }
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

    private void search(String key) {
        // An empty key or no data restores the full list through initData, which also reapplies
        // the selection from param.
        if (TextUtils.isEmpty(key) || beans == null) {
            initData();
            return;
        }
        list.clear();
        // Plain substring match on the name; rows with null or empty names never match.
        for (TeacherListBean b : beans) {
            if (b != null && !TextUtils.isEmpty(b.getName())) {
                if (b.getName().contains(key)) {
                    list.add(b);
                }
            }
        }
        addSpellSort();
        adapter.notifyDataSetChanged();
    }

    /**
     * 设置拼音索引
     */
    private void addSpellSort() {
        // Gives each row a sort letter, adds one header row per distinct letter and sorts. It
        // assumes list holds no header rows yet; initData and search both clear list first,
        // otherwise headers would repeat.
        if (list == null) {
            return;
        }
        List<String> tempList = new ArrayList<>();
        CharacterParser instance = CharacterParser.getInstance();
        for (TeacherListBean bean : list) {
            if (bean == null) {
                continue;
            }

            if (TextUtils.isEmpty(bean.getName())) {
                // Rows with an empty name are filed under "#".
                bean.setSortLetters("#");
                if (!tempList.contains("#")) {
                    tempList.add("#");
                }
                continue;
            } else {
                final String pinyin = instance.getSelling(bean.getName());
                // The first character of the spelling is upper-cased; for example a spelling
                // starting with "li" gives "L", and anything outside A–Z falls to "#".
                String sortString = pinyin.substring(0, 1).toUpperCase();
                if (sortString.matches("[A-Z]")) {
                    bean.setSortLetters(sortString.toUpperCase());
                } else {
                    bean.setSortLetters("#");
                }
            }
            if (!tempList.contains(bean.getSortLetters())) {
                tempList.add(bean.getSortLetters());
            }
        }
        // A "#" header is appended and the others are inserted at the front; the final order is
        // then set by the sort below.
        for (String s : tempList) {
            TeacherListBean item = new TeacherListBean();
            item.setSortLetters(s);
            item.setItemType(1);
            if (TextUtils.equals(s, "#")) {
                list.add(item);
            } else {
                list.add(0, item);
            }
        }
        SpellComparator pinyinComparator = new SpellComparator();
        Collections.sort(list, pinyinComparator);
    }

}
