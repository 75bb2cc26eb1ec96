/*
 * Edits a list of room names, either as a new batch to create or as an existing set to update, and
 * reports RESULT_OK to its caller on success. Names are typed on a separate text-edit screen
 * opened with request code 666 and a row index, where -1 means a new row. onActivityResult writes
 * that screen's result back into list. loadData fixes the mode by whether a room list was passed,
 * and the done button later reads the title text to choose between the create and edit requests.
 * After every change, notifyButton checks that there is at least one row and that no row lacks a
 * name.
 */
package com.wellalio.education.ui.schedule;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.wellalio.education.R;
import com.wellalio.education.api.ScheduleApi;
import com.wellalio.education.base.BaseActivity;
import com.wellalio.education.base.BaseApplication;
import com.wellalio.education.bean.RoomBean;
import com.wellalio.education.bean.ScheduleRoomListBean;
import com.wellalio.education.config.ToolBarConfig;
import com.wellalio.education.okhttp.HttpListener;
import com.wellalio.education.ui.schedule.adapter.RoomCreateAdapter;
import com.wellalio.education.ui.school.SchoolDetails;
import com.wellalio.education.uitls.ScreenUtil;
import com.wellalio.education.view.pulltorefresh.MyRecyclerView;
import com.wellalio.education.view.pulltorefresh.decoration.VerticalDecoration;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Headers;

/**
 * 创建教室
 */
@Route(path = "/App/Schedule/RoomCreate")
public class RoomCreate extends BaseActivity implements View.OnClickListener {
    public static final int ROOM_CREATE = 10;

    private MyRecyclerView recyclerView;
    private List<RoomBean> list = new ArrayList<>();
    private RoomCreateAdapter adapter;

    private TextView btn_right;
    /**
     * When true, a successful create also plays the close animation before finishing.
     */
    private boolean isCallBack;
    /**
     * Rooms passed in for editing; null or empty selects create mode.
     */
    private List<ScheduleRoomListBean> beans;

    @Override
    protected ToolBarConfig getToolBarConfig(Bundle savedInstanceState) {
        ToolBarConfig config = new ToolBarConfig();
        config.navigateId = R.mipmap.icon_close;
        return config;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_room_create;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        recyclerView = findViewById(R.id.recyclerView);
        btn_right = findViewById(R.id.toolbar_common_tv_right);
    }

