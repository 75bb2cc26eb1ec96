/*
 * Shows class categories in a two-column pull-to-refresh grid with paged loading, and switches
 * between a normal browsing mode and edit or delete selection modes. Each refresh or load-more
 * first fetches a map of per-category notice counts from the school service, then asks
 * ClassesViewModel for one page of categories and merges the counts into the rows before appending
 * them to the shared list. The state field and each bean's edit and select flags together drive
 * the adapter, the toolbar's right-hand controls and the bottom button bars. Any EventBus
 * MessageEvent triggers a fresh refresh.
 */
package com.wellalio.education.ui.classes;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.wellalio.education.NeedChargeClassesBean;
import com.wellalio.education.R;
import com.wellalio.education.api.SchoolService;
import com.wellalio.education.base.BaseActivity;
import com.wellalio.education.base.BaseApplication;
import com.wellalio.education.bean.ClassesTypeListBean;
import com.wellalio.education.bean.resp.DataResp;
import com.wellalio.education.config.Constants;
import com.wellalio.education.config.ToolBarConfig;
import com.wellalio.education.event.MessageEvent;
import com.wellalio.education.print.ToastUtil;
import com.wellalio.education.ui.classes.adapter.ClassesManageAdapter;
import com.wellalio.education.ui.dialog.PopupClassesManage;
import com.wellalio.education.uitls.RetrofitHelper;
import com.wellalio.education.uitls.ScreenUtil;
import com.wellalio.education.view.EmptyView;
import com.wellalio.education.view.pulltorefresh.MyRecyclerView;
import com.wellalio.education.view.pulltorefresh.MySwipeRefreshLayout;
import com.wellalio.education.view.pulltorefresh.decoration.GridDecoration;
import com.wellalio.education.widget.DeleteDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.obnotia.support.engine.retrofit.ResponseListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 班级分类
 * 注意此页面有三种状态 STATE
 */
