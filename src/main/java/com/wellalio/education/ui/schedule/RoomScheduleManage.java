/*
 * Lists classrooms with pull-to-refresh and runs in one of two modes held in state. In NORMAL mode
 * a row tap opens RoomSchedule for that room; in EDIT mode a tap toggles the row's selection and
 * the bottom bar edits or deletes the selected rooms. changeState copies the mode into every
 * bean's edit and select flags and then notifyRightButton chooses the toolbar controls from
 * whether the list is empty and the current mode. Each refresh replaces list in place and
 * re-applies the current mode, and the room counts are reloaded on every resume and after a
 * delete.
 */
package com.wellalio.education.ui.schedule;

import android.os.Bundle;
import android.text.TextUtils;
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
import com.wellalio.education.bean.RoomNumberBean;
import com.wellalio.education.bean.ScheduleRoomListBean;
import com.wellalio.education.config.ToolBarConfig;
import com.wellalio.education.listener.onPopupClickListener;
import com.wellalio.education.ui.dialog.PopupRoomSchedule;
import com.wellalio.education.ui.schedule.adapter.ScheduleRoomListAdapter;
import com.wellalio.education.uitls.ScreenUtil;
import com.wellalio.education.view.EmptyView;
import com.wellalio.education.view.pulltorefresh.MyRecyclerView;
import com.wellalio.education.view.pulltorefresh.MySwipeRefreshLayout;
import com.wellalio.education.view.pulltorefresh.decoration.VerticalDecoration;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述：教室课表管理列表
 */