    @Override
    protected void viewLoaded(Bundle savedInstanceState) {
        btn_right.setText("完成");
        btn_right.setTextColor(BaseApplication.getResColor(R.color.color_blue));

        recyclerView.setVertical();
        recyclerView.addItemDecoration(new VerticalDecoration(ScreenUtil.getPxByDp(15)));
        adapter = new RoomCreateAdapter(list);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Removing a row can empty the list or drop the only nameless row, so the done
                // button is re-evaluated.
                if (view.getId() == R.id.room_create_item_btn_remove) {
                    list.remove(position);
                    adapter.notifyDataSetChanged();
                    notifyButton();
                }
            }
        });
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Clicks past the last room are ignored, since there is no name to pass.
                if (position >= list.size())
                    return;

                // The edit screen gets the row index and current name, so its result can be
                // matched back to this row.
                Bundle bundle = new Bundle();
                bundle.putInt("index", position);
                bundle.putString("text", list.get(position).getName());
                bundle.putSerializable("type", SchoolDetails.TEXT_TYPE.ROOM);
                ARouter.getInstance()
                        .build("/App/School/SchoolEditText")
                        .with(bundle)
                        .withTransition(R.anim.layout_top_in, R.anim.unchanged)
                        .navigation(RoomCreate.this, 666);
            }
        });
        btn_right.setOnClickListener(this);
        findViewById(R.id.btn_add).setOnClickListener(this);
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        isCallBack = getIntent().getBooleanExtra("isCallBack", false);
        beans = (List<ScheduleRoomListBean>) getIntent().getSerializableExtra("beans");
        // Create mode starts with one blank room, which keeps done disabled until the room is
        // named.
        if (beans == null || beans.isEmpty()) {
            setText(R.id.tv_title, "创建教室");
            setVisibility(R.id.btn_add, View.VISIBLE);
            list.add(new RoomBean(null));
        } else {
            setText(R.id.tv_title, "编辑教室");
            setVisibility(R.id.btn_add, View.GONE);
            // Edit mode hides the add button and switches the adapter into its editing state.
            adapter.setEdit(true);
            setEditData();
        }
        notifyButton();
    }

    private void setEditData() {
        // Null entries are skipped, and each copy carries the room's id alongside its name.
        for (ScheduleRoomListBean bean : beans) {
            if (bean == null)
                continue;
            RoomBean roomBean = new RoomBean(bean.getName());
            roomBean.set_id(bean.get_id());
            list.add(roomBean);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void baseCloseActivityAnim() {
        closeActivityAnimVertical();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_add) {
            Bundle bundle = new Bundle();
            // Index -1 tells the result handler to append rather than rename.
            bundle.putInt("index", -1);
            bundle.putSerializable("type", SchoolDetails.TEXT_TYPE.ROOM);
            ARouter.getInstance()
                    .build("/App/School/SchoolEditText")
                    .with(bundle)
                    .withTransition(R.anim.layout_top_in, R.anim.unchanged)
                    .navigation(this, 666);
        } else if (id == R.id.toolbar_common_tv_right) {
            // The mode is read back from the title text set in loadData, so the two strings must
            // stay identical.
            if (TextUtils.equals(getViewText(R.id.tv_title), "编辑教室")) {
                editRoomList();
            } else create();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with no data returns before notifyButton runs.
        if (data == null)
            return;
        if (requestCode == 666 && resultCode == RESULT_OK) {
            int index = data.getIntExtra("index", 0);
            String text = data.getStringExtra("text");
            SchoolDetails.TEXT_TYPE type = (SchoolDetails.TEXT_TYPE) data.getSerializableExtra("type");
            if (type == SchoolDetails.TEXT_TYPE.ROOM) {
                // An index of -1, or one that no longer points to a row (for example after a
                // removal), appends a new room; otherwise the name at that index is replaced.
                if (index == -1 || index >= list.size() || list.get(index) == null) {
                    list.add(new RoomBean(text));
                } else {
                    list.get(index).setName(text);
                }
                adapter.notifyDataSetChanged();
            }
        }
        notifyButton();
    }

    private void notifyButton() {
        // Done is enabled only when there is at least one row and every non-null row has a
        // non-empty name; rooms A plus a blank row disable it.
        boolean enable = list != null && !list.isEmpty();
        if (list != null) for (RoomBean bean : list) {
            if (bean != null && TextUtils.isEmpty(bean.getName())) {
                enable = false;
                break;
            }
        }

        if (enable) {
            btn_right.setAlpha(1f);
            btn_right.setEnabled(true);
        } else {
            btn_right.setAlpha(0.3f);
            btn_right.setEnabled(false);
        }
    }

    private void create() {
        showLoading();
        // Sends the names in list order.
        ScheduleApi.roomCreate(getRoomNames(), new HttpListener() {
            @Override
            public void HttpSucceed(String url, Headers headers, Object obj) {
                dismissLoading();
                // Both branches report RESULT_OK; the callback case also runs the vertical close
                // animation before baseFinish.
                if (isCallBack) {
                    setResult(RESULT_OK);
                    baseCloseActivityAnim();
                } else {
                    setResult(RESULT_OK);
                }
                baseFinish();
            }

            @Override
            public void HttpFail(String url, String failMsg) {
                // On failure the screen stays open with its rows intact.
                dismissLoading();
            }
        });
    }

    private void editRoomList() {
        showLoading();
        // Edit mode sends the full RoomBean list, ids included, rather than only names.
        ScheduleApi.roomListEdit(list, new HttpListener() {
            @Override
            public void HttpSucceed(String url, Headers headers, Object obj) {
                dismissLoading();
                setResult(RESULT_OK);
                baseFinish();
            }

            @Override
            public void HttpFail(String url, String failMsg) {
                dismissLoading();
            }
        });
    }

    /**
     * Builds one name per row in list order; when done is enabled, notifyButton has already
     * checked that every non-null row is named.
     */
    private List<String> getRoomNames() {
        List<String> names = new ArrayList<>();
        for (RoomBean bean : list) {
            names.add(bean.getName());
        }
        return names;
    }
}
