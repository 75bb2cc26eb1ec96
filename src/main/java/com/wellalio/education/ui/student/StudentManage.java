/*
 * Shows the signed-in user's students in a five-column grid, grouped under letter header rows,
 * with a side index bar that jumps to a letter. A pull-to-refresh reloads the list from
 * StudentViewModel, and each resume, each event-bus message and each deletion also triggers that
 * reload. The screen has three modes held in `state`. NORMAL opens a student's details on tap;
 * EDIT allows one selection and leads to the edit screen; DELETE allows many selections and
 * removes them after a confirmation dialog. Face capture and face search open a detection screen
 * and come back through onActivityResult with request code 1000.
 */
package com.wellalio.education.ui.student;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.wellalio.education.R;
import com.wellalio.education.base.BaseActivity;
import com.wellalio.education.base.BaseApplication;
import com.wellalio.education.bean.FaceSearchBean;
import com.wellalio.education.bean.SpellBean;
import com.wellalio.education.bean.StudentListBean;
import com.wellalio.education.config.ToolBarConfig;
import com.wellalio.education.event.MessageEvent;
import com.wellalio.education.listener.onPopupClickListener;
import com.wellalio.education.print.ToastUtil;
import com.wellalio.education.ui.MainViewModel;
import com.wellalio.education.ui.ScanQRCode;
import com.wellalio.education.ui.classes.adapter.ClassesDetailsInfoStudentAdapter;
import com.wellalio.education.ui.dialog.DialogCamera;
import com.wellalio.education.ui.dialog.PopupStudentManage;
import com.wellalio.education.ui.face.FaceDetectActivity;
import com.wellalio.education.ui.face.FaceStudent;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/App/Student/StudentManage")
public class StudentManage extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    private TextView tv_right;
    private ImageView btn_right;
    private WaveSideBar sideBar;
    private MyRecyclerView recyclerView;
    private MySwipeRefreshLayout refreshLayout;
    /**
     * Built in viewLoaded around `list` itself, so every change to `list` must be followed by a
     * notify call on this adapter to reach the grid.
     */
    private ClassesDetailsInfoStudentAdapter adapter;
    /**
     * Holds student rows and the generated letter header rows (item type 1) together, in display
     * order; position i in this list is adapter position i plus the header-view count.
     */
    private List<StudentListBean> list = new ArrayList<>();
    /**
     * Created on the first tap of the more button and reused afterwards.
     */
    private PopupStudentManage dialogMenu;
    /**
     * Current mode; every change goes through changeState so that item flags, the toolbar and the
     * bottom bars stay in step.
     */
    private STATE state = STATE.NORMAL;
    private ImageView btn_face;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_student_manage;
    }

    @Override
    protected ToolBarConfig getToolBarConfig(Bundle savedInstanceState) {
        return new ToolBarConfig();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        tv_right = findViewById(R.id.toolbar_common_tv_right);
        btn_right = findViewById(R.id.toolbar_common_img_right);
        sideBar = findViewById(R.id.student_manage_sideBar);
        recyclerView = findViewById(R.id.recyclerView);
        refreshLayout = findViewById(R.id.refreshLayout);
        btn_face = findViewById(R.id.toolbar_common_img_right_two);
    }

    /**
     * Kept so updateNumber can write the three student counts into the grid header after it has
     * been added to the adapter.
     */
    private View headerView;

    @Override
    protected void viewLoaded(Bundle savedInstanceState) {
        tv_right.setCompoundDrawablePadding(ScreenUtil.getPxByDp(5));
        btn_right.setImageResource(R.mipmap.icon_more);
        btn_face.setImageResource(R.mipmap.icon_face);
        // Five columns; the span lookup below makes letter header rows take all five.
        recyclerView.setGridLayout(5);
        adapter = new ClassesDetailsInfoStudentAdapter(list);
        recyclerView.setAdapter(adapter);

        headerView = LayoutInflater.from(getContext()).inflate(R.layout.header_student_manage, null);
        adapter.addHeaderView(headerView);
        adapter.setEmptyView(EmptyView.inflater(getContext(), "一个学生都没有，去添加学生吧～", R.mipmap.icon_student_nodata));
        adapter.setHeaderAndEmpty(true);
        // Hides the empty view until the first load finishes, so an empty-list message does not
        // flash before data arrives; onRefresh turns it on.
        adapter.isUseEmpty(false);
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Guards against stale positions when a refresh has just cleared or shrunk `list`.
                if (list == null || position >= list.size() || list.get(position) == null)
                    return;
                // Letter header rows (item type 1) ignore taps.
                if (list.get(position).getItemType() == 1) {
                    return;
                }
                StudentListBean bean = list.get(position);
                // isEdit is true for every item while in EDIT or DELETE mode (set in changeState),
                // so a tap toggles selection instead of opening details.
                if (bean.isEdit()) {
                    // EDIT mode is single-select: all other items are cleared first, so at most
                    // one stays selected and getFirstSelectBean returns that one. DELETE mode
                    // skips this and allows many.
                    if (state == STATE.EDIT) {
                        for (StudentListBean b : list) {
                            if (b == bean)
                                continue;
                            b.setSelect(false);
                        }
                    }
                    bean.setSelect(!bean.isSelect());
                    adapter.notifyDataSetChanged();
                    // Re-enables or greys out the edit and delete buttons to match the new
                    // selection count.
                    notifyButton();
                    return;
                }
                ARouter.getInstance().build("/App/Student/StudentDetails")
                        .withString("studentId", bean.get_id())
                        .navigation();
            }
        });
        // Header rows fill a whole row of the five-column grid; student cells take one column
        // each.
        adapter.setSpanSizeLookup((gridLayoutManager, position) -> {
            if (list == null || position >= list.size()) {
                return 1;
            }
            if (list.get(position).getItemType() == 1) {
                return 5;
            }
            return 1;
        });
        // Scrolls to the first row whose sort letter equals the tapped index. The header-view
        // count is added because `list` positions start after the grid header. If no row matches,
        // the tap does nothing.
        sideBar.setOnSelectIndexItemListener(index -> {
            if (list == null || list.isEmpty()) {
                return;
            }
            int size = list.size();
            for (int i = 0; i < size; i++) {
                SpellBean d = list.get(i);
                if (d == null)
                    continue;
                if (TextUtils.equals(d.getSortLetters(), index)) {
                    recyclerView.scrollToPositionWithOffset(i + adapter.getHeaderLayoutCount());
                    return;
                }
            }
        });
        tv_right.setOnClickListener(this);
        btn_face.setOnClickListener(this);
        btn_right.setOnClickListener(this);
        findViewById(R.id.btn_add).setOnClickListener(this);

        findViewById(R.id.btn_edit).setOnClickListener(this);
        findViewById(R.id.btn_delete).setOnClickListener(this);

        refreshLayout.setOnRefreshListener(this);
    }

    /**
     * Lets onResume skip its refresh on the first resume, since loadData has already started one.
     */
    private boolean isFirst = true;

    @Override
    protected void loadData(Bundle savedInstanceState) {
        refreshLayout.autoRefresh();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Student counts are fetched on every resume, separately from the list refresh.
        updateNumber();
        if (isFirst) {
            isFirst = false;
        } else {
            // Later resumes, such as returning from the details, edit or identity screens, reload
            // the list.
            refreshLayout.autoRefresh();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // All face-detect launches use request code 1000; onActivityResult tells them apart by
            // the "type" extra returned.
            case R.id.btn_add:
                ARouter.getInstance().build("/App/Face/FaceDetect")
                        .withSerializable("type", FaceDetectActivity.FACE_TYPE.CREATE)
                        .withSerializable("source", FaceDetectActivity.FACE_SOURCE.STUDENT)
                        .navigation(StudentManage.this, 1000);
                break;
            case R.id.btn_edit:
                // Opens the editor only if a student is selected, and returns to NORMAL in either
                // case.
                StudentListBean bean = getFirstSelectBean();
                if (bean != null) {
                    ARouter.getInstance().build("/App/Student/StudentInfoEdit")
                            .withString("studentId", bean.get_id())
                            .navigation();
                }
                changeState(STATE.NORMAL);
                break;
            case R.id.btn_delete:
                deleteTips();
                break;
            case R.id.toolbar_common_img_right:
                showMenu();
                break;
            case R.id.toolbar_common_img_right_two:
                ARouter.getInstance().build("/App/Face/FaceDetect")
                        .withSerializable("type", FaceDetectActivity.FACE_TYPE.SEARCH)
                        .withSerializable("source", FaceDetectActivity.FACE_SOURCE.MAIN)
                        .navigation(StudentManage.this, 1000);
                break;
            case R.id.toolbar_common_tv_right:
                // The label text is set by notifyRightButton. The create text appears only when
                // the list is empty, and the cancel text only in EDIT or DELETE mode with a
                // non-empty list.
                if (TextUtils.equals(tv_right.getText(), "创建学生")) {
                    ARouter.getInstance().build("/App/Face/FaceDetect")
                            .withSerializable("type", FaceDetectActivity.FACE_TYPE.CREATE)
                            .withSerializable("source", FaceDetectActivity.FACE_SOURCE.STUDENT)
                            .navigation(StudentManage.this, 1000);
                }
                if (TextUtils.equals(tv_right.getText(), "取消")) {
                    changeState(STATE.NORMAL);
                    notifyButton();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        // The view model is scoped to this activity, so each refresh reuses the same instance. The
        // callback replaces `list` with the server result.
        StudentViewModel viewModel = ViewModelProviders.of(this).get(StudentViewModel.class);
        viewModel.studentList().observe(this, studentListBeans -> {
            refreshLayout.setRefreshing(false);
            // A null or empty result leaves `list` empty, so the empty view is shown because it
            // was just enabled.
            boolean success = studentListBeans != null && !studentListBeans.isEmpty();
            list.clear();
            adapter.isUseEmpty(true);
            if (success) {
                list.addAll(studentListBeans);
                // Adds letter header rows and sorts before the adapter is notified, so the grid
                // never shows unsorted data.
                addSpellSort();
            }
            adapter.notifyDataSetChanged();
            // Reapplies the current mode to the new beans, which arrive without edit flags, and
            // updates the toolbar and bottom bars for the new list size.
            changeState(state);
        });
    }

    /**
     * Counts selected items. One or more enables both bottom buttons with their active colours;
     * zero makes them unclickable and greys them.
     */
    private void notifyButton() {
        int number = 0;
        for (StudentListBean bean : list) {
            if (bean.isSelect())
                number++;
        }
        if (number > 0) {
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
     * 切换状态
     */
    private void changeState(STATE state) {
        this.state = state;
        // Entering EDIT or DELETE marks every row editable but keeps existing selections; going
        // back to NORMAL clears both flags, so no selection carries into the next mode change.
        if (state == STATE.DELETE || state == STATE.EDIT) {
            for (StudentListBean bean : list) {
                bean.setEdit(true);
            }
        } else {
            for (StudentListBean bean : list) {
                bean.setSelect(false);
                bean.setEdit(false);
            }
        }
        adapter.notifyDataSetChanged();
        notifyRightButton();
        notifyButton();
    }

    /**
     * 修改标题
     */
    private void notifyRightButton() {
        // An empty list overrides the mode: the toolbar shows the create label and the add button,
        // and both bottom bars are hidden.
        if (list == null || list.isEmpty()) {
            tv_right.setVisibility(View.VISIBLE);
            btn_face.setVisibility(View.GONE);
            btn_right.setVisibility(View.GONE);
            tv_right.setText("创建学生");
            tv_right.setTextColor(BaseApplication.getResColor(R.color.color_000000));
            tv_right.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_classes_menu_add, 0, 0, 0);
            findViewById(R.id.btn_add).setVisibility(View.VISIBLE);
            findViewById(R.id.student_manage_layout_bottom).setVisibility(View.GONE);
            findViewById(R.id.student_manage_layout_delete_bottom).setVisibility(View.GONE);
            return;
        }
        if (state == STATE.NORMAL) {
            tv_right.setVisibility(View.GONE);
            btn_face.setVisibility(View.VISIBLE);
            btn_right.setVisibility(View.VISIBLE);
            findViewById(R.id.btn_add).setVisibility(View.GONE);
            findViewById(R.id.student_manage_layout_bottom).setVisibility(View.GONE);
            findViewById(R.id.student_manage_layout_delete_bottom).setVisibility(View.GONE);
        } else {
            tv_right.setVisibility(View.VISIBLE);
            btn_face.setVisibility(View.GONE);
            btn_right.setVisibility(View.GONE);
            tv_right.setText("取消");
            tv_right.setTextColor(BaseApplication.getResColor(R.color.color_blue));
            tv_right.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            findViewById(R.id.btn_add).setVisibility(View.GONE);
            // EDIT shows the bar with the edit button; DELETE shows the bar with the delete
            // button.
            if (state == STATE.EDIT) {
                findViewById(R.id.student_manage_layout_bottom).setVisibility(View.VISIBLE);
                findViewById(R.id.student_manage_layout_delete_bottom).setVisibility(View.GONE);
            } else {
                findViewById(R.id.student_manage_layout_bottom).setVisibility(View.GONE);
                findViewById(R.id.student_manage_layout_delete_bottom).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Returns the ids of all selected rows in list order. Header rows are included only if
     * selected, and the click listener never selects them.
     */
    private List<String> getSelectIds() {
        List<String> ids = new ArrayList<>();
        for (StudentListBean bean : list) {
            if (bean.isSelect()) {
                ids.add(bean.get_id());
            }
        }
        return ids;
    }

    /**
     * Returns null when nothing is selected; the edit button handler then skips navigation.
     */
    private StudentListBean getFirstSelectBean() {
        for (StudentListBean bean : list) {
            if (bean.isSelect()) {
                return bean;
            }
        }
        return null;
    }

    /**
     * 更新人数
     */
    private void updateNumber() {
        StudentViewModel viewModel = ViewModelProviders.of(StudentManage.this).get(StudentViewModel.class);
        // A null result, or a call before the grid header exists, leaves the previous counts on
        // screen.
        viewModel.studentNumber().observe(StudentManage.this, bean -> {
            if (bean == null || headerView == null)
                return;
            setText(headerView, R.id.tv_all, bean.getTotalNum());
            setText(headerView, R.id.tv_formal, bean.getFormalNum());
            setText(headerView, R.id.tv_temp, bean.getTempNum());
        });
    }

    /**
     * 显示“更多”菜单
     */
    private void showMenu() {
        if (dialogMenu == null) {
            // Menu choices: 1 starts face capture for a new student, 2 enters EDIT mode, 3 enters
            // DELETE mode; any other value does nothing.
            dialogMenu = new PopupStudentManage(getContext(), type -> {
                if (type == 1) {
                    ARouter.getInstance().build("/App/Face/FaceDetect")
                            .withSerializable("type", FaceDetectActivity.FACE_TYPE.CREATE)
                            .withSerializable("source", FaceDetectActivity.FACE_SOURCE.STUDENT)
                            .navigation(StudentManage.this, 1000);
                }
                if (type == 2) {
                    changeState(STATE.EDIT);
                }
                if (type == 3) {
                    changeState(STATE.DELETE);
                }
            });
        }
        dialogMenu.showAsDropDown(btn_right);
    }

    private void showDialogCamera(FaceDetectActivity.FACE_TYPE type) {
        DialogCamera dialogCamera = new DialogCamera(getContext(), new onPopupClickListener() {
            @Override
            public void onClick(int index) {
                if (index == 0) {
                    ARouter.getInstance().build("/App/Face/FaceDetect")
                            .withSerializable("type", type)
                            .withSerializable("source", FaceDetectActivity.FACE_SOURCE.STUDENT)
                            .navigation(StudentManage.this, 1000);
                }
                if (index == 1) {
                    ARouter.getInstance().build("/App/Common/ScanQRCode")
                            .withBoolean("isAdd", true)
                            .withSerializable("source", ScanQRCode.SCAN_SOURCE.STUDENT)
                            .navigation();
                }
            }
        });
        dialogCamera.show();
    }

    /**
     * Gives each student a sort letter and inserts one header row per distinct letter, then sorts
     * the whole list. The final order comes from SpellComparator; the inserts only add the rows.
     */
    private void addSpellSort() {
        if (this.list == null) {
            return;
        }
        List<String> sortLetters = new ArrayList<>();
        CharacterParser characterParser = CharacterParser.getInstance();
        for (StudentListBean d : this.list) {
            if (d == null) continue;
            // A student with an empty name is tagged "#", and "#" is added to sortLetters.
            if (TextUtils.isEmpty(d.getName())) {
                d.setSortLetters("#");
                if (!sortLetters.contains("#")) {
                    sortLetters.add("#");
                }
                continue;
            }
            String pinyin = characterParser.getSelling(d.getName());
            // Only the first character of the converted name is kept. Anything outside A–Z after
            // upper-casing also falls into "#".
            String sortString = pinyin.substring(0, 1).toUpperCase();
            if (sortString.matches("[A-Z]")) {
                d.setSortLetters(sortString.toUpperCase());
            } else {
                d.setSortLetters("#");
            }
            if (!sortLetters.contains(d.getSortLetters())) {
                sortLetters.add(d.getSortLetters());
            }
        }
        // Letters are placed at the front and "#" at the end before sorting. For example, letters
        // collected as Z, #, L give L-header, Z-header, the students, then #-header.
        for (String letter : sortLetters) {
            StudentListBean bean = new StudentListBean();
            bean.setSortLetters(letter);
            bean.setItemType(1);
            if (TextUtils.equals(letter, "#")) {
                this.list.add(bean);
            } else {
                this.list.add(0, bean);
            }
        }
        SpellComparator character = new SpellComparator();
        Collections.sort(this.list, character);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Canceled results and results without data are ignored.
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK && data != null) {
            FaceDetectActivity.FACE_TYPE type = (FaceDetectActivity.FACE_TYPE) data.getSerializableExtra("type");
            if (type == FaceDetectActivity.FACE_TYPE.SEARCH) {
                String faceId = data.getStringExtra("faceId");
                Log.i("ddzj", "SEARCH faceId:" + faceId);
                // SEARCH with no face id means no match, and the user gets a toast instead of a
                // lookup.
                if (TextUtils.isEmpty(faceId)) {
                    ToastUtil.show("未匹配到该用户");
                } else {
                    faceSearch(faceId);
                }
            }
            if (type == FaceDetectActivity.FACE_TYPE.CREATE) {
                String faceId = data.getStringExtra("faceId");
                String faceFileAddress = data.getStringExtra("faceFileAddress");
                Log.i("ddzj", "faceId:" + faceId);
                // CREATE continues to identity selection, forwarding the face id and image file
                // location when capture produced an id, and opening the screen without them
                // otherwise.
                if (!TextUtils.isEmpty(faceId)) {
                    ARouter.getInstance().build("/App/Student/StudentSelectIdentity")
                            .withString("faceId", faceId)
                            .withString("faceFileAddress", faceFileAddress)
                            .navigation();
                } else {
                    ARouter.getInstance().build("/App/Student/StudentSelectIdentity").navigation();
                }
            }
        }
    }

    private void faceSearch(String faceId) {
        // The loading indicator stays up until the observer fires. A result with no student only
        // dismisses it.
        showLoading();
        ViewModelProviders.of(StudentManage.this).get(MainViewModel.class).faceSearch(faceId).observe(StudentManage.this, new Observer<FaceSearchBean>() {
            @Override
            public void onChanged(FaceSearchBean bean) {
                dismissLoading();
                if (bean == null || bean.getStudent() == null) {
                    return;
                }
                // The teacher field is cleared so the result sheet is built from the student
                // alone.
                bean.setTeacher(null);
                FaceStudent.newInstance(bean.getStudent(), bean.getTeacher(), false).show(getSupportFragmentManager(), "face_fragment");
            }
        });
    }

    private void delete(List<String> ids) {
        // Nothing happens for an empty id list, so no server call is made.
        if (ids == null || ids.isEmpty())
            return;
        showLoading();
        StudentViewModel viewModel = ViewModelProviders.of(StudentManage.this).get(StudentViewModel.class);
        viewModel.studentRemove(ids).observe(StudentManage.this, new Observer<Object>() {
            @Override
            public void onChanged(Object object) {
                // Runs once the removal request reports back, whatever the payload, and then
                // reloads both the list and the header counts.
                dismissLoading();
                refreshLayout.autoRefresh();
                updateNumber();
            }
        });
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so events reach the activity only while
        // it exists.
        EventBus.getDefault().register(this);
    }


    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Any MessageEvent reloads the list on the main thread. The null check covers an event that
     * arrives before the views are bound.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        if (refreshLayout != null) {
            refreshLayout.autoRefresh();
        }
    }

    /**
     * Requires at least one selection before showing the confirmation dialog.
     */
    private void deleteTips() {
        List<String> ids = getSelectIds();
        if (ids.isEmpty()) {
            ToastUtil.show("请选择要删除的学生");
            return;
        }
        DeleteDialog dialog = new DeleteDialog(StudentManage.this);
        dialog.setTitle("确认要删除以下学生吗?");
        dialog.setContent("");
        dialog.setCancelFunc(() -> {
            dialog.dismiss();
            return null;
        });
        dialog.setConfirmFunc(() -> {
            dialog.dismiss();
            // Selected ids are read again at confirm time and must be collected before
            // changeState(NORMAL), which clears every selection.
            delete(getSelectIds());
            changeState(STATE.NORMAL);
            return null;
        });
        dialog.show();
    }

    /**
     * NORMAL browses and opens details; EDIT is single-select for editing; DELETE is multi-select
     * for removal.
     */
    private enum STATE {
        NORMAL, EDIT, DELETE
    }
}
