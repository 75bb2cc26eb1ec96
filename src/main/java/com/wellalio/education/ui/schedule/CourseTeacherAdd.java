/*
 * Lets the user choose teachers for a course, then moves on to setting their hour fees. loadData
 * reads the required CourseParam and any earlier selection, then loads every teacher into beans
 * through TeacherViewModel. initData copies beans into the displayed list, marks earlier choices
 * by id, and addSpellSort adds letter header rows. Tapping a row toggles its select flag, and
 * updateCheck rebuilds the chip strip from beans; tapping a chip clears that flag. Search filters
 * by name, the side bar jumps to a letter, and "next" carries fees over and routes to
 * CourseTeacherSetting.
 */
package com.wellalio.education.ui.schedule;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.wellalio.education.R;
import com.wellalio.education.base.BaseActivity;
import com.wellalio.education.base.BaseApplication;
import com.wellalio.education.bean.CourseParam;
import com.wellalio.education.bean.TeacherListBean;
import com.wellalio.education.config.ToolBarConfig;
import com.wellalio.education.print.ToastUtil;
import com.wellalio.education.ui.classes.adapter.ClassesTeacherCheckAdapter;
import com.wellalio.education.ui.classes.adapter.ClassesTeacherSelectAdapter;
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

@Route(path = "/App/Schedule/CourseTeacherAdd")
public class CourseTeacherAdd extends BaseActivity {

    private SearchEditText et;
    private TextView btn_right;
    private MyRecyclerView recyclerView;
    /**
     * Letter index beside the list; choosing a letter scrolls to the first row with that sort
     * letter.
     */
    private WaveSideBar sideBar;

    /**
     * Horizontal strip of chips for the teachers selected so far, backed by list_check.
     */
    private MyRecyclerView recyclerView_check;

    /**
     * beans holds the full loaded list, and list is what is shown: beans or a search subset, plus
     * letter header rows. list_check holds the selected rows of beans.
     */
    private List<TeacherListBean> beans; //老师集合

    private ClassesTeacherSelectAdapter adapter;
    /**
     * The adapter's backing list mixes teacher rows with header rows of item type 1 added by
     * addSpellSort.
     */
    private List<TeacherListBean> list = new ArrayList<>();

    private ClassesTeacherCheckAdapter adapter_check;
    /**
     * Holds the same objects as beans, which lets a chip tap find its teacher by reference.
     */
    private List<TeacherListBean> list_check = new ArrayList<>();

    //已选老师列表
    private ArrayList<TeacherListBean> selectTeacherList = new ArrayList<>();

