/*
 * Looks up a teacher by the typed search key and lets the user pick the result. Each text change
 * leaving at least 11 characters calls the private loadData(), which sends the key to
 * TeacherViewModel.phoneSearch. The single returned teacher is shown as the only row; shorter
 * input clears the list. Tapping the row opens the teacher-create route with that teacher
 * attached, and the close button finishes the screen.
 */
package com.wellalio.education.ui.teacher;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.wellalio.education.R;
import com.wellalio.education.base.BaseActivity;
import com.wellalio.education.bean.TeacherListBean;
import com.wellalio.education.config.ToolBarConfig;
import com.wellalio.education.ui.teacher.adapter.TeacherListAdapter;
import com.wellalio.education.uitls.ScreenUtil;
import com.wellalio.education.view.EmptyView;
import com.wellalio.education.view.SearchEditText;
import com.wellalio.education.view.pulltorefresh.MyRecyclerView;
import com.wellalio.education.view.pulltorefresh.decoration.VerticalDecoration;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择老师
 */
@Route(path = "/App/Teacher/TeacherPhoneSearch")
public class TeacherPhoneSearch extends BaseActivity {
    private SearchEditText et;
    private TextView btn_close;
    private MyRecyclerView recyclerView;
    /**
     * Holds at most one teacher, since each response replaces the contents with one bean.
     */
    private List<TeacherListBean> list;
    private TeacherListAdapter adapter;

    public TeacherPhoneSearch() {
        list = new ArrayList<>();
    }

    @Override
    protected ToolBarConfig getToolBarConfig(Bundle saveInstanceState) {
        return new ToolBarConfig();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_teacher_phone_search;
    }

    @Override
    protected void initView(Bundle saveInstanceState) {
        et = findViewById(R.id.et);
        btn_close = findViewById(R.id.btn_close);
        recyclerView = findViewById(R.id.recyclerView);
    }

    /**
     * Nothing loads on open; searching starts only from the text watcher.
     */
    @Override
    protected void loadData(Bundle saveInstanceState) {

    }

    @Override
    protected void viewLoaded(Bundle saveInstanceState) {
        recyclerView.setVertical();
        recyclerView.addItemDecoration(new VerticalDecoration(ScreenUtil.getPxByDp(15)));
        adapter = new TeacherListAdapter(list);
        recyclerView.setAdapter(adapter);
        adapter.setEmptyView(EmptyView.inflater(getContext()));
        // Hides the empty view until a search completes, so the blank starting screen shows no
        // empty message.
        adapter.isUseEmpty(false);

        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Input under 11 characters, including after deleting, clears the results and
                // hides the empty view again. No request is sent until the length reaches 11;
                // longer input still searches.
                if (et.getText().length() < 11) {
                    list.clear();
                    adapter.isUseEmpty(false);
                    adapter.notifyDataSetChanged();
                    return;
                }

                // Calls the no-argument overload, not the lifecycle loadData(Bundle).
                loadData();
            }
        });

        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Ignores the empty view's slot and any position past the list.
                if (null == list
                        || position >= list.size()) {
                    return;
                }

                TeacherListBean bean = list.get(position);

                // Sends the chosen teacher to the create screen as a serializable extra named
                // "bean".
                ARouter
                        .getInstance()
                        .build("/App/Teacher/TeacherCreate")
                        .withSerializable("bean", bean)
                        .navigation();
            }
        });

    }

    private void loadData() {
        Map<String, String> params = new HashMap<>();
        // The key is captured per request so onChanged can compare it with the text at answer
        // time.
        final String searchKey = et.getText().toString();
        params.put("searchKey", searchKey);
        // Each search observes the LiveData returned for its key from the activity-scoped view
        // model.
        ViewModelProviders.of(this)
                .get(TeacherViewModel.class)
                .phoneSearch(params)
                .observe(this, new Observer<TeacherListBean>() {
                    @Override
                    public void onChanged(TeacherListBean response) {

                        // Ignore a response for a number that is no longer the current input.
                        if (!searchKey.equals(et.getText().toString())) {
                            return;
                        }

                        // A null response means no match: the list stays empty and the now-enabled
                        // empty view shows.
                        boolean hasBean = response != null;

                        adapter.isUseEmpty(true);

                        list.clear();

                        if (hasBean) {
                            list.add(response);
                        }

                        adapter.notifyDataSetChanged();

                    }
                });
    }

}
