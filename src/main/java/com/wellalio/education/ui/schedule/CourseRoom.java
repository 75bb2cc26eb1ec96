/*
 * Lets the user pick one classroom from a server-loaded list and hands it back to the caller. A
 * refresh loads rooms through ScheduleViewModel into the shared list that the adapter draws.
 * Tapping a row makes it the only selected room, and notifyButton enables the confirm button only
 * while some row is selected. Confirm returns the first selected room under the "room" extra with
 * RESULT_OK. The footer's add button opens RoomEditDialog, sends the entered name to
 * ScheduleApi.roomCreate, and refreshes the list when the create succeeds.
 */
package com.wellalio.education.ui.schedule;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.wellalio.education.R;
import com.wellalio.education.api.ScheduleApi;
import com.wellalio.education.base.BaseActivity;
import com.wellalio.education.base.BaseApplication;
import com.wellalio.education.bean.ScheduleRoomListBean;
import com.wellalio.education.config.ToolBarConfig;
import com.wellalio.education.listener.OnStringBackListener;
import com.wellalio.education.okhttp.HttpListener;
import com.wellalio.education.print.ToastUtil;
import com.wellalio.education.ui.room.RoomEditDialog;
import com.wellalio.education.ui.schedule.adapter.ScheduleRoomListAdapter;
import com.wellalio.education.uitls.ScreenUtil;
import com.wellalio.education.view.pulltorefresh.MyRecyclerView;
import com.wellalio.education.view.pulltorefresh.MySwipeRefreshLayout;
import com.wellalio.education.view.pulltorefresh.decoration.VerticalDecoration;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Headers;

/**
 * Registered with ARouter under this path, so other screens can open it by path.
 */
