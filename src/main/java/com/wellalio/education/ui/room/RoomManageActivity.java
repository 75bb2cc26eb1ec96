/*
 * Shows the school's classrooms as a paged list with pull-to-refresh and load-more, and lets the
 * user add, rename and bulk-delete rooms. changeState copies a STATE value into each bean's edit,
 * delete and select flags. The adapter draws rows from those flags, row taps branch on them, and
 * the toolbar swaps between the menu icon and a cancel label with a bottom delete bar. Create and
 * rename go through ScheduleApi and delete through ScheduleViewModel; each success hides the
 * loading indicator and asks the refresh layout to reload. Row taps in edit mode open RoomCreate,
 * and its OK result reloads as well.
 */
package com.wellalio.education.ui.room;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.blankj.utilcode.util.KeyboardUtils;
import com.wellalio.education.R;
import com.wellalio.education.api.ScheduleApi;
import com.wellalio.education.base.BaseActivity;
import com.wellalio.education.base.BaseApplication;
import com.wellalio.education.bean.RoomBean;
import com.wellalio.education.bean.ScheduleRoomListBean;
import com.wellalio.education.config.Constants;
import com.wellalio.education.config.ToolBarConfig;
import com.wellalio.education.listener.OnStringBackListener;
import com.wellalio.education.listener.onPopupClickListener;
import com.wellalio.education.okhttp.HttpListener;
import com.wellalio.education.print.ToastUtil;
import com.wellalio.education.ui.dialog.DialogTips;
import com.wellalio.education.ui.schedule.RoomCreate;
import com.wellalio.education.ui.schedule.ScheduleViewModel;
import com.wellalio.education.uitls.ScreenUtil;
import com.wellalio.education.view.EmptyView1;
import com.wellalio.education.view.pulltorefresh.MyRecyclerView;
import com.wellalio.education.view.pulltorefresh.MySwipeRefreshLayout;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Headers;

/**
 * 教室管理
 */
public class RoomManageActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener, View.OnClickListener {

    private ImageView btn_right;
    private MyRecyclerView recyclerView;
    private MySwipeRefreshLayout refreshLayout;
    private RoomListAdapter adapter;
    /**
     * Backs the adapter directly, since it is passed in at construction, so it is changed in place
     * and each change is followed by a notify call.
     */
    private List<ScheduleRoomListBean> list = new ArrayList<>();
    /**
     * The 1-based page of the last request. Load-more raises it before fetching, and an empty or
     * failed later page lowers it again.
     */
    private int page = 1;
    /**
     * The current mode; getData reapplies it after every load so newly added beans get the
     * matching flags.
     */
    private STATE state = STATE.NORMAL;
    private TextView tv_right;
    private TextView roomNumber;

    @Override
    protected ToolBarConfig getToolBarConfig(Bundle savedInstanceState) {
        return new ToolBarConfig("学校教室管理");
    }


    /**
     * Collects the _id of every selected bean in list order, and returns an empty list when none
     * is selected.
     */
    private List<String> getSelectIds() {
        List<String> users = new ArrayList<>();
        for (ScheduleRoomListBean bean : list) {
            if (bean.isSelect()) {
                users.add(bean.get_id());
            }
        }
        return users;
    }