@Route(path = "/App/Classes/ClassesManage")
public class ClassesManage extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    private TextView tv_right;
    private ImageView btn_right;
    private MyRecyclerView recyclerView;
    private ClassesManageAdapter adapter;
    private MySwipeRefreshLayout refreshLayout;
    /**
     * Current page; 1 means the next reply replaces the list. onLoadMoreRequested increments it
     * before loading, and getClassData rolls it back when a later page comes back empty or failed.
     */
    private int page = 1;
    /**
     * Backing rows passed to the adapter; every mode switch, selection count and id lookup walks
     * this list.
     */
    private List<ClassesTypeListBean> list = new ArrayList<>();
    /**
     * Current mode; only changeState assigns it, and getClassData reapplies it after each page
     * arrives.
     */
    private STATE state = STATE.NORMAL;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_classes_manage;
    }

    @Override
    protected String getPath() {
        return "班级管理";
    }

    @Override
    protected ToolBarConfig getToolBarConfig(Bundle savedInstanceState) {
        return new ToolBarConfig();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        tv_right = findViewById(R.id.toolbar_common_tv_right);
        btn_right = findViewById(R.id.toolbar_common_img_right);
        recyclerView = findViewById(R.id.recyclerView);
        refreshLayout = findViewById(R.id.refreshLayout);
    }

    @Override
    protected void viewLoaded(Bundle savedInstanceState) {
        tv_right.setCompoundDrawablePadding(ScreenUtil.getPxByDp(5));
        btn_right.setImageResource(R.mipmap.icon_more);
        recyclerView.setGridLayout(2);
        recyclerView.addItemDecoration(new GridDecoration(ScreenUtil.getPxByDp(12)));
        adapter = new ClassesManageAdapter(list);
        recyclerView.setAdapter(adapter);
        // The empty view stays disabled until getClassData's first reply enables it, so the grid
        // shows no placeholder before any data has come back.
        adapter.setEmptyView(EmptyView.inflater(getContext(), "暂无班级分类", 0));
        adapter.isUseEmpty(false);
        tv_right.setOnClickListener(this);
        btn_right.setOnClickListener(this);
        findViewById(R.id.btn_add).setOnClickListener(this);
        findViewById(R.id.btn_edit).setOnClickListener(this);
        findViewById(R.id.btn_delete).setOnClickListener(this);

        refreshLayout.setOnRefreshListener(this);
        adapter.setOnLoadMoreListener(this, recyclerView);
        // In edit or delete mode every row carries the edit flag, so a tap toggles its selection;
        // in normal mode the tap opens the category's detail page with the bean.
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (list == null || position >= list.size() || list.get(position) == null) {
                    return;
                }
                ClassesTypeListBean classesTypeListBean = list.get(position);
                if (classesTypeListBean.isEdit()) {//选择
                    // Edit mode clears every other row first so at most one stays selected,
                    // matching btn_edit which opens only the first selected bean. Example: with A
                    // selected, tapping B in edit mode leaves only B selected; in delete mode both
                    // stay selected.
                    if (state == STATE.EDIT) { //当正在编辑时变成单选
                        for (ClassesTypeListBean bean : list) {
                            if (bean != classesTypeListBean) {
                                bean.setSelect(false);
                            }
                        }
                    }
                    classesTypeListBean.setSelect(!classesTypeListBean.isSelect());
                    adapter.notifyDataSetChanged();
                    // Re-enables or greys out the bottom buttons from the new selection count.
                    notifyButton();
                } else {
                    ARouter.getInstance().build("/App/Classes/ClassesTypeDetails")
                            .withSerializable("bean", classesTypeListBean)
                            .navigation();
                }

            }
        });
    }

    private enum STATE {
        NORMAL,
        EDIT,
        DELETE
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        refreshLayout.autoRefresh();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add:
                ARouter.getInstance().build("/App/Classes/ClassesTypeCreate").navigation();
                break;
            // Opens the create page with the first selected bean, then leaves selection mode
            // whether or not any bean was selected.
            case R.id.btn_edit:
                ClassesTypeListBean firstSelectBean = getFirstSelectBean();
                if (firstSelectBean != null) {
                    ARouter.getInstance().build("/App/Classes/ClassesTypeCreate").withSerializable("bean", firstSelectBean).navigation();
                }
                changeState(STATE.NORMAL);
                break;
            case R.id.btn_delete:
                deleteTips();
                break;
            // This text view is the create shortcut when the list is empty and the cancel button
            // in edit or delete mode; its label, set by notifyRightButton, decides which branch
            // runs.
            case R.id.toolbar_common_tv_right:
                if (TextUtils.equals(tv_right.getText(), "创建班级分类")) {
                    ARouter.getInstance().build("/App/Classes/ClassesTypeCreate").navigation();
                }
                if (TextUtils.equals(tv_right.getText(), "取消")) {
                    changeState(STATE.NORMAL);
                    notifyButton();
                }
                break;
            case R.id.toolbar_common_img_right:
                // Popup position 0 enters edit mode and 1 enters delete mode; any other position
                // does nothing.
                new PopupClassesManage(getContext(), position -> {
                    if (0 == position) {
                        changeState(STATE.EDIT);
                    }
                    if (1 == position) {
                        changeState(STATE.DELETE);
                    }
                }).showAsDropDown(btn_right);
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Resetting to page 1 makes the reply clear the list before adding rows.
        page = 1;
        loadData();
    }

    @Override
    public void onLoadMoreRequested() {
        // The page is advanced before loading; getClassData undoes this if that page turns out
        // empty or fails.
        ++page;
        loadData();
    }


    /**
     * Fetches the notice-count map first and only then loads the category page, so counts can be
     * merged into the new rows. A failed count request still loads the page, just with no counts.
     */
    private void loadData() {
        RetrofitHelper.sendRequest(RetrofitHelper.createService(SchoolService.class).getNeedChargeClasses("number"), new ResponseListener<DataResp<NeedChargeClassesBean>>() {
            @Override
            public void onSuccess(DataResp<NeedChargeClassesBean> resp) {
                getClassData(resp.getData().classTypeMap);
            }

            @Override
            public void onFail(String code, String msg) {
                getClassData(null);
            }
        });
    }

    /**
     * Loads the page currently held in page and copies each count from noticeMap, keyed by
     * category id, into the matching row as a string; rows missing from the map are left
     * unchanged.
     */
    private void getClassData(Map<String, Integer> noticeMap) {
        // Each call observes a new LiveData. A reply for a later page than the current one is
        // ignored, since a refresh has reset paging after it was requested.
        final int requestPage = page;
        ViewModelProviders.of(this).get(ClassesViewModel.class).classesTypeList(page).observe(this, new Observer<List<ClassesTypeListBean>>() {
            @Override
            public void onChanged(List<ClassesTypeListBean> classesListBeans) {
                if (requestPage > page) {
                    return;
                }
                boolean hasRows = classesListBeans != null && !classesListBeans.isEmpty();
                adapter.isUseEmpty(true);
                // Page 1 clears even when the reply is empty or failed, so a refresh that fails
                // leaves an empty grid with the empty view shown.
                if (1 == page) {
                    list.clear();
                }
                if (hasRows) {
                    if (noticeMap != null) {
                        for (ClassesTypeListBean bean : classesListBeans) {
                            if (noticeMap.containsKey(bean.get_id())) {
                                // Example: a map entry mapping a row's id to 3 sets that row's
                                // notice text to "3".
                                bean.setNoticeNum(noticeMap.get(bean.get_id()) + "");
                            }
                        }
                    }
                    list.addAll(classesListBeans);
                    // A full page keeps load-more open; a short one ends it, passing true on page
                    // 1 so the end footer is hidden. Example: if pageSize is 20, 20 rows keep
                    // load-more open and 13 rows end it.
                    if (classesListBeans.size() == Constants.pageSize) {
                        adapter.loadMoreComplete();
                    } else {
                        adapter.loadMoreEnd(1 == page);
                    }
                } else {
                    // An empty or failed later page undoes the increment. An empty one ends
                    // load-more; a failed one lets the next load-more ask for the same page. On
                    // page 1 the list stays cleared and the empty view shows.
                    if (1 != page) {
                        page--;
                        if (classesListBeans == null) {
                            adapter.loadMoreFail();
                        } else {
                            adapter.loadMoreEnd(false);
                        }
                    }
                }
                // The spinner stops for every outcome, including failures and ignored empty pages.
                refreshLayout.setRefreshing(false);
                adapter.notifyDataSetChanged();
                // Reapplying the current mode gives newly added beans the edit flag and updates
                // the toolbar and bottom bars for whether the list is now empty.
                changeState(state);
            }
        });
    }

    /**
     * 通知按钮是否可点击
     */
    private void notifyButton() {
        // Any selected row enables both edit and delete with their active colours; no selection
        // disables both and greys them.
        int selectSize = 0;
        for (ClassesTypeListBean bean : list) {
            if (bean.isSelect()) {
                selectSize++;
            }
        }
        if (selectSize > 0) {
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
    private void changeState(STATE s) {
        // Entering edit or delete marks every row editable and hides notices; returning to normal
        // also clears every selection, so the next selection mode starts with nothing selected.
        state = s;
        if (state == STATE.EDIT || state == STATE.DELETE) {
            adapter.isShowNoticte = false;
            for (ClassesTypeListBean bean : list) {
                bean.setEdit(true);
            }
        } else {
            adapter.isShowNoticte = true;
            for (ClassesTypeListBean bean : list) {
                bean.setSelect(false);
                bean.setEdit(false);
            }
        }
        adapter.notifyDataSetChanged();
        notifyRightButton();
        notifyButton();
    }

    /**
     * An empty list shows the create label and the add button whatever the mode; otherwise normal
     * mode shows the more icon, and the selection modes show the cancel label plus the bottom bar
     * for that mode.
     */
    private void notifyRightButton() {
        if (list == null || list.isEmpty()) {
            tv_right.setVisibility(View.VISIBLE);
            btn_right.setVisibility(View.GONE);
            tv_right.setText("创建班级分类");
            tv_right.setTextColor(BaseApplication.getResColor(R.color.color_000000));
            tv_right.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_classes_menu_add, 0, 0, 0);
            findViewById(R.id.btn_add).setVisibility(View.VISIBLE);
            findViewById(R.id.classes_manage_layout_bottom).setVisibility(View.GONE);
            findViewById(R.id.classes_manage_layout_delete_bottom).setVisibility(View.GONE);
        } else {
            if (state == STATE.NORMAL) {
                tv_right.setVisibility(View.GONE);
                btn_right.setVisibility(View.VISIBLE);
                findViewById(R.id.btn_add).setVisibility(View.GONE);
                findViewById(R.id.classes_manage_layout_bottom).setVisibility(View.GONE);
                findViewById(R.id.classes_manage_layout_delete_bottom).setVisibility(View.GONE);
            } else {
                tv_right.setVisibility(View.VISIBLE);
                btn_right.setVisibility(View.GONE);
                tv_right.setText("取消");
                tv_right.setTextColor(BaseApplication.getResColor(R.color.color_blue));
                tv_right.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                findViewById(R.id.btn_add).setVisibility(View.GONE);
                if (state == STATE.EDIT) {
                    findViewById(R.id.classes_manage_layout_bottom).setVisibility(View.VISIBLE);
                    findViewById(R.id.classes_manage_layout_delete_bottom).setVisibility(View.GONE);
                }
                if (state == STATE.DELETE) {
                    findViewById(R.id.classes_manage_layout_bottom).setVisibility(View.GONE);
                    findViewById(R.id.classes_manage_layout_delete_bottom).setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * 获取选择的id
     */
    private List<String> getSelectIds() {
        // This local list shadows the field; the selected ids are read from this.list.
        List<String> list = new ArrayList<>();
        for (ClassesTypeListBean bean : this.list) {
            if (bean.isSelect()) {
                list.add(bean.get_id());
            }
        }
        return list;
    }

    /**
     * 获取第一个选择的bean
     */
    private ClassesTypeListBean getFirstSelectBean() {
        // Returns the earliest selected row in list order, or null when nothing is selected.
        for (ClassesTypeListBean bean : list) {
            if (bean.isSelect()) {
                return bean;
            }
        }
        return null;
    }

    /**
     * 删除选择的班级分类
     */
    private void delete(List<String> ids) {
        // An empty id list shows no loading dialog and sends no request.
        if (ids == null || ids.isEmpty()) {
            return;
        }
        showLoading();
        // Any emitted value, whatever its content, closes the loading dialog and starts a refresh.
        ViewModelProviders.of(this).get(ClassesViewModel.class).classesTypeDelete(ids).observe(this, o -> {
            dismissLoading();
            refreshLayout.autoRefresh();
        });
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lasts the activity's whole lifetime; onDestroy unregisters before the base
        // teardown runs.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // The null check guards against an event arriving before initView has assigned the layout.
        if (refreshLayout != null) {
            refreshLayout.autoRefresh();
        }
    }

    /**
     * Builds the confirmation text from the selection: one row names the category and its own num,
     * several rows give the count and the summed num. Example: three selected rows with 2, 4 and 1
     * give a count of 3 and a total of 7.
     */
    private void deleteTips() {
        ClassesTypeListBean classesTypeListBean = null;
        int num = 0;
        int selectSize = 0;
        for (ClassesTypeListBean bean : list) {
            if (bean.isSelect()) {
                selectSize++;
                // A null or non-numeric getNum counts as 0. For example, "3" and "5" add up to 8.
                try {
                    num += Integer.parseInt(bean.getNum());
                } catch (NumberFormatException ignored) {
                }
                if (classesTypeListBean == null) {
                    classesTypeListBean = bean;
                }
            }
        }
        // With nothing selected only a toast appears and no dialog opens.
        if (selectSize == 0) {
            ToastUtil.show("请选择要删除的班级分类");
            return;
        }
        String title;
        String content;
        if (selectSize == 1) {
            title = String.format("确定删除“%s”吗？", classesTypeListBean.getName());
            // The single-row text uses getNum as is, so a non-numeric value appears verbatim
            // rather than as 0.
            content = String.format("%s共计%s个班级。", classesTypeListBean.getName(), classesTypeListBean.getNum());
        } else {
            title = String.format("确定删除当前%s个班级分类吗？", selectSize);
            content = String.format("%s个分类共计%s个班级。", selectSize, num);

        }
        DeleteDialog dialog = new DeleteDialog(this);
        dialog.setTitle(title);
        dialog.setContent(content);
        dialog.setCancelFunc(() -> {
            dialog.dismiss();
            return null;
        });
        // The selected ids are read before changeState clears every selection; reversing these two
        // calls would pass an empty id list, which delete ignores.
        dialog.setConfirmFunc(() -> {
            dialog.dismiss();
            delete(getSelectIds());
            changeState(STATE.NORMAL);
            return null;
        });
        dialog.show();
    }
}
