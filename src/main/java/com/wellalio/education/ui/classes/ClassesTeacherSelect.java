/*
 * Lets the user pick teachers from a list loaded through TeacherViewModel, filter it by name, jump
 * to an initial letter, and return the choice inside the ClassesFilterParam it was started with.
 * loadData reads that param and observes the teacher list. Each emission is stored in beans and
 * passed through initData, which rebuilds the shown rows, restores selection flags, adds letter
 * header rows and sorts. Selection is a flag on the TeacherListBean instances themselves, so list,
 * list_check and beans all refer to the same objects. Confirm copies list_check into the param and
 * finishes with RESULT_OK.
 */
package com.wellalio.education.ui.classes;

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

//老师(独立)选择
@Route(path = "/App/Classes/ClassesTeacherSelect")
public class ClassesTeacherSelect extends BaseActivity {

    private SearchEditText et;
    private TextView btn_right;
    private MyRecyclerView recyclerView, recyclerView_check;

    private WaveSideBar sideBar;

    private ClassesFilterParam param;

    /**
     * Rows shown in the main list: teacher beans taken from beans plus header beans of item type 1
     * made by addSpellSort; initData and search clear and rebuild it.
     */
    private List<TeacherListBean> list = new ArrayList<>();
    /**
     * Latest list from the view model, null until the first emission; updateCheck reads selection
     * flags from here, not from the filtered list.
     */
    private List<TeacherListBean> beans;

    private ClassesTeacherSelectAdapter adapter;
    private ClassesTeacherCheckAdapter adapter_check;

    /**
     * Chosen teachers in beans order, rebuilt from scratch by updateCheck and shown in the
     * horizontal strip.
     */
    private List<TeacherListBean> list_check = new ArrayList<>();

