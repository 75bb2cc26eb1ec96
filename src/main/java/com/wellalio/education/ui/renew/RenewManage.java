/*
 * Lists renewal entries and offers two pairs of RadioButtons, one pair in the page layout and one
 * in the list header, that choose between two kinds of entries. Either button for a kind refills
 * the list with ten RenewListBean built with index 0 or 1, and sets both copies checked. Tapping
 * an entry opens ClassesRenew for item type 0 or StudentRenew for type 1. A scroll listener hides
 * renew_manage_layout_top while the header row is the first visible row and shows it otherwise.
 * loadData turns on the empty view and fills the first kind.
 */
package com.wellalio.education.ui.renew;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.wellalio.education.R;
import com.wellalio.education.base.BaseActivity;
import com.wellalio.education.bean.RenewListBean;
import com.wellalio.education.config.ToolBarConfig;
import com.wellalio.education.ui.renew.adapter.RenewListAdapter;
import com.wellalio.education.uitls.ScreenUtil;
import com.wellalio.education.view.EmptyView;
import com.wellalio.education.view.pulltorefresh.MyRecyclerView;
import com.wellalio.education.view.pulltorefresh.MySwipeRefreshLayout;
import com.wellalio.education.view.pulltorefresh.decoration.VerticalDecoration;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/App/Renew/RenewManage")
public class RenewManage extends BaseActivity implements View.OnClickListener {

    private MyRecyclerView recyclerView;
    private MySwipeRefreshLayout refreshLayout;

    private View headerView;
    private RadioButton btn_1, btn_2;
    private RadioButton btn_1_header, btn_2_header;
    private ImageView btn_search, btn_face;

    private List<RenewListBean> list = new ArrayList<>();
    private RenewListAdapter adapter;

    @Override
    protected ToolBarConfig getToolBarConfig(Bundle savedInstanceState) {
        ToolBarConfig config = new ToolBarConfig();
        config.title = "2019年2月";
        config.backgroundDrawableResource = R.drawable.bg_gray;
        return config;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_renew_manage;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        btn_face = findViewById(R.id.toolbar_common_img_right);
        btn_search = findViewById(R.id.toolbar_common_img_right_two);
        recyclerView = findViewById(R.id.recyclerView);
        refreshLayout = findViewById(R.id.refreshLayout);

        btn_1 = findViewById(R.id.renew_manage_btn_1);
        btn_2 = findViewById(R.id.renew_manage_btn_2);
    }

    @Override
    protected void viewLoaded(Bundle savedInstanceState) {
        btn_face.setImageResource(R.mipmap.icon_face);
        btn_search.setImageResource(R.mipmap.icon_search);

        recyclerView.setVertical();
        // 15dp is converted to pixels because the decoration takes a pixel spacing.
        recyclerView.addItemDecoration(new VerticalDecoration(ScreenUtil.getPxByDp(15), false));
        adapter = new RenewListAdapter(list);
        recyclerView.setAdapter(adapter);

        headerView = LayoutInflater.from(getContext()).inflate(R.layout.header_renew_manage, null);
        // The header takes adapter position 0, which is why the scroll listener treats first
        // visible position 0 as "header on screen".
        adapter.addHeaderView(headerView);
        btn_1_header = headerView.findViewById(R.id.renew_manage_header_btn_1);
        btn_2_header = headerView.findViewById(R.id.renew_manage_header_btn_2);

        adapter.setEmptyView(EmptyView.inflater(getContext(), "目前暂时没有未缴费班级", 0));
        // Keeps the header shown even when the empty view appears.
        adapter.setHeaderAndEmpty(true);

        // The empty view stays off until loadData turns it on, so the empty message is not shown
        // before the first fill.
        adapter.isUseEmpty(false);

        btn_1.setOnClickListener(this);
        btn_2.setOnClickListener(this);

        btn_face.setOnClickListener(this);
        btn_search.setOnClickListener(this);

        btn_1_header.setOnClickListener(this);
        btn_2_header.setOnClickListener(this);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // These guards skip the check while no adapter is set or the layout manager is not
                // linear, since findFirstVisibleItemPosition needs a LinearLayoutManager.
                if(recyclerView.getAdapter() == null) return;
                if(!(recyclerView.getLayoutManager() instanceof LinearLayoutManager)) return;
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if(layoutManager == null) return;

                int visibleItemPosition = layoutManager.findFirstVisibleItemPosition(); //基于最上面的一条显示的位置来判断
                // Example: if scrolling leaves row 3 as the first visible row, the header has left
                // the screen and renew_manage_layout_top is shown; scrolling back to the top hides
                // it again.
                if(visibleItemPosition == 0){
                    setVisibility(R.id.renew_manage_layout_top, View.GONE);
                }else {
                    setVisibility(R.id.renew_manage_layout_top, View.VISIBLE);
                }
            }
        });

        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A position outside list returns early; this check runs before list.get, which
                // would otherwise throw.
                if(list == null || position >= list.size()) return;
                RenewListBean bean = list.get(position);
                // Types 0 and 1 open different screens, neither passes extras, and any other type
                // does nothing.
                if(bean.getItemType() == 0){
                    ARouter.getInstance().build("/App/Renew/ClassesRenew").navigation();
                }
                if(bean.getItemType() == 1){
                    ARouter.getInstance().build("/App/Renew/StudentRenew").navigation();
                }
            }
        });
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        // Turned on here, before the first fill, so any later empty list shows the message.
        adapter.isUseEmpty(true);
        check(0);
    }

    /**
     * Always clears the list and adds exactly ten beans of the given index, so the empty view
     * never shows after a tab switch.
     */
    private void check(int index) {
        list.clear();
        for (int i = 0; i < 10; i++) {
            RenewListBean bean = new RenewListBean(index);
            list.add(bean);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.renew_manage_btn_1:
            case R.id.renew_manage_header_btn_1:
                check(0);
                // Both copies of the choice are checked so the page's buttons and the header's
                // buttons show the same selection.
                btn_1.setChecked(true);
                btn_1_header.setChecked(true);
                break;
            case R.id.renew_manage_btn_2:
            case R.id.renew_manage_header_btn_2:
                check(1);
                btn_2.setChecked(true);
                btn_2_header.setChecked(true);
                break;
        }
    }
}
