/*
 * Search screen for students, teachers and classes. While the box is empty it shows the saved
 * search history as tappable chips. Any non-empty text hides the history and runs a search through
 * MainViewModel, whose result is split into one row per non-empty category for MainSearchAdapter.
 * Pressing Enter records the query in history. A sequence counter keeps late answers from
 * replacing newer ones, and a row's "more" button opens the full list for that category with the
 * current keywords.
 */
package com.wellalio.education.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.wellalio.education.R;
import com.wellalio.education.base.BaseActivity;
import com.wellalio.education.bean.MainSearchBean;
import com.wellalio.education.config.HistoryHelper;
import com.wellalio.education.config.ToolBarConfig;
import com.wellalio.education.db.SearchHistoryDb;
import com.wellalio.education.view.EmptyView;
import com.wellalio.education.view.SearchEditText;
import com.wellalio.education.view.SearchTextView;
import com.wellalio.education.view.pulltorefresh.MyRecyclerView;
import com.google.android.material.internal.FlowLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索
 */
@Route(path = "/App/Common/MainSearch")
public class MainSearch extends BaseActivity implements View.OnClickListener {

    private SearchEditText et;
    private TextView btn_close;
    private MyRecyclerView recyclerView;
    private FlowLayout flowLayout;

    private MainSearchAdapter adapter;
    /**
     * Shared with the adapter by reference; search() clears and refills it in place and then
     * notifies the adapter.
     */
    private List<MainSearchBean> list = new ArrayList<>();
    /**
     * Counts the searches started. Each search captures its own value so that late answers from
     * earlier queries can be recognised.
     */
    private int searchSeq;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_main_search;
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
        recyclerView.setVertical();
        recyclerView.addVerticalItemDecoration();
        adapter = new MainSearchAdapter(list);
        recyclerView.setAdapter(adapter);
        // The empty view stays off until the first result arrives, so "no results" is not shown
        // before anything has been searched.
        adapter.setEmptyView(EmptyView.inflater(getContext()));
        adapter.isUseEmpty(false);
        // type is the category string the adapter passes ("classes", "student" or "teacher"). The
        // keywords are read from the box at click time, not when the row was bound.
        adapter.setListener(new MainSearchAdapter.MoreListener() {
            @Override
            public void omMoreClick(String type) {
                ARouter.getInstance()
                        .build("/App/Common/MainSearchMore")
                        .withString("type", type)
                        .withString("keywords", et.getText().toString())
                        .navigation();
            }
        });

        btn_close.setOnClickListener(this);
        findViewById(R.id.btn_clear).setOnClickListener(this);

        //监听回车键
        et.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                //自定义处理事件
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                    if (!TextUtils.isEmpty(et.getText().toString().trim())) {
                        HistoryHelper.addSearch(HistoryHelper.SOURCE.MAIN, et.getText().toString().trim());
                        hideSoftInput();
                    } else {
                        return false;
                    }
                }
                return false;
            }
        });

        et.setOnSearchListener(new SearchEditText.OnSearchListener() {
            @Override
            public void onSearchTextChange() {
                // Whitespace-only input counts as empty and brings the history back.
                if (TextUtils.isEmpty(et.getText().toString().trim())) {
                    recyclerView.setVisibility(View.GONE);
                    setVisibility(R.id.layout_history, View.VISIBLE);
                    loadHistory();
                } else {
                    search();
                    recyclerView.setVisibility(View.VISIBLE);
                    setVisibility(R.id.layout_history, View.GONE);
                }
            }
        });
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        // The screen starts on the history view; no search runs until text is entered.
        loadHistory();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_close:
                baseFinish();
                break;
            case R.id.btn_clear:
                //清空搜索记录
                HistoryHelper.clearSearch(HistoryHelper.SOURCE.MAIN);
                loadHistory();
                break;
            default:
                break;
        }
    }

    private void loadHistory() {
        // The chips are rebuilt from scratch on each call, so repeated calls never duplicate them.
        flowLayout.removeAllViews();
        List<SearchHistoryDb> searchHistory = HistoryHelper.getSearchHistory(HistoryHelper.SOURCE.MAIN);
        // INVISIBLE rather than GONE keeps the button's space in the layout.
        setVisibility(R.id.btn_clear, searchHistory.isEmpty() ? View.INVISIBLE : View.VISIBLE);
        for (SearchHistoryDb b : searchHistory) {
            SearchTextView tv = new SearchTextView(getContext());
            tv.setText(b.getContent());
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v instanceof TextView) {
                        // Puts the chip text back into the search box.
                        et.setText(((TextView) v).getText());
                    }
                }
            });
            flowLayout.addView(tv);
        }
    }

    private void search() {
        // ViewModelProviders returns the same MainViewModel instance for this activity on every
        // call, but each search still adds its own observer.
        MainViewModel model = ViewModelProviders.of(this).get(MainViewModel.class);
        // Example: typing "ab" and then "abc" starts searches 1 and 2. If search 1 answers last,
        // its seq of 1 no longer equals searchSeq 2, so it is ignored.
        final int seq = ++searchSeq;
        model.search(et.getText().toString().trim())
                .observe(this, new Observer<MainSearchBean>() {
                    @Override
                    public void onChanged(MainSearchBean data) {
                        // Only the answer to the latest query fills the list.
                        if (seq != searchSeq) {
                            return;
                        }
                        // A null answer leaves the list cleared, which brings up the empty view.
                        boolean isList = data != null;
                        adapter.isUseEmpty(true);
                        list.clear();
                        if (isList) {
                            // Each non-empty category becomes its own row holding only that
                            // category, in the order students, teachers, classes. For example, two
                            // students and no teachers or classes give one row; three empty
                            // categories give none.
                            if (data.getStudents() != null && !data.getStudents().isEmpty()) {
                                MainSearchBean item = new MainSearchBean();
                                item.setStudents(data.getStudents());
                                list.add(item);
                            }
                            if (data.getTeachers() != null && !data.getTeachers().isEmpty()) {
                                MainSearchBean item = new MainSearchBean();
                                item.setTeachers(data.getTeachers());
                                list.add(item);
                            }
                            if (data.getClasses() != null && !data.getClasses().isEmpty()) {
                                MainSearchBean item = new MainSearchBean();
                                item.setClasses(data.getClasses());
                                list.add(item);
                            }
                        }
                        adapter.notifyDataSetChanged();
                    }
                });
    }
}
