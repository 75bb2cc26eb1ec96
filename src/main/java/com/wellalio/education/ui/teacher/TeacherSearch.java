/*
 * Searches teachers as the user types and shows past search terms while the box is empty. Every
 * text change goes through afterTextChanged. Blank text (after trimming) hides the results and
 * rebuilds the history chips. Any other text sends a request through TeacherViewModel and shows
 * the results list. A term is saved to history only when Enter is released. Tapping a chip writes
 * its text back into the box, which starts a new search through the same watcher. The searchSeq
 * counter ties each reply to the query that caused it, so only the latest reply refills the shared
 * list.
 */
package com.wellalio.education.ui.teacher;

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
import com.wellalio.education.bean.TeacherListBean;
import com.wellalio.education.config.HistoryHelper;
import com.wellalio.education.config.ToolBarConfig;
import com.wellalio.education.db.SearchHistoryDb;
import com.wellalio.education.ui.teacher.adapter.TeacherListAdapter;
import com.wellalio.education.uitls.ScreenUtil;
import com.wellalio.education.view.EmptyView;
import com.wellalio.education.view.SearchEditText;
import com.wellalio.education.view.SearchTextView;
import com.wellalio.education.view.pulltorefresh.MyRecyclerView;
import com.wellalio.education.view.pulltorefresh.decoration.VerticalDecoration;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.android.material.internal.FlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 教师 - 搜索
 * TeacherSearch
 */
@Route(path = "/App/Teacher/TeacherSearch")
public class TeacherSearch extends BaseActivity implements View.OnClickListener, TextWatcher {

    private TeacherListAdapter adapter;
    /**
     * Backing list for adapter. search replaces its contents in place, and the item click handler
     * reads from it by position.
     */
    private List<TeacherListBean> list = new ArrayList<>();

    private SearchEditText et;
    private MyRecyclerView recyclerView;
    private TextView btn_close;
    private FlowLayout flowLayout;
    /**
     * Incremented by each search call; each request captures the value it received so that late
     * replies can tell they are stale.
     */
    private int searchSeq;


    @Override
    protected ToolBarConfig getToolBarConfig(Bundle savedInstanceState) {
        return new ToolBarConfig();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_teacher_search;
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
        recyclerView.addItemDecoration(new VerticalDecoration(ScreenUtil.getPxByDp(15)));
        adapter = new TeacherListAdapter(list);
        recyclerView.setAdapter(adapter);
        adapter.setEmptyView(EmptyView.inflater(getContext()));
        // Keeps the empty placeholder hidden until a reply arrives. search turns it on, so an
        // empty or failed result then shows it.
        adapter.isUseEmpty(false);
        et.addTextChangedListener(this);
        btn_close.setOnClickListener(this);
        findViewById(R.id.btn_clear).setOnClickListener(this);
        et.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acts only on key release, so one press saves one history entry. Returning false
                // in every branch lets the key event continue to other handlers.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                    if (TextUtils.isEmpty(et.getText().toString().trim())) {
                        return false;
                    }
                    HistoryHelper.addSearch(HistoryHelper.SOURCE.TEACHER, et.getText().toString().trim());
                    hideSoftInput();
                }
                return false;
            }

        });
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Ignores a click for a position the list no longer holds, for example after a
                // newer reply made the list shorter.
                if (list == null || position >= list.size() || list.get(position) == null) {
                    return;
                }
                // item type 1 is a header row
                if (list.get(position).getItemType() == 1) {
                    return;
                }
                TeacherListBean teacherListBean = list.get(position);
                ARouter.getInstance().build("/App/Teacher/TeacherDetails")
                        .withString("teacherId", teacherListBean.get_id())
                        .navigation();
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
        // Whitespace-only input counts as empty here, but search sends the untrimmed text, so "
        // ab" is queried with its leading spaces.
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

    private void search() {
        Map<String, String> map = new HashMap<>();
        map.put("searchKey", et.getText().toString());
        final int seq = ++searchSeq;
        // Each call returns a new LiveData, so every keystroke adds another observer; only the
        // response for the most recent query fills the list.
        ViewModelProviders.of(this).get(TeacherViewModel.class).search(map).observe(this, new Observer<List<TeacherListBean>>() {
            @Override
            public void onChanged(List<TeacherListBean> userList) {
                // Example: typing "a" and then "ab" makes requests 1 and 2. If reply 1 lands after
                // reply 2, its seq of 1 no longer equals searchSeq 2, so it is dropped.
                if (seq != searchSeq) {
                    return;
                }
                // The view model posts null on failure, and a null reply is handled like an empty
                // one: the list is cleared and the empty view shows.
                boolean hasData = userList != null && !userList.isEmpty();
                adapter.isUseEmpty(true);
                list.clear();
                if (hasData) {
                    list.addAll(userList);
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_close:
                baseFinish();
                break;
            case R.id.btn_clear:
                HistoryHelper.clearSearch(HistoryHelper.SOURCE.TEACHER);
                loadHistory();
                break;
        }
    }

    private void loadHistory() {
        // Clearing first means each call rebuilds the chips instead of adding duplicates. The
        // calls come on every blank text change and after the history is cleared.
        flowLayout.removeAllViews();
        List<SearchHistoryDb> allList = HistoryHelper.getSearchHistory(HistoryHelper.SOURCE.TEACHER);
        // INVISIBLE rather than GONE keeps the clear button's space in the layout when there is no
        // history.
        setVisibility(R.id.btn_clear, allList.isEmpty() ? View.INVISIBLE : View.VISIBLE);
        for (SearchHistoryDb searchHistoryDb : allList) {
            SearchTextView box = new SearchTextView(getContext());
            box.setText(searchHistoryDb.getContent());
            box.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v instanceof TextView) {
                        // Setting the text fires afterTextChanged, so tapping a chip both fills
                        // the box and runs the search.
                        et.setText(((TextView) v).getText());
                    }
                }
            });
            flowLayout.addView(box);
        }
    }
}