@Route(path = "/App/Schedule/RoomScheduleManage")
public class RoomScheduleManage extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    private MyRecyclerView recyclerView;
    private MySwipeRefreshLayout refreshLayout;
    private ScheduleRoomListAdapter adapter;
    private TextView tv_right;
    private ImageView btn_right;

    /**
     * Page number sent to roomList; nothing here changes it, so every refresh requests page 1.
     */
    private int page = 1;
    /**
     * The adapter is built on this exact list object, so it must be changed in place with clear
     * and addAll, never reassigned, or the adapter keeps showing the old rows.
     */
    private List<ScheduleRoomListBean> list = new ArrayList<>();
    /**
     * Current mode; only changeState writes it.
     */
    private STATE state = STATE.NORMAL;

    private enum  STATE{
        NORMAL,EDIT
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_room_schedule_manage;
    }

    @Override
    protected ToolBarConfig getToolBarConfig(Bundle savedInstanceState) {
        return new ToolBarConfig();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        recyclerView = findViewById(R.id.recyclerView);
        refreshLayout = findViewById(R.id.refreshLayout);
        tv_right = findViewById(R.id.toolbar_common_tv_right);
        btn_right = findViewById(R.id.toolbar_common_img_right);
    }

    @Override
    protected void viewLoaded(Bundle savedInstanceState) {
        tv_right.setCompoundDrawablePadding(ScreenUtil.getPxByDp(5));
        btn_right.setImageResource(R.mipmap.icon_more);

        recyclerView.setVertical();
        recyclerView.addItemDecoration(new VerticalDecoration(ScreenUtil.getPxByDp(15)));
        adapter = new ScheduleRoomListAdapter(list);
        recyclerView.setAdapter(adapter);
        adapter.setEmptyView(EmptyView.inflater(getContext(),"一个班级都没有，去添加班级吧～",R.mipmap.icon_room_schedule_nodata));
        // The empty view is held back until the first result arrives, so it does not appear while
        // the initial load is still running.
        adapter.isUseEmpty(false);
        refreshLayout.setOnRefreshListener(this);
        tv_right.setOnClickListener(this);
        btn_right.setOnClickListener(this);
        findViewById(R.id.btn_add).setOnClickListener(this);
        findViewById(R.id.btn_edit).setOnClickListener(this);
        findViewById(R.id.btn_delete).setOnClickListener(this);

        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Guards against taps on stale positions after the list was cleared or shortened.
                if (list == null || position >= list.size() || list.get(position) == null)return;
                ScheduleRoomListBean bean = list.get(position);
                // The bean's edit flag, set by changeState, decides whether a tap selects or
                // navigates; the "roomBean" key must match what RoomSchedule reads.
                if (bean.isEdit()){
                    bean.setSelect(!bean.isSelect());
                    adapter.notifyItemChanged(position);
                    notifyButton();
                }else {
                    ARouter.getInstance().build("/App/Schedule/RoomSchedule")
                            .withSerializable("roomBean",bean)
                            .navigation();
                }
            }
        });
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        // The initial load goes through the refresh layout, as does the reload after a delete.
        refreshLayout.autoRefresh();
    }

    @Override
    public void onRefresh() {
        ViewModelProviders.of(this)
                .get(ScheduleViewModel.class)
                .roomList(page)
                .observe(this, new Observer<List<ScheduleRoomListBean>>() {
                    @Override
                    public void onChanged(List<ScheduleRoomListBean> beans) {
                        // A null or empty result still clears the list, leaving the now-enabled
                        // empty view visible.
                        boolean hasData = beans != null && !beans.isEmpty();
                        adapter.isUseEmpty(true);
                        list.clear();
                        if (hasData){
                            list.addAll(beans);
                        }
                        refreshLayout.setRefreshing(false);
                        adapter.notifyDataSetChanged();
                        // Fresh beans come without edit flags, so the current mode is re-applied
                        // to them, and the toolbar is re-evaluated for an empty or non-empty list.
                        changeState(state);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.toolbar_common_img_right:
                new PopupRoomSchedule(getContext(), new onPopupClickListener() {
                    @Override
                    public void onClick(int position) {
                        // Popup position 0 opens room creation, position 1 enters edit mode.
                        if (position == 0){
                            ARouter.getInstance().build("/App/Schedule/RoomCreate")
                                    .withTransition(R.anim.layout_top_in, R.anim.unchanged)
                                    .navigation(RoomScheduleManage.this);
                        }
                        if (position == 1){
                            changeState(STATE.EDIT);
                        }
                    }
                }).showAsDropDown(btn_right);
                break;
            case R.id.toolbar_common_tv_right:
                // The same text button means "create" when the list is empty and "cancel" in edit
                // mode; the branch is picked by matching the text notifyRightButton set, so the
                // literals here and there must agree.
                if (TextUtils.equals(tv_right.getText(),"创建教室")){
                    ARouter.getInstance().build("/App/Schedule/RoomCreate")
                            .withTransition(R.anim.layout_top_in, R.anim.unchanged)
                            .navigation(this);
                }
                if (TextUtils.equals(tv_right.getText(),"取消")){
                    changeState(STATE.NORMAL);
                    notifyButton();
                }
                break;
            case R.id.btn_add:
                ARouter.getInstance().build("/App/Schedule/RoomCreate")
                        .withTransition(R.anim.layout_top_in, R.anim.unchanged)
                        .navigation(this);
                break;
            case R.id.btn_edit:
                // Selected rooms are passed to RoomCreate under "beans"; with nothing selected no
                // screen opens, but edit mode is still left.
                List<ScheduleRoomListBean> selected = getSelectBeans();
                if (selected != null && !selected.isEmpty()){
                    ARouter.getInstance().build("/App/Schedule/RoomCreate")
                            .withSerializable("beans",(Serializable)selected)
                            .navigation();
                }
                changeState(STATE.NORMAL);
                break;
            case R.id.btn_delete:
                // Ids are collected before changeState runs, because leaving edit mode clears
                // every select flag; in the other order the list would be empty and delete would
                // do nothing.
                delete(getSelectIds());
                changeState(STATE.NORMAL);
                break;
        }
    }

    /**
     * 更改状态
     */
    private void changeState(STATE state){
        this.state = state;
        // Entering edit mode keeps existing selections; leaving it clears selection and edit flags
        // on every bean.
        if (state == STATE.EDIT){
            for (ScheduleRoomListBean bean : list) {
                bean.setEdit(true);
            }
        }else {
            for (ScheduleRoomListBean bean : list) {
                bean.setSelect(false);
                bean.setEdit(false);
            }
        }
        adapter.notifyDataSetChanged();

        notifyRightButton();
    }

    /**
     * 更改右侧按钮显示
     */
    private void notifyRightButton(){
        // An empty list always shows the create button and add button with the bottom bar hidden,
        // whatever the mode; otherwise NORMAL shows the more icon and EDIT shows "取消" plus the
        // bottom bar.
        if (list == null || list.isEmpty()){
            //列表没有数据，显示创建按钮
            tv_right.setVisibility(View.VISIBLE);
            btn_right.setVisibility(View.GONE);
            tv_right.setText("创建教室");
            tv_right.setTextColor(BaseApplication.getResColor(R.color.color_000000));
            tv_right.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_classes_menu_add,0,0,0);

            findViewById(R.id.btn_add).setVisibility(View.VISIBLE);
            findViewById(R.id.classes_manage_layout_bottom).setVisibility(View.GONE);
        }else {
            if (state == STATE.NORMAL){
                //默认状态显示「更多」
                tv_right.setVisibility(View.GONE);
                btn_right.setVisibility(View.VISIBLE);
                findViewById(R.id.btn_add).setVisibility(View.GONE);
                findViewById(R.id.classes_manage_layout_bottom).setVisibility(View.GONE);
            }else {
                //编辑状态显示「取消」
                tv_right.setVisibility(View.VISIBLE);
                btn_right.setVisibility(View.GONE);
                tv_right.setText("取消");
                tv_right.setTextColor(BaseApplication.getResColor(R.color.color_blue));
                tv_right.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
                findViewById(R.id.btn_add).setVisibility(View.GONE);
                findViewById(R.id.classes_manage_layout_bottom).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 获取根据选中状态获取已选中的ids
     */
    private List<String> getSelectIds(){
        List<String> selectedIds = new ArrayList<>();
        for (ScheduleRoomListBean bean : list) {
            if (bean.isSelect()){
                selectedIds.add(bean.get_id());
            }
        }
        return selectedIds;
    }

    /**
     * 获取选择的Bean
     */
    private List<ScheduleRoomListBean> getSelectBeans(){
        List<ScheduleRoomListBean> selected = new ArrayList<>();
        for (ScheduleRoomListBean bean : list) {
            if (bean.isSelect()){
                selected.add(bean);
            }
        }
        return selected;
    }

    /**
     * 删除
     */
    private void delete(List<String> ids){
        // With no ids, no request is made and no loading indicator is shown.
        if (ids == null || ids.isEmpty())return;
        showLoading();
        ViewModelProviders.of(this).get(ScheduleViewModel.class).roomDelete(ids)
                .observe(this, new Observer<Object>() {
                    @Override
                    public void onChanged(Object o) {
                        dismissLoading();
                        // Any response, including null, reloads the list and the counts.
                        refreshLayout.autoRefresh();
                        notifyNumber();
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Counts are reloaded every time the screen resumes, for example on return from room
        // creation.
        notifyNumber();
    }

    /**
     * 刷新数量
     */
    private void notifyNumber(){
        ViewModelProviders.of(this).get(ScheduleViewModel.class).roomNumber()
                .observe(this, new Observer<RoomNumberBean>() {
                    @Override
                    public void onChanged(RoomNumberBean bean) {
                        // A null result leaves the three count labels unchanged.
                        if (bean == null)return;
                        setText(R.id.tv_classesRoom,bean.getClassRoomTotal());
                        setText(R.id.tv_hasCourse,bean.getHasCourseNum());
                        setText(R.id.tv_noCourse,bean.getNoCourseNum());
                    }
                });
    }

    private void notifyButton(){
    }
}
