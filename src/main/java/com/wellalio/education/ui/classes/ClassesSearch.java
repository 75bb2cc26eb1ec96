/*
 * Searches classes by name as the user types and shows paged results, falling back to a flow of
 * saved search terms whenever the box is blank. Each text change resets to page 1 and calls
 * search, which builds the query map and swaps the single observed LiveData for a new one, so only
 * the latest request updates the shared list. Pressing enter saves the trimmed term to history,
 * and tapping a history chip fills the box, which searches through the text watcher. Tapping a
 * result opens its class detail page by id.
 */
package com.wellalio.education.ui.classes;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.wellalio.education.R;
import com.wellalio.education.base.BaseActivity;
import com.wellalio.education.bean.ClassesListBean;
import com.wellalio.education.config.Constants;
import com.wellalio.education.config.HistoryHelper;
import com.wellalio.education.config.ToolBarConfig;
import com.wellalio.education.db.SearchHistoryDb;
import com.wellalio.education.ui.classes.adapter.ClassesListAdapter;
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
 * 班级搜索
 */

@Route(path = "/App/Classes/ClassesSearch")
public class ClassesSearch extends BaseActivity implements BaseQuickAdapter.RequestLoadMoreListener, View.OnClickListener, TextWatcher {

    private SearchEditText et;
    private TextView btn_close;
    private MyRecyclerView recyclerView;
    private ClassesListAdapter adapter;
    private FlowLayout flowLayout;
    /**
     * Page sent as pageNum; reset to 1 on each text change and stepped back by the observer when a
     * later page is empty or fails.
     */
    private int page = 1;
    private List<ClassesListBean> list = new ArrayList<>();
    /**
     * The LiveData and observer of the latest search, kept so the next search can detach the
     * observer and an older reply can no longer reach the list.
     */
    private LiveData<List<ClassesListBean>> searchLiveData;
    private Observer<List<ClassesListBean>> searchObserver;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_classes_search;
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
        recyclerView.addItemDecoration(new VerticalDecoration(ScreenUtil.getPxByDp(15)));
        recyclerView.setBackgroundResource(R.drawable.bg_gray);
        adapter = new ClassesListAdapter(list);
        recyclerView.setAdapter(adapter);
        adapter.setEmptyView(EmptyView.inflater(getContext(), "一个班级都没有，立即创建！", R.mipmap.icon_classes_type_nodata));
        // The empty view stays off until the first reply enables it, so nothing shows before any
        // search.
        adapter.isUseEmpty(false);
        adapter.setOnLoadMoreListener(this, recyclerView);
        et.addTextChangedListener(this);
        btn_close.setOnClickListener(this);
        findViewById(R.id.btn_clear).setOnClickListener(this);
        // Enter on key release saves a non-blank trimmed term and hides the keyboard; the listener
        // returns false in every case, so the key is not consumed.
        et.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                    if (TextUtils.isEmpty(et.getText().toString().trim())) {
                        return false;
                    }
                    HistoryHelper.addSearch(HistoryHelper.SOURCE.CLASSES, et.getText().toString().trim());
                    hideSoftInput();
                }
                return false;
            }
        });
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (list == null || position >= list.size()) {
                    return;
                }
                ClassesListBean classesListBean = list.get(position);
                ARouter.getInstance().build("/App/Classes/ClassesDetails")
                        .withString("classesId", classesListBean.get_id())
                        .navigation();
            }
        });
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        // Only history loads at start; results wait until text is typed.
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
        // Blank or whitespace-only text hides results and reloads history; any other text restarts
        // from page 1 and shows the results list.
        if (TextUtils.isEmpty(et.getText().toString().trim())) {
            recyclerView.setVisibility(View.GONE);
            setVisibility(R.id.layout_history, View.VISIBLE);
            loadHistory();
        } else {
            page = 1;
            search();
            recyclerView.setVisibility(View.VISIBLE);
            setVisibility(R.id.layout_history, View.GONE);
        }
    }

    private void search() {
        Map<String, String> map = new HashMap<>();
        // The name is sent untrimmed, unlike the term saved to history, so leading or trailing
        // spaces reach the query.
        map.put("name", et.getText().toString());
        map.put("pageNum", String.valueOf(page));
        map.put("pageLimit", String.valueOf(Constants.pageSize));
        // Detaching the previous observer means only the most recent request's reply updates the
        // list and paging state.
        if (searchLiveData != null && searchObserver != null) {
            searchLiveData.removeObserver(searchObserver);
        }
        searchLiveData = ViewModelProviders.of(this).get(ClassesViewModel.class).classesList(map);
        searchObserver = new Observer<List<ClassesListBean>>() {
            @Override
            public void onChanged(List<ClassesListBean> classesListBeans) {
                boolean hasRows = classesListBeans != null && !classesListBeans.isEmpty();
                adapter.isUseEmpty(true);
                // Page 1 clears even on a failed or empty reply, leaving the empty view for a new
                // term with no matches.
                if (1 == page) {
                    list.clear();
                }
                if (hasRows) {
                    list.addAll(classesListBeans);
                    // Example: if pageSize is 20, a 20-row page keeps load-more open and 13 rows
                    // end it, with the end footer hidden when that happens on page 1.
                    if (classesListBeans.size() == Constants.pageSize) {
                        adapter.loadMoreComplete();
                    } else {
                        adapter.loadMoreEnd(1 == page);
                    }
                } else {
                    // A failed or empty later page undoes the increment. An empty one ends
                    // load-more; a failed one lets the next load-more ask for the same page again.
                    if (1 != page) {
                        page--;
                        if (classesListBeans == null) {
                            adapter.loadMoreFail();
                        } else {
                            adapter.loadMoreEnd(false);
                        }
                    }
                }
                adapter.notifyDataSetChanged();
            }
        };
        searchLiveData.observe(this, searchObserver);
    }

    @Override
    public void onLoadMoreRequested() {
        // The page is advanced first; the observer undoes the step when that page is empty or
        // fails.
        ++page;
        search();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_clear:
                HistoryHelper.clearSearch(HistoryHelper.SOURCE.CLASSES);
                loadHistory();
                break;
            case R.id.btn_close:
                baseFinish();
                break;
            default:
                break;
        }
    }

    /**
     * 获取搜索的历史记录
     */
    private void loadHistory() {
        // Chips are rebuilt from stored history on each call, and the clear button turns
        // invisible, still taking its space, when there is no history.
        flowLayout.removeAllViews();
        List<SearchHistoryDb> searchHistoryDbs = HistoryHelper.getSearchHistory(HistoryHelper.SOURCE.CLASSES);
        setVisibility(R.id.btn_clear, searchHistoryDbs.isEmpty() ? View.INVISIBLE : View.VISIBLE);
        for (SearchHistoryDb db : searchHistoryDbs) {
            SearchTextView view = new SearchTextView(getContext());
            view.setText(db.getContent());
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v instanceof TextView) {
                        // Setting the text fires afterTextChanged, which runs the search for this
                        // term from page 1.
                        et.setText(((TextView) v).getText());
                    }
                }
            });
            flowLayout.addView(view);
        }
    }
}