    /**
     * Does nothing on a null or empty list. Any emission from the view model, whatever its value,
     * hides the loading indicator and reloads the list.
     */
    private void delete(List<String> ids) {
        if (ids == null || ids.isEmpty()) {
            return;
        }
        showLoading();

        ViewModelProviders.of(this).get(ScheduleViewModel.class).roomDelete(ids).observe(this, new Observer<Object>() {
            @Override
            public void onChanged(Object bean) {
                dismissLoading();
                refreshLayout.autoRefresh();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_delete:
                boolean select = false;
                // A selected room counts as unfinished when its remaining count is non-empty and
                // not "0". A count of "3" picks the warning dialog, while "" or "0" picks the
                // plain confirmation.
                boolean isUnFinish = false;
                for (ScheduleRoomListBean b : list) {
                    if (b.isSelect()) {
                        if (!TextUtils.isEmpty(b.getHourRes()) && !b.getHourRes().equals("0")) {
                            isUnFinish = true;
                        }
                        select = true;
                    }
                }
                // With nothing selected, a toast asks the user to pick rooms and no dialog opens.
                if (!select) {
                    ToastUtil.show("请选择需要删除的教室");
                    return;
                }
                if (isUnFinish) {
                    new com.wellalio.education.ui.dialog.DialogTips(getContext(), "删除教室有未完成内容,是否继续删除？", R.mipmap.wait, "确定", "取消", new DialogTips.OnBtnClickListener() {
                        @Override
                        public void onBtnClick() {
                            // getSelectIds must run before changeState, which clears every
                            // selection flag; in the other order an empty list would be sent and
                            // nothing deleted.
                            delete(getSelectIds());
                            changeState(STATE.NORMAL);
                        }
                    }).show();
                } else {
                    new AlertDialog.Builder(getContext())
                            .setTitle("确定要删除教室吗？")
                            .setMessage("删除教室后对应的课表也将被删除")
                            .setNegativeButton("取消", null)
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    delete(getSelectIds());
                                    changeState(STATE.NORMAL);
                                }
                            }).show();
                }

                break;
            case R.id.toolbar_common_img_right:
                // Menu indices follow PopupRoomMenu: 0 opens the create dialog, whose confirmed
                // name goes to create; 1 enters edit mode; 2 enters delete mode.
                new PopupRoomMenu(getContext(), new onPopupClickListener() {
                    @Override
                    public void onClick(int position) {
                        if (position == 0) {//添加
                            RoomEditDialog roomEditDialog = RoomEditDialog.newInstance(null);
                            roomEditDialog.show(getSupportFragmentManager(), "dialog_room_create");
                            roomEditDialog.setOnStringBackListener(new OnStringBackListener() {
                                @Override
                                public void onStringBack(String string) {
                                    create(string);
                                }
                            });
                        } else if (position == 1) {//编辑
                            changeState(STATE.EDIT);
                        } else if (position == 2) {//删除
                            changeState(STATE.DELETE);
                        }
                    }
                }).showAsDropDown(btn_right);
                break;
            case R.id.toolbar_common_tv_right:
                // The text label reads cancel only in delete mode, so this tap leaves delete mode;
                // with any other text the tap is ignored.
                String text = tv_right.getText() + "";
                if (TextUtils.equals(text, "取消")) {
                    changeState(STATE.NORMAL);
                }
                break;
        }
    }

    /**
     * Pushes the mode into every loaded bean. EDIT and DELETE each set their own flag and clear
     * the other but keep existing selections, while NORMAL also clears selections. The whole list
     * is then redrawn and the toolbar updated.
     */
    private void changeState(STATE state) {
        this.state = state;
        if (state == STATE.EDIT) {
            for (ScheduleRoomListBean b : list) {
                b.setEdit(true);
                b.setDeleteMode(false);
            }
        } else if (state == STATE.DELETE) {
            for (ScheduleRoomListBean b : list) {
                b.setDeleteMode(true);
                b.setEdit(false);
            }
        } else {
            for (ScheduleRoomListBean b : list) {
                b.setSelect(false);
                b.setEdit(false);
                b.setDeleteMode(false);
            }
        }
        adapter.notifyDataSetChanged();
        notifyRightButton();
    }

    private void notifyRightButton() {

        // Only delete mode shows the cancel label and the bottom delete bar; edit and normal mode
        // both keep the menu icon.
        if (state == STATE.DELETE) {
            tv_right.setVisibility(View.VISIBLE);
            btn_right.setVisibility(View.GONE);
            tv_right.setText("取消");
            tv_right.setTextColor(BaseApplication.getResColor(R.color.color_blue));
            tv_right.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            findViewById(R.id.classes_manage_layout_bottom).setVisibility(View.VISIBLE);
        } else {
            tv_right.setVisibility(View.GONE);
            btn_right.setVisibility(View.VISIBLE);
            findViewById(R.id.classes_manage_layout_bottom).setVisibility(View.GONE);
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // The page is raised before the request; getData steps it back if that page comes back
        // empty or fails.
        page++;
        getData();
    }

    /**
     * Loads the current page through the view model and merges it into the shared list.
     */
    private void getData() {

        ViewModelProviders.of(this).get(ScheduleViewModel.class).roomList(page).observe(this, new Observer<List<ScheduleRoomListBean>>() {
            @Override
            public void onChanged(List<ScheduleRoomListBean> beans) {
                // Both null and an empty list count as no data here; they are told apart only for
                // later pages below.
                boolean success = beans != null && !beans.isEmpty();
                adapter.isUseEmpty(true);
                // Page 1 replaces the list, and later pages append to it.
                if (1 == page) {
                    list.clear();
                }
                if (success) {
                    list.addAll(beans);
                    // A full page leaves load-more open. A shorter page ends it, with the end
                    // footer hidden on page 1 and shown on later pages.
                    if (beans.size() == Constants.pageSize) {
                        adapter.loadMoreComplete();
                    } else {
                        adapter.loadMoreEnd(1 == page);
                    }
                } else {
                    // An empty later page steps the page back and ends load-more; a failed one lets
                    // the next load-more request the same page again. An empty page 1 leaves the
                    // list cleared, which shows the empty view.
                    if (1 != page) {
                        page--;
                        if (beans == null) {
                            adapter.loadMoreFail();
                        } else {
                            adapter.loadMoreEnd(false);
                        }
                    }
                }
                refreshLayout.setRefreshing(false);
                adapter.notifyDataSetChanged();
                // Reapplying the current mode gives newly loaded beans the same flags as the rest
                // and keeps the toolbar in step.
                changeState(state);
                // The count is the number of rows loaded so far, not a server total.
                roomNumber.setText(com.wellalio.education.uitls.TextUtils.highlightNumber(getContext(),String.format("共 %d 所教室",list.size()), getResources().getColor(R.color.colorTheme)));
            }
        });


    }

    @Override
    public void onRefresh() {
        // A refresh restarts at page 1, so the next response clears the list before filling it.
        page = 1;
        getData();
    }


    @Override
    protected void initView(Bundle savedInstanceState) {
        recyclerView = (MyRecyclerView) this.findViewById(R.id.recyclerView);
        refreshLayout = (MySwipeRefreshLayout) this.findViewById(R.id.refreshLayout);
        tv_right = findViewById(R.id.toolbar_common_tv_right);
        btn_right = findViewById(R.id.toolbar_common_img_right);
        roomNumber = findViewById(R.id.roomNumber);
    }

    /**
     * Sends the single name as a one-item list. Success hides loading and reloads; failure shows
     * the server message and leaves the list unchanged.
     */
    private void create(String roomName) {
        showLoading();
        List<String> rooms = new ArrayList<>();
        rooms.add(roomName);
        ScheduleApi.roomCreate(rooms, new HttpListener() {
            @Override
            public void HttpSucceed(String o, Headers headers, Object o1) {
                dismissLoading();
                refreshLayout.autoRefresh();
            }

            @Override
            public void HttpFail(String url, String msg) {
                ToastUtil.show(msg);
                dismissLoading();
            }
        });
    }

    private void editRoomList(String name, ScheduleRoomListBean roomBean) {
        showLoading();
        // A local list of RoomBean, separate from the list field it shadows.
        List<RoomBean> list = new ArrayList<>();
        // The bean starts from the old name, then takes the room's _id and the new name. The
        // request therefore sends the id with the new value: id X with old name A101 and new name
        // B2 sends X and B2.
        RoomBean bean = new RoomBean(roomBean.getName());
        bean.set_id(roomBean.get_id());
        bean.setName(name);
        list.add(bean);
        ScheduleApi.roomListEdit(list, new HttpListener() {

            @Override
            public void HttpSucceed(String o, Headers headers, Object o1) {
                dismissLoading();
                refreshLayout.autoRefresh();
            }

            @Override
            public void HttpFail(String url, String msg) {
                ToastUtil.show(msg);
                dismissLoading();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Hides any keyboard left open, for instance by the edit dialog or on return from another
        // screen.
        KeyboardUtils.hideSoftInput(this);
    }

    @Override
    protected void viewLoaded(Bundle savedInstanceState) {
        tv_right.setCompoundDrawablePadding(ScreenUtil.getPxByDp(5));
        btn_right.setImageResource(R.mipmap.icon_more);
        recyclerView.setVertical();
        adapter = new RoomListAdapter(list);
        recyclerView.setAdapter(adapter);
        // Shown when the list is empty; its button opens the same create dialog as the menu's add
        // entry.
        EmptyView1 emptyView1 = new EmptyView1(getContext(), "尚未添加学校教室～", R.mipmap.room_add, "立即添加");
        adapter.setEmptyView(emptyView1);
        // Keeps headers and footers visible together with the empty view.
        adapter.setHeaderFooterEmpty(true, true);
        emptyView1.getButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RoomEditDialog roomEditDialog = RoomEditDialog.newInstance(null);
                roomEditDialog.show(getSupportFragmentManager(), "dialog_room_create");
                roomEditDialog.setOnStringBackListener(new OnStringBackListener() {
                    @Override
                    public void onStringBack(String string) {
                        create(string);
                    }
                });
            }
        });
        // Stays off until getData's first response turns it on, so the empty message cannot show
        // during the initial load.
        adapter.isUseEmpty(false);
        adapter.setRoomManageActivity(this);
        // The row's edit button opens the dialog prefilled with that room, and the confirmed name
        // renames it through editRoomList.
        adapter.setOnRoomListListenr(new RoomListAdapter.onRoomListListenr() {
            @Override
            public void onEditScheduleRoomListBean(ScheduleRoomListBean bean) {
                RoomEditDialog roomEditDialog = RoomEditDialog.newInstance(bean);
                roomEditDialog.show(getSupportFragmentManager(), "dialog_room_edit");
                roomEditDialog.setOnStringBackListener(new OnStringBackListener() {
                    @Override
                    public void onStringBack(String string) {
                        //编辑
                        editRoomList(string, bean);

                    }
                });

            }
        });
        refreshLayout.setOnRefreshListener(this);
        tv_right.setOnClickListener(this);
        btn_right.setOnClickListener(this);
        findViewById(R.id.btn_delete).setOnClickListener(this);
        // In edit mode a row tap opens RoomCreate with that room as a one-item list under "beans"
        // and request code 100, then returns to normal mode. In delete mode it toggles the row's
        // selection and redraws just that row. In normal mode it does nothing.
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Ignores positions past the end of the list and rows without a bean.
                if (list == null || position >= list.size() || list.get(position) == null) {
                    return;
                }
                ScheduleRoomListBean classesBean = list.get(position);
                if (classesBean.isEdit()) {
                    List<ScheduleRoomListBean> beans = new ArrayList<>();
                    beans.add(classesBean);
                    if (!beans.isEmpty()) {
                        changeState(STATE.NORMAL);
                        Intent intent = new Intent(RoomManageActivity.this, RoomCreate.class);
                        intent.putExtra("beans", (Serializable) beans);
                        startActivityForResult(intent, 100);
                    }
                    changeState(STATE.NORMAL);
                } else if (classesBean.isDeleteMode()) {
                    classesBean.setSelect(!classesBean.isSelect());
                    adapter.notifyItemChanged(position);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from RoomCreate, started with code 100, triggers a reload.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            refreshLayout.autoRefresh();
        }
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        // The first load is requested through the refresh layout's auto refresh.
        refreshLayout.autoRefresh();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_room_manage;
    }

    /**
     * NORMAL is plain browsing, EDIT makes row taps open the room editor, and DELETE shows
     * selection icons and the delete bar.
     */
    private enum STATE {
        NORMAL, EDIT, DELETE
    }


}
