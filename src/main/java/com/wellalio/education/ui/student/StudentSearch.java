/*
 * Searches students as the user types and shows the saved search history while the field is blank.
 * Every text change goes through afterTextChanged. Blank text hides the results grid and rebuilds
 * the history chips from HistoryHelper. Any other text calls search, which asks StudentViewModel
 * for matches and refills the list behind the grid's adapter. A sequence counter lets only the
 * newest query's reply update the list. Pressing Enter records the trimmed query in history and
 * hides the keyboard. Tapping a history chip puts its text back into the field, which starts a new
 * search.
 */
package com.wellalio.education.ui.student;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.wellalio.education.R;
import com.wellalio.education.base.BaseActivity;
import com.wellalio.education.bean.StudentListBean;
import com.wellalio.education.config.HistoryHelper;
import com.wellalio.education.config.ToolBarConfig;
import com.wellalio.education.db.SearchHistoryDb;
import com.wellalio.education.ui.classes.adapter.ClassesDetailsInfoStudentAdapter;
import com.wellalio.education.view.EmptyView;
import com.wellalio.education.view.SearchEditText;
import com.wellalio.education.view.SearchTextView;
import com.wellalio.education.view.pulltorefresh.MyRecyclerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.android.material.internal.FlowLayout;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/App/Student/StudentSearch")
public class StudentSearch extends BaseActivity implements View.OnClickListener, TextWatcher {

    private SearchEditText et;

    private TextView btn_close;

    private MyRecyclerView recyclerView;

    /**
     * Shared by reference with the adapter, so search clears and refills it in place instead of
     * replacing it.
     */
    private List<StudentListBean> list = new ArrayList<>();
    /**
     * Counts the queries issued by search; each reply compares the number it captured with this
     * one to detect that it is stale.
     */
    private int searchSeq;
    private ClassesDetailsInfoStudentAdapter adapter;

    private FlowLayout flowLayout;


    @Override
    protected int getContentViewId() {
        return R.layout.activity_student_search;
    }

    @Override
    protected ToolBarConfig getToolBarConfig(Bundle savedInstanceState) {
        return new ToolBarConfig();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        et = findViewById(R.id.et);
        btn_close = findViewById(R.id.btn_close);
        recyclerView = findViewById(R.id.recyclerView);
        flowLayout = findViewById(R.id.flowLayout);
    }

    @Override
    protected void viewLoaded(Bundle savedInstanceState) {
        // Lays results out five to a row.
        recyclerView.setGridLayout(5);
        adapter = new ClassesDetailsInfoStudentAdapter(list);
        recyclerView.setAdapter(adapter);
        adapter.setEmptyView(EmptyView.inflater(getContext()));
        // Keeps the empty view hidden until the first search reply arrives, so it doesn't appear
        // before anything has been searched.
        adapter.isUseEmpty(false);

        et.addTextChangedListener(this);
        btn_close.setOnClickListener(this);
        findViewById(R.id.btn_clear).setOnClickListener(this);

        //搜索过程
        et.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                //修改回车键功能
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                    // Blank queries such as "   " are never written to history.
                    if (TextUtils.isEmpty(et.getText().toString().trim())) {
                        return false;
                    }
                    HistoryHelper.addSearch(HistoryHelper.SOURCE.STUDENT, et.getText().toString().trim());
                    hideSoftInput();
                }

                return false;
            }
        });

        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Ignores taps on a position the list no longer holds, for example just after a
                // reply cleared it.
                if (list == null || position >= list.size() || list.get(position) == null) {
                    return;
                }
                // Items whose type is 1 open nothing; any other item opens StudentDetails, passing
                // its _id as studentId.
                if (list.get(position).getItemType() != 1) {
                    StudentListBean bean = list.get(position);
                    ARouter.getInstance().build("/App/Student/StudentDetails").withString("studentId", bean.get_id()).navigation();
                }
            }
        });
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        loadHistory();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Tests the trimmed text, so a field of only spaces counts as empty and shows history
        // instead of searching.
        if (TextUtils.isEmpty(et.getText().toString().trim())) {
            recyclerView.setVisibility(View.GONE);
            setVisibility(R.id.layout_history, View.VISIBLE);
            loadHistory();
        } else {
            // search reads the untrimmed text, so "  ab" is sent with its leading spaces.
            search();
            recyclerView.setVisibility(View.VISIBLE);
            setVisibility(R.id.layout_history, View.GONE);

        }
    }

    private void search() {
        // Worked case: typing "a" and then "ab" issues seq 1 and then 2. If the reply for "a"
        // arrives last, 1 != 2 and it is ignored.
        final int seq = ++searchSeq;
        // Each call creates a new LiveData observed by this activity, so earlier observers still
        // fire when their replies arrive; the seq check filters them out.
        ViewModelProviders.of(this).get(StudentViewModel.class).search(et.getText().toString())
                .observe(this, new Observer<List<StudentListBean>>() {
                    @Override
                    public void onChanged(List<StudentListBean> studentListBeans) {
                        // Only the answer to the latest query fills the list.
                        if (seq != searchSeq) {
                            return;
                        }
                        // A failed request posts null, which is treated like an empty result: the
                        // list is cleared and the now-enabled empty view shows.
                        boolean isNull = studentListBeans == null || studentListBeans.isEmpty();
                        adapter.isUseEmpty(true);
                        list.clear();
                        if (!isNull) {
                            list.addAll(studentListBeans);
                        }
                        adapter.notifyDataSetChanged();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_clear:
                // Clears the stored history, then rebuilds the chips so the flow layout and the
                // clear button match the empty store.
                HistoryHelper.clearSearch(HistoryHelper.SOURCE.STUDENT);
                loadHistory();
                break;
            case R.id.btn_close:
                baseFinish();
                break;
        }
    }


    private void loadHistory() {
        // Removes the old chips first. This method runs on load, on every return to blank text and
        // after clearing, so chips would otherwise pile up.
        flowLayout.removeAllViews();
        List<SearchHistoryDb> searchHistory = HistoryHelper.getSearchHistory(HistoryHelper.SOURCE.STUDENT);
        // INVISIBLE rather than GONE keeps the button's space in the layout when there is no
        // history.
        setVisibility(R.id.btn_clear, searchHistory.isEmpty() ? View.INVISIBLE : View.VISIBLE);
        for (SearchHistoryDb db : searchHistory) {
            SearchTextView searchTextView = new SearchTextView(getContext());
            searchTextView.setText(db.getContent());
            searchTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v instanceof TextView) {
                        CharSequence text = ((TextView) v).getText();
                        // Setting the text fires afterTextChanged, which runs the search for the
                        // chip's content.
                        et.setText(text);
                    }
                }
            });
            flowLayout.addView(searchTextView);
        }
    }


}
