/*
 * Shows teachers in a pull-to-refresh list grouped under letter header rows, filterable by role,
 * with per-role counts shown in a list header view. Results from TeacherViewModel are copied into
 * the shared list field, which addSpellSort fills with header rows before the adapter redraws, and
 * a side bar scrolls to a chosen letter. A normal, edit or delete mode is applied through
 * changeState, which sets flags on every bean and then redraws the toolbar and bottom bars, so a
 * new list or mode must pass through it. Adding, editing, face search and deletion start from
 * toolbar, menu or dialog clicks and end by reloading the list.
 */
package com.wellalio.education.ui.teacher;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.wellalio.education.R;
import com.wellalio.education.base.BaseActivity;
import com.wellalio.education.base.BaseApplication;
import com.wellalio.education.bean.FaceSearchBean;
import com.wellalio.education.bean.SpellBean;
import com.wellalio.education.bean.TeacherListBean;
import com.wellalio.education.bean.TeacherNumberBean;
import com.wellalio.education.config.LoginHelper;
import com.wellalio.education.config.ToolBarConfig;
import com.wellalio.education.print.ToastUtil;
import com.wellalio.education.ui.MainViewModel;
import com.wellalio.education.ui.ScanQRCode;
import com.wellalio.education.ui.dialog.DialogTeacherAdd;
import com.wellalio.education.ui.dialog.PopupTeacherManage;
import com.wellalio.education.ui.face.FaceDetectActivity;
import com.wellalio.education.ui.face.FaceStudent;
import com.wellalio.education.ui.teacher.adapter.TeacherListAdapter;
import com.wellalio.education.uitls.CharacterParser;
import com.wellalio.education.uitls.ScreenUtil;
import com.wellalio.education.uitls.SpellComparator;
import com.wellalio.education.view.EmptyView;
import com.wellalio.education.view.WaveSideBar;
import com.wellalio.education.view.pulltorefresh.MyRecyclerView;
import com.wellalio.education.view.pulltorefresh.MySwipeRefreshLayout;
import com.wellalio.education.widget.DeleteDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@Route(path = "/App/Teacher/TeacherManage")
public class TeacherManage extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    private MySwipeRefreshLayout refreshLayout;
    private MyRecyclerView recyclerView;
    private TeacherListAdapter adapter;
    /**
     * Single backing list shared with the adapter; it is cleared and refilled in place on each
     * load so the adapter keeps the same reference.
     */
    private List<TeacherListBean> list = new ArrayList<>();
    private DialogTeacherAdd dialogTeacherAdd;
    /**
     * Each role filter exists twice, once in the pinned top bar and once in the list header, and
     * onClick checks both copies so they stay in step.
     */
    private RadioButton btn_all, btn_admin, btn_master, btn_teacher, btn_admin_header, btn_all_header, btn_master_header, btn_teacher_header;
    private View headerView;
    private PopupTeacherManage dialogMenu;
    private TextView tv_right;
    private ImageView btn_right, btn_face;
    /**
     * Request code for the toolbar face/scan button; only results carrying it are handled in
     * onActivityResult.
     */
    private final int SCAN_REQUEST_CODE = 1000;
    private boolean shouldRefresh;//扫码完成是否重新加载列表（添加了老师需要重新刷新列表）
    /**
     * A null value loads every teacher; onClick sets it to admin, master or teacher before a
     * refresh.
     */
    private String role;//是否针对role 显示老师
    private WaveSideBar sideBar;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_teacher_manage;
    }

    @Override
    protected ToolBarConfig getToolBarConfig(Bundle savedInstanceState) {
        return new ToolBarConfig();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        btn_all = findViewById(R.id.btn_all);
        btn_admin = findViewById(R.id.btn_admin);
        btn_master = findViewById(R.id.btn_master);
        btn_face = findViewById(R.id.toolbar_common_img_right_two);
        btn_teacher = findViewById(R.id.btn_teacher);
        tv_right = findViewById(R.id.toolbar_common_tv_right);
        btn_right = findViewById(R.id.toolbar_common_img_right);
        sideBar = findViewById(R.id.teacher_manage_sideBar);
        recyclerView = findViewById(R.id.recyclerView);
        refreshLayout = findViewById(R.id.refreshLayout);
    }

    @Override
    protected void viewLoaded(Bundle savedInstanceState) {
        tv_right.setCompoundDrawablePadding(ScreenUtil.getPxByDp(5));
        btn_face.setImageResource(R.mipmap.icon_face);
        btn_right.setImageResource(R.mipmap.icon_more);

        recyclerView.setVertical();
        adapter = new TeacherListAdapter(list);
        recyclerView.setAdapter(adapter);
        // The header is inflated without a parent because the adapter attaches it as a header row,
        // which shifts every data row down by getHeaderLayoutCount().
        headerView = LayoutInflater.from(getContext()).inflate(R.layout.header_teacher_manage, null);
        adapter.addHeaderView(headerView);
        btn_all_header = headerView.findViewById(R.id.header_btn_all);
        btn_admin_header = headerView.findViewById(R.id.header_btn_admin);
        btn_master_header = headerView.findViewById(R.id.header_btn_master);
        btn_teacher_header = headerView.findViewById(R.id.header_btn_teacher);
        // The empty view stays disabled until the first response arrives in onRefresh, so it does
        // not flash before any data is loaded.
        adapter.setEmptyView(EmptyView.inflater(getContext(), "一个老师都没有，去添加老师吧～", R.mipmap.icon_teacher_nodata));
        adapter.setHeaderAndEmpty(true);
        adapter.isUseEmpty(false);
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Letter header rows added by addSpellSort have item type 1 and are ignored, as
                // are out-of-range positions.
                if (list == null || position >= list.size() || list.get(position) == null || list.get(position).getItemType() == 1) {
                    return;
                }
                TeacherListBean bean = list.get(position);
                // Beans are flagged editable only in edit or delete mode; otherwise a tap opens
                // the teacher's details.
                if (bean.isEdit()) {
                    // Edit mode keeps at most one selection by clearing every other bean first,
                    // while delete mode lets several be toggled.
                    if (state == STATE.EDIT) {
                        for (TeacherListBean b : list) {
                            if (b == bean) continue;
                            b.setSelect(false);
                        }
                    }
                    bean.setSelect(!bean.isSelect());
                    adapter.notifyDataSetChanged();
                    notifyButton();
                } else {
                    ARouter.getInstance().build("/App/Teacher/TeacherDetails").withString("teacherId", bean.get_id()).navigation();
                }
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (recyclerView.getAdapter() == null) return;
                final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    LinearLayoutManager manager = (LinearLayoutManager) layoutManager;
                    if (manager == null) return;
                    // Position 0 is the header view with its own filter buttons, so the pinned top
                    // bar is hidden while that header is visible and shown once it scrolls away.
                    if (manager.findFirstVisibleItemPosition() == 0) {
                        setVisibility(R.id.teacher_manage_layout_top, View.GONE);
                    } else {
                        setVisibility(R.id.teacher_manage_layout_top, View.VISIBLE);
                    }
                }
            }
        });
        // Finds the first row whose sort letter matches the touched index and scrolls there,
        // adding the header count to turn the list index into an adapter position. For example,
        // letter B first found at list index 3 with one header view scrolls to adapter position 4.
        sideBar.setOnSelectIndexItemListener(index -> {
            if (list == null || list.isEmpty()) return;
            int size = list.size();
            for (int i = 0; i < size; i++) {
                SpellBean bean = list.get(i);
                if (bean == null) continue;
                if (TextUtils.equals(bean.getSortLetters(), index)) {
                    recyclerView.scrollToPositionWithOffset(i + adapter.getHeaderLayoutCount());
                    break;
                }
            }

        });
        btn_face.setOnClickListener(this);
        btn_all.setOnClickListener(this);
        btn_admin.setOnClickListener(this);
        btn_teacher.setOnClickListener(this);
        tv_right.setOnClickListener(this);
        btn_right.setOnClickListener(this);
        btn_master.setOnClickListener(this);
        btn_all_header.setOnClickListener(this);
        btn_admin_header.setOnClickListener(this);
        btn_master_header.setOnClickListener(this);
        btn_teacher_header.setOnClickListener(this);
        findViewById(R.id.btn_add).setOnClickListener(this);
        findViewById(R.id.btn_edit).setOnClickListener(this);
        findViewById(R.id.btn_delete).setOnClickListener(this);
        refreshLayout.setOnRefreshListener(this);
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        // autoRefresh shows the spinner and triggers onRefresh, which performs the actual load.
        refreshLayout.autoRefresh();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add:
                showTeacherAdd();
                break;
            case R.id.btn_admin:
            case R.id.header_btn_admin:
                // Each filter case sets role, checks both copies of the button and reloads;
                // reloading keeps the current mode through changeState(state).
                role = "admin";
                btn_admin.setChecked(true);
                btn_admin_header.setChecked(true);
                refreshLayout.autoRefresh();
                break;
            case R.id.btn_all:
            case R.id.header_btn_all:
                role = null;
                btn_all.setChecked(true);
                btn_all_header.setChecked(true);
                refreshLayout.autoRefresh();
                break;
            case R.id.btn_delete: {
                deleteTips();
                break;
            }
            case R.id.btn_edit: {
                // Only the first selected bean is used; edit mode keeps one selection anyway.
                TeacherListBean bean = getFirstSelectBean();
                if (bean != null) {
                    // Because && binds tighter than ||, the edit screen opens when the user's
                    // roles include master, or when the bean's teacher field equals the user's id.
                    // That branch returns and leaves the list in edit mode.
                    if (LoginHelper.getUserData().getRoles() != null && LoginHelper.getUserData().getRoles().contains("master") || TextUtils.equals(bean.getTeacher(), LoginHelper.getUserData().get_id())) {
                        ARouter.getInstance().build("/App/Teacher/TeacherCreate").withSerializable("bean", bean).navigation();
                        return;
                    } else {
                        // For any other user, a target whose role contains admin or master shows a
                        // toast and is left untouched; otherwise the edit screen opens and the
                        // code falls through to reset to normal mode.
                        if (bean.getRole() != null && (bean.getRole().contains("admin") || bean.getRole().contains("master"))) {
                            ToastUtil.show("没有权限");
                            return;
                        }
                        ARouter.getInstance().build("/App/Teacher/TeacherCreate").withSerializable("bean", bean).navigation();
                    }

                }
                changeState(STATE.NORMAL);
                break;
            }
            case R.id.btn_master:
            case R.id.header_btn_master:
                role = "master";
                btn_master.setChecked(true);
                btn_master_header.setChecked(true);
                refreshLayout.autoRefresh();
                break;
            case R.id.btn_teacher:
            case R.id.header_btn_teacher:
                role = "teacher";
                btn_teacher.setChecked(true);
                btn_teacher_header.setChecked(true);
                refreshLayout.autoRefresh();
                break;
            case R.id.toolbar_common_img_right:
                showMenu();
                break;
            case R.id.toolbar_common_img_right_two:
                // Started with SCAN_REQUEST_CODE so the scanner's result comes back to
                // onActivityResult.
                ARouter.getInstance().build("/App/Common/ScanQRCode").withSerializable("source", ScanQRCode.SCAN_SOURCE.TEACHER).navigation(this, SCAN_REQUEST_CODE);
                break;
            case R.id.toolbar_common_tv_right:
                // The label written by notifyRightButton decides the action: the create label
                // appears when the list is empty, the cancel label in edit or delete mode.
                if (TextUtils.equals(tv_right.getText(), "创建老师")) {
                    showTeacherAdd();
                }
                if (TextUtils.equals(tv_right.getText(), "取消")) {
                    changeState(STATE.NORMAL);
                    notifyButton();
                }
                break;

        }
    }

    @Override
    public void onRefresh() {
        // Each refresh asks the ViewModel for a list filtered by the current role and replaces the
        // contents of the shared list when it arrives.
        ViewModelProviders.of(this).get(TeacherViewModel.class).teacherList(role).observe(this, new Observer<List<TeacherListBean>>() {
            @Override
            public void onChanged(List<TeacherListBean> list) {
                refreshLayout.setRefreshing(false);
                // A null or empty response still clears the old rows, so the empty view shows
                // instead of stale data.
                boolean isTrue = list != null && !list.isEmpty();
                TeacherManage.this.list.clear();
                adapter.isUseEmpty(true);
                if (isTrue) {
                    TeacherManage.this.list.addAll(list);
                    addSpellSort();
                }

                adapter.notifyDataSetChanged();
                // Reapplies the current mode so newly loaded beans get the right edit flags and
                // the toolbar and bottom bars match the new list size.
                changeState(state);
            }
        });
    }

    private void updateNumber() {
        // Fills the total, admin and teacher counts in the header view; it is called on every
        // resume and after a delete.
        ViewModelProviders.of(this).get(TeacherViewModel.class).teacherNumber().observe(this, new Observer<TeacherNumberBean>() {
            @Override
            public void onChanged(TeacherNumberBean bean) {
                if (bean == null || headerView == null) return;
                setText(headerView, R.id.tv_all, bean.getTotalNum());
                setText(headerView, R.id.tv_admin, bean.getAdminNum());
                setText(headerView, R.id.tv_teacher, bean.getTeacherNum());
            }
        });
    }

    /**
     * Edit and delete buttons become clickable and coloured only while at least one bean is
     * selected; with none they turn grey and ignore taps.
     */
    private void notifyButton() {
        int select = 0;
        for (TeacherListBean bean : list) {
            if (bean.isSelect()) select++;
        }
        if (select > 0) {
            findViewById(R.id.btn_edit).setClickable(true);
            findViewById(R.id.btn_edit).setBackgroundResource(R.color.color_blue);
            findViewById(R.id.btn_delete).setClickable(true);
            findViewById(R.id.btn_delete).setBackgroundColor(Color.parseColor("#EF4C4F"));
        } else {
            findViewById(R.id.btn_edit).setClickable(false);
            findViewById(R.id.btn_edit).setBackgroundColor(Color.parseColor("#BFC8D6"));
            findViewById(R.id.btn_delete).setClickable(false);
            findViewById(R.id.btn_delete).setBackgroundColor(Color.parseColor("#BFC8D6"));
        }
    }

    /**
     * NORMAL shows plain rows; EDIT and DELETE both make rows selectable, differing only in
     * selection rule and in which bottom bar is shown.
     */
    private enum STATE {
        NORMAL, EDIT, DELETE
    }

    private STATE state = STATE.NORMAL;

    /**
     * Entering EDIT or DELETE keeps existing selections; NORMAL clears both the selection and edit
     * flags on every bean. All UI that depends on mode or selection is redrawn here.
     */
    private void changeState(STATE state) {
        this.state = state;
        if (state == STATE.EDIT || state == STATE.DELETE) {
            for (TeacherListBean bean : list) {
                bean.setEdit(true);
            }
        } else {
            for (TeacherListBean bean : list) {
                bean.setSelect(false);
                bean.setEdit(false);
            }
        }
        adapter.notifyDataSetChanged();
        notifyRightButton();
        notifyButton();
    }

    private void notifyRightButton() {
        // An empty list forces the create layout whatever the mode, because there is nothing to
        // edit or delete.
        if (list != null && !list.isEmpty()) {
            if (state == STATE.NORMAL) {
                tv_right.setVisibility(View.GONE);
                btn_right.setVisibility(View.VISIBLE);
                btn_face.setVisibility(View.VISIBLE);
                findViewById(R.id.btn_add).setVisibility(View.GONE);
                findViewById(R.id.teacher_manage_layout_bottom).setVisibility(View.GONE);
                findViewById(R.id.teacher_manage_layout_delete_bottom).setVisibility(View.GONE);
            } else {
                tv_right.setVisibility(View.VISIBLE);
                btn_right.setVisibility(View.GONE);
                btn_face.setVisibility(View.GONE);
                tv_right.setText("取消");
                tv_right.setTextColor(BaseApplication.getResColor(R.color.color_blue));
                tv_right.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                findViewById(R.id.btn_add).setVisibility(View.GONE);
                if (state == STATE.DELETE) {
                    findViewById(R.id.teacher_manage_layout_bottom).setVisibility(View.GONE);
                    findViewById(R.id.teacher_manage_layout_delete_bottom).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.teacher_manage_layout_bottom).setVisibility(View.VISIBLE);
                    findViewById(R.id.teacher_manage_layout_delete_bottom).setVisibility(View.GONE);
                }
            }
        } else {
            tv_right.setVisibility(View.VISIBLE);
            btn_right.setVisibility(View.GONE);
            btn_face.setVisibility(View.GONE);
            tv_right.setText("创建老师");
            tv_right.setTextColor(BaseApplication.getResColor(R.color.color_000000));
            tv_right.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_classes_menu_add, 0, 0, 0);
            findViewById(R.id.btn_add).setVisibility(View.VISIBLE);
            findViewById(R.id.teacher_manage_layout_bottom).setVisibility(View.GONE);
            findViewById(R.id.teacher_manage_layout_delete_bottom).setVisibility(View.GONE);
        }
    }

    /**
     * Collects ids of selected beans from the activity's list; the local variable of the same name
     * is only the result.
     */
    private List<String> getSelectIds() {
        List<String> list = new ArrayList<>();
        for (TeacherListBean bean : TeacherManage.this.list) {
            if (bean.isSelect()) list.add(bean.get_id());
        }
        return list;
    }

    private TeacherListBean getFirstSelectBean() {
        for (TeacherListBean bean : list) {
            if (bean.isSelect())
                return bean;
        }
        return null;
    }

    private void showMenu() {
        if (dialogMenu == null) {
            // The popup is built once and reused; positions 0 to 3 map to search, create, edit
            // mode and delete mode.
            dialogMenu = new PopupTeacherManage(getContext(), pos -> {
                if (3 == pos) {
                    changeState(STATE.DELETE);
                }
                if (pos == 2) {
                    changeState(STATE.EDIT);
                }
                if (pos == 1) {//创建老师
                    showTeacherAdd();
                }
                if (pos == 0) {//搜索老师
                    ARouter.getInstance().build("/App/Teacher/TeacherSearch").navigation();
                }
            });
        }
        dialogMenu.showAsDropDown(btn_right);
    }

    private void showTeacherAdd() {
        if (dialogTeacherAdd == null) {
            // The add dialog is built once; type 0 searches by phone, type 1 scans a code and type
            // 2 opens the create form.
            dialogTeacherAdd = new DialogTeacherAdd(getContext(), type -> {
                switch (type) {
                    case 0: {
                        ARouter.getInstance().build("/App/Teacher/TeacherPhoneSearch").navigation();
                    }
                    break;
                    case 1: {
                        ARouter.getInstance().build("/App/Common/ScanQRCode").withBoolean("isAdd", true).withSerializable("source", ScanQRCode.SCAN_SOURCE.TEACHER).navigation();
                        // This scan is started without a request code, so no result returns here;
                        // the flag makes onResume reload the list when the user comes back.
                        shouldRefresh = true;
                    }
                    break;
                    case 2: {
                        ARouter.getInstance().build("/App/Teacher/TeacherCreate").navigation();
                    }
                    break;
                }
            });
        }
        dialogTeacherAdd.show();
    }

    /**
     * Gives each teacher a sort letter from the first character of the string CharacterParser
     * returns for the name, using # for empty names or non A–Z results. For each distinct letter
     * it adds one header bean (item type 1), # at the end and others at the front, then
     * SpellComparator orders the whole list.
     */
    private void addSpellSort() {
        if (list == null) return;
        List<String> headers = new ArrayList<>();
        CharacterParser parser = CharacterParser.getInstance();
        for (TeacherListBean bean : list) {
            if (bean == null) continue;
            if (TextUtils.isEmpty(bean.getName())) {
                bean.setSortLetters("#");
                if (!headers.contains("#")) headers.add("#");
                continue;
            }
            // For example, a name whose parsed string starts with b yields B; one starting with a
            // digit fails the [A-Z] match and gets #.
            String str = parser.getSelling(bean.getName()).substring(0, 1).toUpperCase();
            if (str.matches("[A-Z]")) {
                bean.setSortLetters(str.toUpperCase());
            } else {
                bean.setSortLetters("#");
            }
            if (!headers.contains(bean.getSortLetters())) {
                headers.add(bean.getSortLetters());
            }
        }
        for (String header : headers) {
            TeacherListBean bean = new TeacherListBean();
            bean.setSortLetters(header);
            bean.setItemType(1);
            if (TextUtils.equals(header, "#")) {
                list.add(bean);
            } else {
                list.add(0, bean);
            }
        }
        SpellComparator cp = new SpellComparator();
        Collections.sort(list, cp);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Counts are refreshed on every return to the screen because teachers may have been added
        // or removed elsewhere.
        updateNumber();
        // The flag is cleared before reloading so the list reloads once per scan started from the
        // add dialog.
        if (shouldRefresh) {
            shouldRefresh = false;
            refreshLayout.autoRefresh();
        }
    }

    private void delete(List<String> ids) {
        // An empty id list makes no request and shows no loading indicator.
        if (ids == null || ids.isEmpty()) return;
        showLoading();
        // When removal finishes, the loading indicator closes and both the list and the counts are
        // reloaded.
        ViewModelProviders.of(this).get(TeacherViewModel.class).teacherRemove(ids).observe(this, o -> {
            dismissLoading();
            refreshLayout.autoRefresh();
            updateNumber();
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The scanner returns a face type: SEARCH looks the face up, and CREATE opens the create
        // form with face data when both extras are present, or with none when either is empty.
        if (requestCode == SCAN_REQUEST_CODE && resultCode == RESULT_OK && data != null) {//二维码扫描
            FaceDetectActivity.FACE_TYPE type = (FaceDetectActivity.FACE_TYPE) data.getSerializableExtra("type");
            if (type == FaceDetectActivity.FACE_TYPE.SEARCH) {
                String faceId = data.getStringExtra("faceId");
                if (TextUtils.isEmpty(faceId))
                    ToastUtil.show("未匹配到该用户");
                else faceSearch(faceId);
            }
            if (type == FaceDetectActivity.FACE_TYPE.CREATE) {
                String faceId = data.getStringExtra("faceId");
                String faceFileAddress = data.getStringExtra("faceFileAddress");
                if (TextUtils.isEmpty(faceId) || TextUtils.isEmpty(faceFileAddress)) {
                    ARouter.getInstance().build("/App/Teacher/TeacherCreate").navigation();
                } else {
                    ARouter.getInstance().build("/App/Teacher/TeacherCreate").withString("faceId", faceId).withString("faceFileAddress", faceFileAddress).navigation();
                }
            }
        }
        // Any return with this request code reloads the list, including a cancelled scan or a
        // missing result.
        if (requestCode == SCAN_REQUEST_CODE) {
            refreshLayout.autoRefresh();
        }
    }

    private void faceSearch(String faceId) {
        showLoading();
        // Shows the face dialog only when the lookup returns a teacher with a non-empty id;
        // otherwise it only closes the loading indicator.
        ViewModelProviders.of(this).get(MainViewModel.class).faceSearch(faceId).observe(this, new Observer<FaceSearchBean>() {
            @Override
            public void onChanged(FaceSearchBean bean) {
                dismissLoading();
                if (bean == null || bean.getTeacher() == null || TextUtils.isEmpty(bean.getTeacher().get_id()))
                    return;
                bean.setStudent(null);
                FaceStudent.newInstance(bean.getStudent(), bean.getTeacher(), true).show(getSupportFragmentManager(), "face_fragment");
            }
        });
    }

    private void deleteTips() {
        // Ids are collected first so an empty selection shows a toast and opens no dialog.
        List<String> ids = getSelectIds();
        if (ids.isEmpty()) {
            ToastUtil.show("请选择要删除的老师");
            return;
        }
        DeleteDialog dialog = new DeleteDialog(this);
        // The title embeds the number of selected teachers, for example 3 when three rows are
        // ticked.
        dialog.setTitle("确认要删除当前 " + ids.size() + " 位老师吗?");
        dialog.setContent("");
        dialog.setCancelFunc(() -> {
            dialog.dismiss();
            return null;
        });
        dialog.setConfirmFunc(() -> {
            dialog.dismiss();
            // Ids are gathered again before changeState resets to normal, because the reset clears
            // every selection flag and a later call would find nothing to delete.
            delete(getSelectIds());
            changeState(STATE.NORMAL);
            return null;
        });
        dialog.show();
    }
}
