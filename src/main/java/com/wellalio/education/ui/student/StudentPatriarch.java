/*
 * Shows a student's parents in a list with a NORMAL mode and an EDIT mode, and opens the add, edit
 * and WeChat binding screens from it. The list first comes from the StudentDetailsBean passed in
 * the intent. It is reloaded from StudentViewModel on pull to refresh, and a refresh is started
 * when the screen is brought back with a new intent. The list field is the adapter's backing list,
 * so every load clears and refills it in place. Mode changes go through changeState, which
 * rewrites each item's edit and select flags and then syncs the toolbar and the bottom bar.
 * notifyButton keeps the bottom edit button usable only while fewer than two parents are selected.
 */
package com.wellalio.education.ui.student;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.wellalio.education.R;
import com.wellalio.education.base.BaseActivity;
import com.wellalio.education.base.BaseApplication;
import com.wellalio.education.bean.StudentDetailsBean;
import com.wellalio.education.bean.StudentPatriarchBean;
import com.wellalio.education.config.ToolBarConfig;
import com.wellalio.education.print.ToastUtil;
import com.wellalio.education.ui.student.adapter.StudentPatriarchAdapter;
import com.wellalio.education.uitls.ScreenUtil;
import com.wellalio.education.view.pulltorefresh.MyRecyclerView;
import com.wellalio.education.view.pulltorefresh.MySwipeRefreshLayout;
import com.wellalio.education.view.pulltorefresh.decoration.VerticalDecoration;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

