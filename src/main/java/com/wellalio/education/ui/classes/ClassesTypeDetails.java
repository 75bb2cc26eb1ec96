/*
 * Lists the classes of one class category, taken from the intent extra "bean", with paged
 * pull-to-refresh loading, category totals and three list modes: normal, edit and delete.
 * refreshLayout.autoRefresh() is the entry point for reloading, and this activity is registered as
 * its refresh listener; onRefresh and onLoadMoreRequested set the page and call loadData(), which
 * fills the shared list from ClassesViewModel.classesList. Every response then calls
 * changeState(state), which reapplies the current mode to the items and redraws the toolbar and
 * bottom buttons. Selection flags on the list items drive notifyButton, the edit navigation and
 * the delete dialog. The delete dialog's confirm calls delete(), which reloads both the list and
 * the totals. onResume, an OK result from the edit screen and any MessageEvent on the EventBus
 * also trigger a reload.
 */
package com.wellalio.education.ui.classes;

import android.app.Activity;
import android.content.Intent;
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
import com.wellalio.education.R;
import com.wellalio.education.base.BaseActivity;
import com.wellalio.education.base.BaseApplication;
import com.wellalio.education.bean.ClassesListBean;
import com.wellalio.education.bean.ClassesTypeListBean;
import com.wellalio.education.config.Constants;
import com.wellalio.education.config.ToolBarConfig;
import com.wellalio.education.event.MessageEvent;
import com.wellalio.education.print.ToastUtil;
import com.wellalio.education.ui.classes.adapter.ClassesListAdapter;
import com.wellalio.education.ui.dialog.DialogTips;
import com.wellalio.education.ui.dialog.PopupClassesDetails;
import com.wellalio.education.uitls.ScreenUtil;
import com.wellalio.education.view.EmptyView;
import com.wellalio.education.view.pulltorefresh.MyRecyclerView;
import com.wellalio.education.view.pulltorefresh.MySwipeRefreshLayout;
import com.wellalio.education.view.pulltorefresh.decoration.VerticalDecoration;
import com.wellalio.education.widget.DeleteDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