@Route(path = "/App/Schedule/CourseRoom")
public class CourseRoom extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    private MySwipeRefreshLayout refreshLayout;
    private MyRecyclerView recyclerView;
    private TextView btn_right;

    /**
     * Page number passed to roomList on every refresh; no code here changes it, so every refresh
     * asks for page 1.
     */
    private int page = 1;

    private ScheduleRoomListAdapter adapter;
    /**
     * The adapter is built on this exact object, so it is always cleared and refilled in place and
     * never reassigned.
     */
    private List<ScheduleRoomListBean> list = new ArrayList<>();

    @Override
    protected int getContentViewId() {
        return R.layout.activity_course_room;
    }

    @Override
    protected ToolBarConfig getToolBarConfig(Bundle savedInstanceState) {

        ToolBarConfig toolBarConfig = new ToolBarConfig();
        toolBarConfig.title = "选择教室";
        return toolBarConfig;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        recyclerView = findViewById(R.id.recyclerView);
        refreshLayout = findViewById(R.id.refreshLayout);
        btn_right = findViewById(R.id.toolbar_common_tv_right);
    }

    @Override
    protected void viewLoaded(Bundle savedInstanceState) {

        btn_right.setText("确定");
        btn_right.setTextColor(BaseApplication.getResColor(R.color.color_blue));

        recyclerView.setVertical();
        recyclerView.addItemDecoration(new VerticalDecoration(ScreenUtil.getPxByDp(15)));  //分割线
        adapter = new ScheduleRoomListAdapter(list);
        recyclerView.setAdapter(adapter);

        // The footer carries the add-room button that is wired up at the end of this method.
        View footView = LayoutInflater.from(getContext()).inflate(R.layout.foot_course_room, null, false);
        adapter.addFooterView(footView);
        // Keeps the header and footer shown together with the adapter's empty view, so the add
        // button stays reachable when no rooms are loaded.
        adapter.setHeaderFooterEmpty(true, true);

        //条目点击事件
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // With no header views, the footer sits at position list.size(). With 3 rooms,
                // tapping the footer gives position 3 and returns here.
                if (list == null || position >= list.size() || list.get(position) == null) {
                    return;
                }

                ScheduleRoomListBean bean = list.get(position);
                // Tapping the selected row does nothing, so tapping can move the selection but
                // never clear it.
                if (bean.isSelect()){
                    return;
                }

                // Clearing every flag before setting one keeps at most one room selected.
                for (ScheduleRoomListBean b : list) {
                    b.setSelect(false);
                }

                bean.setSelect(true);

                // The whole list is redrawn because the position of the previously selected row is
                // not tracked.
                adapter.notifyDataSetChanged();

                notifyButton();
            }
        });


        //刷新控件相关
        refreshLayout.setOnRefreshListener(this); //刷新监听

        btn_right.setOnClickListener(this);
        footView.findViewById(R.id.btn_add).setOnClickListener(this);
    }


    /**
     * 数据加载逻辑
     */
    @Override
    protected void loadData(Bundle savedInstanceState) {

        // The list is still empty here, so this dims and disables confirm until a room is chosen.
        notifyButton();

        refreshLayout.autoRefresh();  //刷新逻辑
    }

    /**
     * 刷新操作
     */
    @Override
    public void onRefresh() {

        //数据监听
        ScheduleViewModel mainViewModel = ViewModelProviders.of(this).get(ScheduleViewModel.class);
        // The LiveData is observed with this activity as the lifecycle owner, so onChanged runs
        // only while the screen is active.
        mainViewModel.roomList(page).observe(this, new Observer<List<ScheduleRoomListBean>>() {
            @Override
            public void onChanged(@Nullable List<ScheduleRoomListBean> beans) {

                //加载数据
                boolean isDataOk = beans != null && !beans.isEmpty();
                // A null or empty result clears the list, so a failed or empty load shows no rooms
                // instead of stale ones.
                list.clear();
                if (isDataOk) {
                    list.addAll(beans);
                }

                // Every loaded room is put into edit mode before it is drawn.
                for (ScheduleRoomListBean l : list){
                    l.setEdit(true);
                }

                refreshLayout.setRefreshing(false);

                adapter.notifyDataSetChanged();

                // Loaded beans may or may not arrive already selected, so the button state is
                // worked out again from the new data.
                notifyButton();
            }
        });
    }

    /**
     * Scans the whole list for any selected room. With 3 rooms and none selected, the button stays
     * at alpha 0.3 and disabled.
     */
    private void notifyButton() {
        //是否有选中
        boolean isSelectOk = false;
        for (ScheduleRoomListBean bean : list) {
            if (bean.isSelect()) {
                isSelectOk = true;
            }
        }
        if (isSelectOk) {
            btn_right.setAlpha(1.0f);
            btn_right.setEnabled(true);
        } else {
            btn_right.setAlpha(0.3f);
            btn_right.setEnabled(false);
        }
    }

    /**
     * Returns null when nothing is selected. The tap handler keeps at most one room selected, but
     * loaded data could carry several flags, and then the first one wins.
     */
    private ScheduleRoomListBean getFirstSelectBean(){
        for (ScheduleRoomListBean bean : list) {
            if (bean.isSelect()) {
                return bean;
            }
        }
        return null;
    }

    /**
     * The local list shadows the field; roomCreate takes a list, so the single name is wrapped in
     * a one-element list. The loading dialog is dismissed on both paths, and only success reloads
     * the rooms.
     */
    private void create(String name) {

        showLoading();
        List<String> list = new ArrayList<>();
        list.add(name);
        ScheduleApi.roomCreate(list, new HttpListener() {
            @Override
            public void HttpSucceed(String className, Headers headers, Object info) {

                dismissLoading();
                refreshLayout.autoRefresh();
            }

            @Override
            public void HttpFail(String className, String error) {

                ToastUtil.show(error);
                dismissLoading();
            }
        });
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.toolbar_common_tv_right: //确定
            {
                // The button is disabled without a selection, but a null result is still checked
                // before building the result.
                ScheduleRoomListBean room = getFirstSelectBean();
                if (room == null){
                    return;
                }

                Intent intent = new Intent();
                // The caller reads the chosen room from the "room" extra.
                intent.putExtra("room", room);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
            break;
            case R.id.btn_add:{
                //创建教室
                RoomEditDialog dialog = RoomEditDialog.newInstance(null);
                dialog.show(getSupportFragmentManager(), "dialog_room_create");
                dialog.setOnStringBackListener(new OnStringBackListener() {
                    @Override
                    public void onStringBack(String s) {

                        create(s);
                    }
                });
            }
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful result with request code 10 is handled, and it reloads the room list.
        if (requestCode == 10 && resultCode == Activity.RESULT_OK) {

            if (refreshLayout != null){
                refreshLayout.autoRefresh();
            }
        }
    }
}