    /**
     * Stays false until an emission with at least one teacher has been handled; until then
     * initData takes the preselected ids from param, and afterwards from list_check, so a later
     * emission keeps the user's current picks.
     */
    private boolean selectionLoaded;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_classes_teacher_select;
    }

    @Override
    protected ToolBarConfig getToolBarConfig(Bundle savedInstanceState) {
        ToolBarConfig config = new ToolBarConfig();
        config.title = "老师筛选";
        return config;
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

        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (list == null || position > list.size()) return;
                else if (list.get(position) != null) {
                    // Letter header rows carry item type 1 and cannot be selected.
                    if (list.get(position).getItemType() == 1) return;
                    // Flipping the flag on the shared instance is enough for updateCheck to see it
                    // through beans.
                    list.get(position).setSelect(!list.get(position).isSelect());
                    adapter.notifyItemChanged(position);
                    //更新选中内容
                    updateCheck();
                }
            }
        });

        recyclerView_check.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                //删除
                if (list_check == null || position > list_check.size()) return;
                // Tapping a teacher in the strip unselects it.
                TeacherListBean bean = list_check.get(position);
                // Matches by reference because list_check holds the same instances as beans. The
                // whole list is refreshed because the bean's row position in list is not known
                // here.
                for (TeacherListBean b : beans) if (bean == b) b.setSelect(false);
                // Refers to the outer main-list adapter; the listener's own adapter parameter is
                // the strip's adapter.
                ClassesTeacherSelect.this.adapter.notifyDataSetChanged();
                updateCheck();
            }
        });

        btn_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //确定
                param.getClassesTeacher().clear();
                for (TeacherListBean b : list_check) {
                    ClassesTypeListBean bean = new ClassesTypeListBean(b.get_id(), b.getName());
                    param.getClassesTeacher().add(bean);
                }
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("param", param);
                intent.putExtras(bundle);
                ClassesTeacherSelect.this.setResult(RESULT_OK, intent);
                ClassesTeacherSelect.this.baseFinish();
                ClassesTeacherSelect.this.baseCloseActivityAnim();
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
                // Scrolls to the first row whose sort letter equals the tapped index; the
                // adapter's header views are counted so the row offset matches adapter positions.
                if (list == null || list.isEmpty()) return;
                int count = list.size();
                for (int i = 0; i < count; i++) {
                    SpellBean bean = list.get(i);
                    if (bean != null && TextUtils.equals(bean.getSortLetters(), index)) {
                        //找到了
                        recyclerView.scrollToPositionWithOffset(i + adapter.getHeaderLayoutCount());
                        break;
                    }
                }
            }
        });
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        // Without a param there is nothing to return into, so the screen shows an error toast and
        // closes with no result.
        param = (ClassesFilterParam) getIntent().getSerializableExtra("param");
        if (param == null) {
            ToastUtil.show(R.string.tips_error);
            baseFinish();
            baseCloseActivityAnim();
            return;
        }
        showLoading();
        // The observer may fire more than once; each call replaces beans and runs initData again.
        ViewModelProviders.of(this).get(TeacherViewModel.class).teacherList("teacher").observe(this,
                new Observer<List<TeacherListBean>>() {
                    @Override
                    public void onChanged(List<TeacherListBean> beans) {
                        dismissLoading();
                        ClassesTeacherSelect.this.beans = beans;
                        initData();
                    }
                });
    }

    //初始化
    private void initData() {
        boolean hasTeachers = beans != null && !beans.isEmpty();

        list.clear();
        if (hasTeachers) list.addAll(beans);

        //判断被选中条目
        List<String> ids = new ArrayList<>();
        if (!selectionLoaded) {
            if (param.getClassesTeacher() != null)
                for (ClassesTypeListBean b : param.getClassesTeacher())
                    ids.add(b.get_id());
            // An empty or null first emission leaves the flag false, so the preselection from
            // param is still used once real teachers arrive.
            selectionLoaded = hasTeachers;
        } else for (TeacherListBean b : list_check) ids.add(b.get_id());

        // This loop only sets flags to true, using the ids in param on first load, then the
        // current selection.
        for (TeacherListBean b : list) if (b != null && !TextUtils.isEmpty(b.get_id()) && ids.contains(b.get_id())) b.setSelect(true);

        // Header rows are added after flags are restored, so they never match an id.
        addSpellSort();
        adapter.notifyDataSetChanged();

        //更新选中内容
        updateCheck();
    }

    /**
     * Rebuilding from beans rather than list means picks hidden by a search still count: with A
     * and B selected and a search showing only A, the strip still shows both and the label reads
     * 2.
     */
    private void updateCheck() {
        list_check.clear();
        if (beans != null) for (TeacherListBean b : beans)
            if (b != null && b.isSelect()) list_check.add(b);

        if (list_check.isEmpty()) { //没选中老师
            recyclerView_check.setVisibility(View.GONE);
            setVisibility(R.id.classes_teacher_select_tv_check, View.GONE);
        } else {
            recyclerView_check.setVisibility(View.VISIBLE);
            setVisibility(R.id.classes_teacher_select_tv_check, View.VISIBLE);
        }
        adapter_check.notifyDataSetChanged();
        setText(R.id.classes_teacher_select_tv_check, String.format("已选择 %d 人", list_check.size()));
    }

    //搜索
    private void search(String name) {
        // An empty query goes through initData, which restores the full list and reapplies the
        // current selection.
        if (TextUtils.isEmpty(name)) {
            initData();
            return;
        }

        list.clear();
        // Case-sensitive substring match on the name; flags are unchanged, so updateCheck is not
        // needed here.
        if (beans != null) for (TeacherListBean bean : beans)
            if (bean != null && !TextUtils.isEmpty(bean.getName()) && bean.getName().contains(name))
                list.add(bean);

        addSpellSort();
        adapter.notifyDataSetChanged();
    }

    //添加首字母，排序
    private void addSpellSort() {
        // Sets each teacher's sort letter to the upper-cased first character of its
        // CharacterParser spelling, using "#" for empty names and anything outside A to Z, then
        // adds one header bean per distinct letter before sorting with SpellComparator. For names
        // "Li", "" and "Wang" the letters are L, # and W, giving three headers.
        if (list == null) return;

        List<String> letters = new ArrayList<>();

        //查找出所有的首字母
        CharacterParser pinyin = CharacterParser.getInstance();
        for (TeacherListBean bean : list) {
            if (bean == null) continue;
            if (TextUtils.isEmpty(bean.getName())) {
                bean.setSortLetters("#");
                if (!letters.contains("#")) letters.add("#");
                continue;
            } else { //区分中文,英文
                String string = pinyin.getSelling(bean.getName());
                string = string.substring(0, 1).toUpperCase();
                if (string.matches("[A-Z]")) bean.setSortLetters(string.toUpperCase());
                else bean.setSortLetters("#");
            }
            if (!letters.contains(bean.getSortLetters())) letters.add(bean.getSortLetters());
        }

        //添加序列
        for (String s : letters) {
            TeacherListBean bean = new TeacherListBean();
            bean.setSortLetters(s);
            bean.setItemType(1);
            // The "#" header is appended and letter headers are inserted at the front; the final
            // order comes from the sort below.
            if (TextUtils.equals(s, "#")) list.add(bean);
            else list.add(0, bean);
        }

        SpellComparator comper = new SpellComparator();
        Collections.sort(list, comper);
    }

}