    /**
     * Required for this screen: loadData closes it when the extra is missing. Its teacher list
     * supplies fees already entered.
     */
    private CourseParam param;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_course_teacher_add;
    }

    @Override
    protected ToolBarConfig getToolBarConfig(Bundle savedInstanceState) {

        ToolBarConfig toolBarConfig = new ToolBarConfig();
        toolBarConfig.title = "添加老师";
        return toolBarConfig;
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

        btn_right.setText("下一步");
        btn_right.setTextColor(BaseApplication.getResColor(R.color.color_blue));

        recyclerView.setVertical();
        adapter = new ClassesTeacherSelectAdapter(list);
        recyclerView.setAdapter(adapter);

        // Horizontal spacing between chips in the selected-teacher strip.
        recyclerView_check.addItemDecoration(new HorizontalDecoration(ScreenUtil.getPxByDp(20)));  //分割线
        recyclerView_check.setHorizontal();
        adapter_check = new ClassesTeacherCheckAdapter(list_check);
        recyclerView_check.setAdapter(adapter_check);

        //条目点击事件
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {

                // Guards against positions beyond the list, which can happen after a search or
                // reload shrinks it.
                if (list == null || position >= list.size() || list.get(position) == null) {
                    return;
                }

                // Header rows stand for a letter, not a teacher, so they cannot be selected.
                if (list.get(position).getItemType() == 1) {
                    //标题
                    return;
                }

                // The bean is the same object held in beans, so updateCheck sees the toggle at
                // once. Only this row needs redrawing.
                list.get(position).setSelect(!list.get(position).isSelect());
                adapter.notifyItemChanged(position);
                updateCheck();
            }
        });

        //条目点击事件
        recyclerView_check.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {

                // Tapping a chip deselects that teacher. Beans are matched by reference, so only
                // the same object in beans is cleared.
                if (list_check == null || position >= list_check.size()) {
                    return;
                }

                TeacherListBean bean = list_check.get(position);
                // beans is non-null whenever a chip exists, because list_check is filled only from
                // beans.
                for (TeacherListBean b : beans) {
                    if (bean == b) {
                        b.setSelect(false);
                    }
                }

                // The outer adapter is named explicitly because the parameter called adapter
                // shadows it. The whole list is redrawn since the teacher's row position is not
                // known.
                CourseTeacherAdd.this.adapter.notifyDataSetChanged();
                updateCheck();
            }
        });
        btn_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forwards the selected teachers in the order they appear in beans.
                ArrayList<TeacherListBean> teacherListBeans = new ArrayList<>();
                for (TeacherListBean selected : list_check) {
                    // A teacher kept from an earlier round gets back its old fee. If param holds
                    // id "a" with fee "100" and "a" is selected again with the same name, "100" is
                    // copied onto it.
                    if (param.getTeacherList() != null) {
                        for (TeacherListBean previous : param.getTeacherList()) {

                            if (previous.get_id().equals(selected.get_id()) && selected.getName().equals(previous.getName())) {
                                //设置课时费
                                selected.setHourFee(previous.getHourFee());
                            }
                        }
                    }
                    teacherListBeans.add(selected);
                }

                // CLEAR_TOP makes an existing CourseTeacherSetting in the back stack take this
                // request, with the screens above it removed. Then this screen closes.
                ARouter.getInstance().build("/App/Schedule/CourseTeacherSetting")
                        .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .withSerializable("param", param)
                        .withSerializable("selectTeacherList", teacherListBeans)
                        .navigation(getContext());

                baseFinish();


            }
        });
        et.setOnSearchListener(new SearchEditText.OnSearchListener() {
            @Override
            public void onSearchTextChange() {

                // Runs on every text change, so the list always matches the current text.
                String s = et.getText().toString();
                search(s);
            }
        });

        sideBar.setOnSelectIndexItemListener(new WaveSideBar.OnSelectIndexItemListener() {
            @Override
            public void onSelectIndexItem(String letter) {
                if (list == null || list.isEmpty()) {
                    return;
                }

                // Finds the first row whose sort letter matches and adds the adapter's header view
                // count so the scroll target lines up. With no match, nothing scrolls.
                int size = list.size();
                for (int i = 0; i < size; i++) {
                    TeacherListBean bean = list.get(i);
                    if (bean == null) {
                        continue;
                    }

                    if (TextUtils.equals(bean.getSortLetters(), letter)) {
                        recyclerView.scrollToPositionWithOffset(i + adapter.getHeaderLayoutCount());
                        return;
                    }
                }
            }
        });
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {

        // Without param, fees cannot be carried over, so the screen shows an error and closes.
        param = (CourseParam) getIntent().getSerializableExtra("param");
        if (param == null) {

            ToastUtil.show(R.string.tips_error);
            baseFinish();
            return;
        }

        // An explicit selection from the intent wins. Only when it is absent do param's teachers
        // seed the selection.
        ArrayList<TeacherListBean> selectTeacherList2 = (ArrayList<TeacherListBean>) getIntent().getSerializableExtra("selectTeacherList");
        if (selectTeacherList2 != null) {

            selectTeacherList.addAll(selectTeacherList2);
        } else if (param.getTeacherList() != null) {
            selectTeacherList.addAll(param.getTeacherList());
        }
        // Dismissed in onChanged once the teacher list arrives.
        showLoading();
        TeacherViewModel teacherViewModel = ViewModelProviders.of(this).get(TeacherViewModel.class);
        teacherViewModel.teacherList("teacher").observe(this, new Observer<List<TeacherListBean>>() {
            @Override
            public void onChanged(@Nullable List<TeacherListBean> teacherListBeans) {

                dismissLoading();

                // Replaced as a whole and may be null; initData and updateCheck both handle null.
                beans = teacherListBeans;

                initData();
            }
        });
    }

    /**
     * Rebuilds the displayed list from beans. Server beans are different objects from the seeded
     * ones, so selections are matched by id. selectTeacherList is emptied after its ids are read,
     * so seeding happens on the first call only. Later calls, such as clearing the search, keep
     * the flags already set on the beans.
     */
    private void initData() {

        boolean isDataOK = beans != null && !beans.isEmpty();

        list.clear();
        if (isDataOK) {

            list.addAll(beans);
        }

        List<String> select_ids = new ArrayList<>();
        if (selectTeacherList != null) {
            for (TeacherListBean bean : selectTeacherList) {

                select_ids.add(bean.get_id());
            }
            selectTeacherList.clear();
        }
        for (TeacherListBean bean : list) {
            // Beans without an id can never match a seeded selection.
            if (bean == null || TextUtils.isEmpty(bean.get_id())) {
                continue;
            }
            if (select_ids.contains(bean.get_id())) {
                bean.setSelect(true);
            }
        }

        // Header rows are added to list only, never to beans.
        addSpellSort();
        adapter.notifyDataSetChanged();
        updateCheck();
    }

    /**
     * Built from beans rather than list, so teachers hidden by a search still show as chips. With
     * 3 selected, the label reads "已选择 3 人"; with none, the label and strip are hidden.
     */
    private void updateCheck() {
        list_check.clear();
        if (beans != null) {
            for (TeacherListBean bean : beans) {
                if (bean.isSelect()) {
                    list_check.add(bean);
                }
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

    /**
     * Empty text restores the full list through initData. Otherwise the match is a case-sensitive
     * substring of the name. Selection flags are left alone, so updateCheck is not needed.
     */
    private void search(String s) {
        if (TextUtils.isEmpty(s)) {
            initData();
            return;
        }

        list.clear();
        if (beans != null) {
            for (TeacherListBean bean : beans) {
                if (bean == null || TextUtils.isEmpty(bean.getName())) {
                    continue;
                }
                if (bean.getName().contains(s)) {
                    list.add(bean);
                }
            }
        }

        addSpellSort();
        adapter.notifyDataSetChanged();

    }

    /**
     * Gives each teacher a sort letter: the uppercased first character of the parser's spelling of
     * the name. Empty names, and spellings that do not start with A–Z, go under "#". One header
     * bean of item type 1 is added for each distinct letter, then the list is sorted.
     */
    private void addSpellSort() {

        if (list == null) {
            return;
        }

        List<String> spells = new ArrayList<>();
        CharacterParser parser = CharacterParser.getInstance();
        for (TeacherListBean bean : list) {
            if (bean == null) {
                continue;
            }

            if (TextUtils.isEmpty(bean.getName())) {
                bean.setSortLetters("#");
                if (!spells.contains("#")) {
                    spells.add("#");
                }
                continue;
            }

            // If getSelling returns "wang", the letter is "W".
            String pinyin = parser.getSelling(bean.getName()).substring(0, 1).toUpperCase();

            // Only a single uppercase Latin letter counts as a section. Anything else, such as a
            // digit, falls into "#".
            if (pinyin.matches("[A-Z]")) {
                bean.setSortLetters(pinyin.toUpperCase());
            } else {
                bean.setSortLetters("#");
            }

            if (!spells.contains(bean.getSortLetters())) {
                spells.add(bean.getSortLetters());
            }
        }

        for (String s : spells) {
            TeacherListBean spellBean = new TeacherListBean();
            spellBean.setSortLetters(s);
            spellBean.setItemType(1);
            if (TextUtils.equals(s, "#")) {
                list.add(spellBean);
            } else {
                list.add(0, spellBean);
            }
        }

        // SpellComparator sets the final order, including where header rows land relative to their
        // teachers.
        SpellComparator comparator = new SpellComparator();
        Collections.sort(list, comparator);
    }

}