@Deprecated
@Route(path = "/App/Student/StudentPatriarch")
public class StudentPatriarch extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Screen modes. EDIT makes every item selectable and swaps the add and edit icons for the
     * cancel text and the bottom action bar.
     */
    private enum STATE {
        NORMAL,//普通状态
        EDIT;//编辑状态
    }

    //--学生详情数据
    private StudentDetailsBean bean;//学生详情数据

    private MyRecyclerView recyclerView;
    /**
     * The adapter is built on this same list object, and the list is only cleared and refilled,
     * never reassigned, so the adapter always sees the current data.
     */
    private List<StudentPatriarchBean> list = new ArrayList<>();
    private StudentPatriarchAdapter adapter;
    private ImageView btn_add;
    private ImageView btn_edit;
    private TextView tv_right;
    /**
     * Current mode. notifyRightButton reads it, and onRefresh reapplies it after a reload.
     */
    private STATE state = STATE.NORMAL;
    private MySwipeRefreshLayout refreshLayout;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_student_patriarch;
    }

    @Override
    protected ToolBarConfig getToolBarConfig(Bundle savedInstanceState) {
        return new ToolBarConfig();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        recyclerView = findViewById(R.id.recyclerView);
        refreshLayout = findViewById(R.id.refreshLayout);
        btn_add = findViewById(R.id.toolbar_common_img_right);
        btn_edit = findViewById(R.id.toolbar_common_img_right_two);
        tv_right = findViewById(R.id.toolbar_common_tv_right);
    }

    @Override
    protected void viewLoaded(Bundle savedInstanceState) {
        tv_right.setText("取消");
        tv_right.setTextColor(BaseApplication.getResColor(R.color.color_blue));

        btn_add.setImageResource(R.mipmap.icon_classes_menu_add);
        btn_edit.setImageResource(R.mipmap.icon_classes_menu_edit);

        recyclerView.setVertical();
        recyclerView.addItemDecoration(new VerticalDecoration(ScreenUtil.getPxByDp(20)));
        // Must run before loadData, which fills the list and notifies this adapter.
        adapter = new StudentPatriarchAdapter(list);
        recyclerView.setAdapter(adapter);

        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Ignores taps that fall outside the current list, for example after a refresh
                // made it shorter.
                if (list == null || position >= list.size() || list.get(position) == null) {
                    return;
                }
                StudentPatriarchBean bean = list.get(position);
                // A tap only toggles selection in EDIT mode; in NORMAL mode it does nothing.
                if (bean.isEdit()) {
                    bean.setSelect(!bean.isSelect());
                    // The adapter counts header rows in its positions, so the list index is
                    // shifted by the header count; with one header, list index 2 is adapter row 3.
                    adapter.notifyItemChanged(position + adapter.getHeaderLayoutCount());
                    // Recounts the selections so the bottom edit button matches the new total.
                    notifyButton();
                }
            }
        });

        recyclerView.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (list == null || position >= list.size() || list.get(position) == null) {
                    return;
                }
                // The WeChat tip of a parent who is already bound does nothing. Otherwise the QR
                // page gets the student id from the outer field, because the local bean here is
                // the tapped parent.
                if (view.getId() == R.id.student_patriarch_item_tips_wechat) {//绑定微信
                    StudentPatriarchBean bean = list.get(position);
                    if (bean.isBindWechat()) return;
                    //---进入微信绑定页面
                    ARouter.getInstance().build("/App/Student/StudentPatriarchBindingQR")
                            .withString("studentId", StudentPatriarch.this.bean.get_id())
                            .withString("phone", bean.getPhone())
                            .withString("relation", bean.getRelation())
                            .navigation();
                }
            }
        });

        refreshLayout.setOnRefreshListener(this);

        btn_add.setOnClickListener(this);
        btn_edit.setOnClickListener(this);
        tv_right.setOnClickListener(this);

        findViewById(R.id.btn_edit).setOnClickListener(this);
        findViewById(R.id.btn_delete).setOnClickListener(this);
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        // The whole student record comes from the intent. Without it, or without its parents list,
        // there is nothing to show and the screen closes.
        bean = (StudentDetailsBean) getIntent().getSerializableExtra("bean");
        if (bean == null || bean.getParents() == null) {//无效的数据
            ToastUtil.show(R.string.tips_error);
            //--关闭当前activity
            baseFinish();
            return;
        }
        // Sets the toolbar for the starting NORMAL mode before the list is filled.
        notifyRightButton();
        list.clear();
        list.addAll(bean.getParents());
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Add opens the edit screen with only the student id, so that screen creates a new
            // parent.
            case R.id.toolbar_common_img_right://新增家长
                //---进入家长编辑页面
                ARouter.getInstance().build("/App/Student/StudentPatriarchEdit")
                        .withSerializable("studentId", bean.get_id())
                        .navigation();
                break;
            case R.id.toolbar_common_img_right_two://编辑
                changeState(STATE.EDIT);
                break;
            // Leaving EDIT clears every selection, so the recount finds zero and the bottom edit
            // button is enabled again.
            case R.id.toolbar_common_tv_right://取消
                changeState(STATE.NORMAL);
                notifyButton();
                break;
            // Opens the edit screen for the first selected parent only. With nothing selected it
            // just returns to NORMAL mode.
            case R.id.btn_edit://编辑家长信息
                ToastUtil.show("家长是否有编辑？");
                //---取第一条选中的家长
                StudentPatriarchBean edit = getFirstSelectBean();
                if (edit != null) {
                    //---进入家长编辑页面
                    ARouter.getInstance().build("/App/Student/StudentPatriarchEdit")
                            .withSerializable("studentId", bean.get_id())
                            .withSerializable("bean", edit)
                            .navigation();
                }
                changeState(STATE.NORMAL);
                break;
            // Delete shows a message and returns to NORMAL mode without changing the list.
            case R.id.btn_delete://删除家长
                ToastUtil.show("缺少接口");
                changeState(STATE.NORMAL);
                notifyButton();
                break;
        }
    }

    /**
     * 切换状态
     */
    private void changeState(STATE state) {
        // Entering EDIT keeps the existing select flags. Leaving it clears them, so the next EDIT
        // starts with nothing selected.
        this.state = state;
        if (state == STATE.EDIT) {//编辑状态，所有item全部显示checkbox
            for (StudentPatriarchBean bean : list) {
                bean.setEdit(true);
            }
        } else {//普通状态
            for (StudentPatriarchBean bean : list) {
                bean.setSelect(false);
                bean.setEdit(false);
            }
        }
        // Every row is redrawn, because every item's flags may have changed.
        adapter.notifyDataSetChanged();
        notifyRightButton();
    }

    /**
     * 刷新头部右侧按钮
     */
    private void notifyRightButton() {
        // NORMAL shows the add and edit icons and hides the cancel text and the bottom bar; EDIT
        // does the reverse.
        if (state == STATE.NORMAL) {
            tv_right.setVisibility(View.GONE);
            btn_add.setVisibility(View.VISIBLE);
            btn_edit.setVisibility(View.VISIBLE);
            findViewById(R.id.student_patriarch_layout_bottom).setVisibility(View.GONE);
        } else {
            tv_right.setVisibility(View.VISIBLE);
            btn_add.setVisibility(View.GONE);
            btn_edit.setVisibility(View.GONE);
            findViewById(R.id.student_patriarch_layout_bottom).setVisibility(View.VISIBLE);
        }
    }

    private void notifyButton() {
        int count = 0;
        for (StudentPatriarchBean bean : list) {
            if (bean.isSelect()) {
                count++;
            }
        }
        // Worked cases: with 0 or 1 parents selected the button is clickable and blue; with 2 or
        // more it is unclickable and gets a fixed muted color.
        if (count < 2) {
            findViewById(R.id.btn_edit).setClickable(true);
            findViewById(R.id.btn_edit).setBackgroundResource(R.color.color_blue);
        } else {
            findViewById(R.id.btn_edit).setClickable(false);
            findViewById(R.id.btn_edit).setBackgroundColor(Color.parseColor("#BFC8D6"));
        }
    }

    /**
     * 返回第一条选择到的数据
     */
    private StudentPatriarchBean getFirstSelectBean() {
        // Returns the first selected parent in list order, or null when none is selected.
        StudentPatriarchBean bean = null;
        for (StudentPatriarchBean item : list) {
            if (item.isSelect()) {
                bean = item;
                break;
            }
        }
        return bean;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // StudentPatriarchEdit returns here with CLEAR_TOP and SINGLE_TOP, which can hand the
        // intent to this existing instance. Starting a refresh then picks up the newly created
        // parent.
        refreshLayout.autoRefresh();
    }

    @Override
    public void onRefresh() {
        // The student id comes from the intent bean read in loadData.
        StudentViewModel studentViewModel = ViewModelProviders.of(this).get(StudentViewModel.class);
        studentViewModel.studentDetails(bean.get_id()).observe(this, new Observer<StudentDetailsBean>() {
            @Override
            public void onChanged(StudentDetailsBean bean) {
                // Stops the spinner first, so it also ends when the result is empty.
                refreshLayout.setRefreshing(false);
                // The parameter shadows the field, so only the list is replaced and the field
                // keeps the record from the intent.
                if (bean == null || bean.getParents() == null) return;
                list.clear();
                list.addAll(bean.getParents());
                // Reapplies the current mode to the reloaded items, so EDIT stays in effect across
                // a refresh.
                changeState(state);
                notifyButton();
                adapter.notifyDataSetChanged();
            }
        });
    }
}