//班级分类详情
@Route(path = "/App/Classes/ClassesTypeDetails")
public class ClassesTypeDetails extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * Request code for opening the create screen in edit mode; only a RESULT_OK coming back with
     * this code triggers a reload in onActivityResult.
     */
    private final static int REQUEST_CODE = 666;

    private TextView tv_right,tv_title;
    private ImageView btn_right;
    private MyRecyclerView recyclerView;
    private ClassesListAdapter adapter;
    /**
     * 1-based page number sent as pageNum. It is incremented before a load-more request and rolled
     * back when that later page returns nothing.
     */
    private int page = 1;
    /**
     * Backing list of the adapter. It is cleared and refilled in place rather than replaced, so
     * the adapter keeps seeing the same instance.
     */
    private List<ClassesListBean> list = new ArrayList<>();
    private MySwipeRefreshLayout refreshLayout;
    /**
     * Category being shown. Its _id is the classType filter and the classesTypeId passed to the
     * create screen.
     */
    private ClassesTypeListBean bean;
    /**
     * Current list mode. It is reapplied after every load, because freshly loaded items carry no
     * edit or delete flags.
     */
    private STATE state = STATE.NORMAL;
    /**
     * Limits the "create a class" prompt to the first response; it is cleared after that response
     * whether or not the prompt was shown.
     */
    private boolean isFirstShowTips = true;

    @Override
    protected ToolBarConfig getToolBarConfig(Bundle savedInstanceState) {
        return new ToolBarConfig();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_classes_type_details;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        tv_right = findViewById(R.id.toolbar_common_tv_right);
        btn_right = findViewById(R.id.toolbar_common_img_right);
        recyclerView = findViewById(R.id.recyclerView);
        refreshLayout = findViewById(R.id.refreshLayout);
        tv_title = findViewById(R.id.toolbar_common_title);
    }

    @Override
    protected void viewLoaded(Bundle savedInstanceState) {
        tv_right.setCompoundDrawablePadding(ScreenUtil.getPxByDp(5));
        btn_right.setImageResource(R.mipmap.icon_more);
        recyclerView.setVertical();
        recyclerView.addItemDecoration(new VerticalDecoration(ScreenUtil.getPxByDp(15)));
        adapter = new ClassesListAdapter(list);
        recyclerView.setAdapter(adapter);
        adapter.setEmptyView(EmptyView.inflater(getContext(), "一个班级都没有，立即创建！", R.mipmap.icon_classes_type_nodata));
        // The empty view stays off until the first response arrives, and onChanged turns it on, so
        // it cannot appear before data has loaded.
        adapter.isUseEmpty(false);
        refreshLayout.setOnRefreshListener(this);
        adapter.setOnLoadMoreListener(this, recyclerView);
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                if(list==null||position>=list.size()){
                    return;
                }
                ClassesListBean bean=list.get(position);
                // Edit mode is single-select: clearing every other item before toggling keeps at
                // most one selected, and btn_edit relies on getFirstSelectBean for that one item.
                // Delete mode below toggles items independently and redraws only the tapped row.
                if(state==STATE.EDIT){//编辑
                    for (ClassesListBean temp : list) {
                        if(temp!=bean)
                            temp.setSelect(false);
                    }
                    bean.setSelect(!bean.isSelect());
                    adapter.notifyDataSetChanged();
                    notifyButton();
                }else if(state==STATE.DELETE){
                    bean.setSelect(!bean.isSelect());
                    adapter.notifyItemChanged(position);
                    notifyButton();
                }else{//跳转到详情
                    // In normal mode, a tap opens the class detail screen with the whole item and
                    // its id.
                    ARouter.getInstance().build("/App/Classes/ClassesDetails")
                            .withSerializable("ClassesListBean", bean)
                            .withString("classesId", bean.get_id())
                            .navigation();
                }
            }
        });
        tv_right.setOnClickListener(this);
        btn_right.setOnClickListener(this);
        findViewById(R.id.btn_add).setOnClickListener(this);
        findViewById(R.id.btn_edit).setOnClickListener(this);
        findViewById(R.id.btn_delete).setOnClickListener(this);
    }

    /**
     * Counts the selected items. Both action buttons become clickable and coloured when at least
     * one is selected, and are greyed out and unclickable otherwise. Whether they are visible is
     * decided separately in notifyRightButton.
     */
    private void notifyButton(){
        int count=0;
        for (ClassesListBean temp : list) {
            if(temp.isSelect())
                count++;
        }
        if(count>0){
            findViewById(R.id.btn_edit).setClickable(true);
            (findViewById(R.id.btn_edit)).setBackgroundResource(R.color.color_blue);
            findViewById(R.id.btn_delete).setClickable(true);
            findViewById(R.id.btn_delete).setBackgroundColor(Color.parseColor("#EF4C4F"));
        }else{
            findViewById(R.id.btn_edit).setClickable(false);
            (findViewById(R.id.btn_edit)).setBackgroundColor(Color.parseColor("#BFC8D6"));
            findViewById(R.id.btn_delete).setClickable(false);
            (findViewById(R.id.btn_delete)).setBackgroundColor(Color.parseColor("#BFC8D6"));
        }
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        // Without the category extra nothing can be queried, so the screen closes with an error
        // toast.
        bean = (ClassesTypeListBean) getIntent().getSerializableExtra("bean");
        if (bean == null) {
            baseFinish();
            ToastUtil.show(R.string.tips_error);
            return;
        }
        refreshLayout.autoRefresh();
        // This header text is later copied into the toolbar title while the header is hidden in
        // edit or delete mode.
        setText(R.id.classes_type_details_tv_title,bean.getName());
    }

    /**
     * Fills the student and class totals from the category details response. A null response is
     * ignored, so the previous totals stay on screen.
     */
    private void setData(ClassesTypeListBean bean){
        if(bean==null)
            return;
        setText(R.id.tv_stuTotal, bean.getStuTotal());
        setText(R.id.tv_classesTotal, bean.getClassTotal());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_common_tv_right:
                // The action depends on the literal text that notifyRightButton puts on tv_right:
                // "创建班级" when the list is empty and "取消" in edit or delete mode. Both places must
                // change together.
                if (TextUtils.equals(tv_right.getText(), "创建班级")) {
                    ARouter.getInstance().build("/App/Classes/ClassesCreate")
                            .withString("classesTypeId", bean.get_id())
                            .withTransition(R.anim.layout_top_in, R.anim.unchanged)
                            .navigation(this);
                }
                if (TextUtils.equals(tv_right.getText(), "取消")) {
                    changeState(STATE.NORMAL);
                }
                break;
            case R.id.toolbar_common_img_right:
                // Popup positions map to actions: 0 switches to edit mode, 1 opens the create
                // screen, and 2 switches to delete mode.
                new PopupClassesDetails(getContext(), position -> {
                    switch (position) {
                        case 0:
                            changeState(STATE.EDIT);
                            break;
                        case 1:
                            ARouter.getInstance().build("/App/Classes/ClassesCreate")
                                    .withSerializable("classesTypeId", bean.get_id())
                                    .withTransition(R.anim.layout_top_in, R.anim.unchanged)
                                    .navigation(getContext());
                            break;
                        case 2:
                            changeState(STATE.DELETE);
                            break;
                    }
                }).showAsDropDown(btn_right);
                break;
            case R.id.btn_add:
                ARouter.getInstance().build("/App/Classes/ClassesCreate")
                        .withString("classesTypeId", bean.get_id())
                        .withTransition(R.anim.layout_top_in, R.anim.unchanged)
                        .navigation(this);
                break;
            case R.id.btn_edit:
                // The selected item must be read before changeState(NORMAL), because that call
                // clears every select flag; in the other order getFirstSelectBean would return
                // null.
                ClassesListBean selectBean=getFirstSelectBean();
                changeState(STATE.NORMAL);
                ARouter.getInstance().build("/App/Classes/ClassesCreate")
                        .withString("classesTypeId", bean.get_id())
                        .withSerializable("bean",selectBean.convet2ClassesInfoBean())
                        .withTransition(R.anim.layout_top_in, R.anim.unchanged)
                        .navigation(this, REQUEST_CODE);
                break;
            case R.id.btn_delete:
                deleteTips();
                break;
        }
    }

    @Override
    public void onRefresh() {
        // A pull-down always restarts from the first page, and the response handler clears the
        // list for page 1.
        page = 1;
        loadData();
    }

    @Override
    public void onLoadMoreRequested() {
        page++;
        loadData();
    }

    /**
     * Builds the paging query for this category and observes a new LiveData from classesList on
     * each call.
     */
    private void loadData() {
        Map<String, String> map = new HashMap<>();
        map.put("classType", bean.get_id());
        map.put("pageNum", String.valueOf(page));
        map.put("pageLimit", String.valueOf(Constants.pageSize));
        ClassesViewModel model = ViewModelProviders.of(this).get(ClassesViewModel.class);
        model.classesList(map).observe(this, new Observer<List<ClassesListBean>>() {
            @Override
            public void onChanged(List<ClassesListBean> classesListBeans) {
                // A full page (size equal to Constants.pageSize) means more may follow. A shorter
                // page ends load-more, and on page 1 loadMoreEnd(true) also hides the end footer.
                boolean flag = classesListBeans != null && !classesListBeans.isEmpty();
                adapter.isUseEmpty(true);
                if (1 == page) {
                    list.clear();
                }
                if (flag) {
                    list.addAll(classesListBeans);
                    if (classesListBeans.size() == Constants.pageSize) {
                        adapter.loadMoreComplete();
                    } else {
                        adapter.loadMoreEnd(1 == page);
                    }
                } else if (1 != page) {
                    page--;
                    if (classesListBeans == null) {
                        adapter.loadMoreFail();
                    } else {
                        adapter.loadMoreEnd(false);
                    }
                }
                if (list.isEmpty() && isFirstShowTips) {
                    createTips();
                }
                isFirstShowTips = false;
                refreshLayout.setRefreshing(false);
                // This reapplies the mode to the new items and updates the toolbar, which depends
                // on whether the list is now empty.
                changeState(state);
            }
        });
    }


    /**
     * Chooses one of three layouts. An empty list shows the "创建班级" text button and btn_add. A
     * non-empty list in normal mode shows the more-icon. Edit or delete mode shows "取消" and
     * exactly one of btn_edit or btn_delete.
     */
    private void notifyRightButton() {
        if (list == null || list.isEmpty()) {
            findViewById(R.id.linear_top).setVisibility(View.VISIBLE);
            tv_right.setVisibility(View.VISIBLE);
            btn_right.setVisibility(View.GONE);
            tv_right.setText("创建班级");
            tv_right.setTextColor(BaseApplication.getResColor(R.color.color_000000));
            tv_right.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_classes_menu_add, 0, 0, 0);
            findViewById(R.id.btn_add).setVisibility(View.VISIBLE);
            findViewById(R.id.btn_edit).setVisibility(View.GONE);
            findViewById(R.id.btn_delete).setVisibility(View.GONE);

            tv_title.setText("");
        } else {
            if (state == STATE.NORMAL) {
                findViewById(R.id.linear_top).setVisibility(View.VISIBLE);
                tv_right.setVisibility(View.GONE);
                btn_right.setVisibility(View.VISIBLE);
                findViewById(R.id.btn_add).setVisibility(View.GONE);
                findViewById(R.id.btn_edit).setVisibility(View.GONE);
                findViewById(R.id.btn_delete).setVisibility(View.GONE);

                tv_title.setText("");
            } else {
                tv_right.setVisibility(View.VISIBLE);
                btn_right.setVisibility(View.GONE);
                tv_right.setText("取消");
                // The header that holds the category name is hidden in this mode, so its text
                // moves into the toolbar title.
                TextView ttip = findViewById(R.id.classes_type_details_tv_title);
                tv_title.setText(ttip.getText().toString());
                findViewById(R.id.linear_top).setVisibility(View.GONE);
                tv_right.setTextColor(BaseApplication.getResColor(R.color.color_blue));
                tv_right.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                findViewById(R.id.btn_edit).setVisibility(View.GONE);
                findViewById(R.id.btn_delete).setVisibility(View.GONE);

                if (state == STATE.DELETE) {
                    findViewById(R.id.btn_delete).setVisibility(View.VISIBLE);
                }
                if (state == STATE.EDIT) {
                    findViewById(R.id.btn_edit).setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Edit and delete mode mark every item editable, and only delete mode sets toDel. Existing
     * select flags are kept in these two modes. Normal mode clears select, edit and toDel on every
     * item.
     */
    private void changeState(STATE state) {
        this.state = state;
        if (state == STATE.EDIT || state == STATE.DELETE) {
            for (ClassesListBean bean : list) {
                bean.setEdit(true);
                if (state == STATE.DELETE)
                    bean.setToDel(true);
                else
                    bean.setToDel(false);
            }
        } else {
            for (ClassesListBean bean : list) {
                bean.setSelect(false);
                bean.setEdit(false);
                bean.setToDel(false);
            }
        }
        adapter.notifyDataSetChanged();
        notifyRightButton();
        notifyButton();
    }

    /**
     * Collects the ids of all selected items for delete(); with none selected the result is empty,
     * and delete() ignores an empty list.
     */
    private List<String> getSelectIds() {
        List<String> list = new ArrayList<>();
        for (ClassesListBean bean : this.list) {
            if (bean.isSelect()) {
                list.add(bean.get_id());
            }
        }
        return list;
    }

    /**
     * Returns the first selected item, or null when nothing is selected.
     */
    private ClassesListBean getFirstSelectBean(){
        for (ClassesListBean bean : this.list) {
            if (bean.isSelect()) {
                return bean;
            }
        }
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode==REQUEST_CODE&&resultCode==Activity.RESULT_OK){
            refreshLayout.autoRefresh();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Totals and list both reload on every return to the foreground, so changes made on the
        // create or detail screens show up here.
        updateNum();
        if (refreshLayout != null) {
            refreshLayout.autoRefresh();
        }
    }

    private void updateNum() {
        // Nothing is requested until a category with a non-empty id has been loaded.
        if (bean == null || TextUtils.isEmpty(bean.get_id())) {
            return;
        }
        ClassesViewModel model = ViewModelProviders.of(this).get(ClassesViewModel.class);
        model.classesTypeDetails(bean.get_id()).observe(this, new Observer<ClassesTypeListBean>() {
            @Override
            public void onChanged(ClassesTypeListBean classesTypeListBean) {
                dismissLoading();
                setData(classesTypeListBean);
            }
        });
    }

    private void createTips() {
        new DialogTips(getContext(), "你还没有班级哦， 请尽快创建班级管理。", R.mipmap.icon_tips_warn, "去创建", new DialogTips.OnBtnClickListener() {
            @Override
            public void onBtnClick() {
                ARouter.getInstance().build("/App/Classes/ClassesCreate")
                        .withString("classesTypeId", bean.get_id())
                        .withTransition(R.anim.layout_top_in, R.anim.unchanged)
                        .navigation(ClassesTypeDetails.this);
            }
        }).show();
    }

    private enum STATE {NORMAL, DELETE, EDIT}

    /**
     * An empty id list is a no-op. Whatever the response value, the handler leaves selection mode
     * and reloads both the list and the totals.
     */
    private void delete(List<String> ids) {
        if (ids == null || ids.isEmpty())
            return;
        showLoading();
        ClassesViewModel model = ViewModelProviders.of(this).get(ClassesViewModel.class);
        model.classesDelete(ids).observe(this, new Observer<Object>() {
            @Override
            public void onChanged(Object o) {
                dismissLoading();
                changeState(STATE.NORMAL);
                refreshLayout.autoRefresh();
                updateNum();
            }
        });
    }
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here is paired with unregistration in onDestroy, so events are received
        // only while the activity exists.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Every MessageEvent triggers a reload, whatever its content.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        if (refreshLayout != null) {
            refreshLayout.autoRefresh();
        }
    }

    /**
     * Parses a numeric string after trimming it, so " 12.50 " becomes 12.50. An empty value or one
     * BigDecimal cannot parse yields zero.
     */
    private static BigDecimal parseNum(String value) {
        if (TextUtils.isEmpty(value)) {
            return BigDecimal.ZERO;
        }
        try {
            return new BigDecimal(value.trim());
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }

    private void deleteTips() {
        // Totals cover only the selected rows. The student and hour fields are strings; a null,
        // empty or non-numeric value counts as zero.
        BigDecimal studentNum = BigDecimal.ZERO;
        BigDecimal hours = BigDecimal.ZERO;
        int count = 0;
        ClassesListBean exampleBean = null;
        for (ClassesListBean bean : list) {
            if (bean.isSelect()) {
                count++;
                studentNum = studentNum.add(parseNum(bean.getRealPersonNum()));
                hours = hours.add(parseNum(bean.getResHours()));
                if (exampleBean == null) {
                    exampleBean = bean;
                }
            }
        }
        // With no selection, a toast is shown instead of the dialog.
        if (count == 0) {
            ToastUtil.show("请选择要删除的班级");
            return;
        }
        String title, content;
        // One selection shows that item's raw string fields. Several show the parsed sums, where
        // stripTrailingZeros plus toPlainString turn 12.50 + 3 into "15.5" and 10 + 20 into "30"
        // instead of "3E+1".
        if (count == 1) {
            title = String.format("确定删除“%s”吗？", exampleBean.getName());
            content = String.format("%s共计%s人学生，剩余%s课时。", exampleBean.getName(), exampleBean.getRealPersonNum(), exampleBean.getResHours());
        } else {
            title = String.format("确定删除当前%s个班级吗？", count);
            content = String.format("班级中共计%s人学生，剩余%s课时。", studentNum.stripTrailingZeros().toPlainString(), hours.stripTrailingZeros().toPlainString());
        }
        DeleteDialog dialog = new DeleteDialog(this);
        dialog.setTitle(title);
        dialog.setContent(content);
        dialog.setCancelFunc(()->{
            dialog.dismiss();
            return null;
        });
        // The ids are collected again when the user confirms, from the selection as it stands
        // then.
        dialog.setConfirmFunc(()->{
            dialog.dismiss();
            delete(getSelectIds());
            return null;
        });
        dialog.show();
    }
}
