/*
 * Shows the full result list for one category of a keyword search, opened with a "type" and a
 * "keywords" extra. loadData checks both extras, gives the type to the adapter and puts the
 * keywords into the search box. The box's search listener calls search(), which asks MainViewModel
 * for a new LiveData and rebuilds the list from the category matching type. Only the latest search
 * LiveData is observed: a new search, or clearing the text, first detaches the previous one.
 */
package com.wellalio.education.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.wellalio.education.R;
import com.wellalio.education.base.BaseActivity;
import com.wellalio.education.bean.MainSearchBean;
import com.wellalio.education.config.ToolBarConfig;
import com.wellalio.education.print.ToastUtil;
import com.wellalio.education.view.EmptyView;
import com.wellalio.education.view.SearchEditText;
import com.wellalio.education.view.pulltorefresh.MyRecyclerView;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/App/Common/MainSearchMore")
public class MainSearchMore extends BaseActivity implements View.OnClickListener {
    private SearchEditText et;
    private TextView btn_close;
    private MyRecyclerView recyclerView;
    private MainSearchAdapter adapter;
    /**
     * Filled in place by search() and emptied when the query is cleared. It is the list given to
     * the adapter, so it is never reassigned, only cleared and refilled before
     * notifyDataSetChanged.
     */
    private List<MainSearchBean> list = new ArrayList<>();
    private String type;
    private String keywords;
    /**
     * LiveData of the newest search, kept so its observers can be removed before the next search
     * or when the text is emptied; null when no search is being observed.
     */
    private LiveData<MainSearchBean> searchLiveData;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_main_search_more;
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
    }

    @Override
    protected void viewLoaded(Bundle savedInstanceState) {
        recyclerView.setVertical();
        recyclerView.addVerticalItemDecoration();
        adapter = new MainSearchAdapter(list);
        recyclerView.setAdapter(adapter);
        adapter.setEmptyView(EmptyView.inflater(getContext()));
        // The empty placeholder stays off until a first result arrives, so the screen is blank
        // rather than "empty" before any search; onChanged turns it on.
        adapter.isUseEmpty(false);
        btn_close.setOnClickListener(this);
        et.setOnSearchListener(new SearchEditText.OnSearchListener() {
            @Override
            public void onSearchTextChange() {
                String text = et.getText().toString().trim();
                // An empty query drops the pending observer before clearing the list, so a late
                // response for the old keywords cannot fill the cleared screen again.
                if (TextUtils.isEmpty(text)) {
                    if (searchLiveData != null) {
                        searchLiveData.removeObservers(MainSearchMore.this);
                        searchLiveData = null;
                    }
                    list.clear();
                    adapter.notifyDataSetChanged();
                } else {
                    search();
                }
            }
        });
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        type = intent.getStringExtra("type");
        keywords = intent.getStringExtra("keywords");
        // Both extras are required; if either is null or empty, an error toast is shown and the
        // screen closes before the adapter or search box is touched.
        if (TextUtils.isEmpty(type) || TextUtils.isEmpty(keywords)) {
            ToastUtil.show(R.string.tips_error);
            baseFinish();
            baseCloseActivityAnim();
            return;
        }
        // Uses the adapter created in viewLoaded, so that step must have run first.
        adapter.setType(type);
        et.setText(keywords);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_close:
                baseFinish();
                break;
            default:
                break;
        }
    }

    //查询
    private void search() {
        // ViewModelProviders.of(this) gives back the same MainViewModel for this activity on each
        // call, so repeated searches share one view model.
        final MainViewModel viewModel = ViewModelProviders.of(this).get(MainViewModel.class);
        String search = et.getText().toString().trim();
        // Detach the earlier request first; otherwise a slower older response could arrive after
        // the newer one and replace its results.
        if (searchLiveData != null) {
            searchLiveData.removeObservers(this);
        }
        final LiveData<MainSearchBean> liveData = viewModel.search(search);
        searchLiveData = liveData;
        liveData.observe(this, new Observer<MainSearchBean>() {
            @Override
            public void onChanged(MainSearchBean bean) {
                // MainViewModel.search posts null on failure, so a failed request leaves the list
                // empty and, with isUseEmpty now true, shows the empty view.
                boolean isOk = bean != null;
                adapter.isUseEmpty(true);
                list.clear();
                if (isOk) {
                    // Only the category named by type is copied into a fresh bean, so the list
                    // holds at most one element. For example, type "teacher" with three teachers
                    // gives one bean whose teachers list has three entries; an unknown type or an
                    // empty category leaves the list empty.
                    if (TextUtils.equals(type, "student")) {
                        if (bean.getStudents() != null && !bean.getStudents().isEmpty()) {
                            MainSearchBean bean1 = new MainSearchBean();
                            bean1.setStudents(bean.getStudents());
                            list.add(bean1);
                        }
                    }
                    if (TextUtils.equals(type, "teacher")) {
                        if (bean.getTeachers() != null && !bean.getTeachers().isEmpty()) {
                            MainSearchBean bean1 = new MainSearchBean();
                            bean1.setTeachers(bean.getTeachers());
                            list.add(bean1);
                        }
                    }
                    if (TextUtils.equals(type, "classes")) {
                        if (bean.getClasses() != null && !bean.getClasses().isEmpty()) {
                            MainSearchBean bean1 = new MainSearchBean();
                            bean1.setClasses(bean.getClasses());
                            list.add(bean1);
                        }
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

}
