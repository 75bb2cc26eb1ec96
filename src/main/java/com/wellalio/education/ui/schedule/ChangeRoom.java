/*
 * Shows a bottom-anchored, full-width dialog that lists rooms in a three-column grid and hands the
 * tapped room to a listener before closing. The base class calls initView to find the grid, then
 * viewLoaded to bind an adapter to the shared list, then loadData, which fetches rooms through
 * ScheduleViewModel.roomList(1) and refills that same list in place. Set the listener before the
 * user taps, or a tap only closes the dialog.
 */
package com.wellalio.education.ui.schedule;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.wellalio.education.R;
import com.wellalio.education.base.BaseDialogFragment;
import com.wellalio.education.bean.ScheduleRoomListBean;
import com.wellalio.education.ui.schedule.adapter.ChangeClassesAdapter;
import com.wellalio.education.uitls.ScreenUtil;
import com.wellalio.education.view.pulltorefresh.MyRecyclerView;
import com.wellalio.education.view.pulltorefresh.decoration.GridDecoration;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class ChangeRoom extends BaseDialogFragment {

    public static ChangeRoom newInstance() {
        return new ChangeRoom();
    }

    private ChangeClassesAdapter adapter;

    private MyRecyclerView recyclerView;

    /**
     * The adapter keeps this same instance, so new data must go through clear/addAll and a notify;
     * assigning a new list would leave the grid showing stale items.
     */
    private List<ScheduleRoomListBean> list = new ArrayList<>();

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_change_room;
    }

    @Override
    protected void initAnimation() {
        // The dialog or its window can be absent here, so the animation and gravity are applied
        // only when both exist.
        if (getDialog() == null || getDialog().getWindow() == null) return;
        getDialog().getWindow().setWindowAnimations(R.style.popupAnimation);
        getDialog().getWindow().setGravity(Gravity.BOTTOM);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        recyclerView = (MyRecyclerView) findViewById(R.id.recyclerView);
    }

    @Override
    protected void viewLoaded(Bundle savedInstanceState) {

        recyclerView.setGridLayout(3);
        recyclerView.addItemDecoration(new GridDecoration(ScreenUtil.getPxByDp(5)));
        adapter = new ChangeClassesAdapter(list);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Guards against a tap on a position past the data, such as the empty view.
                if (position >= list.size()) return;
                // The listener is optional; without one the tap only closes the dialog.
                if (listener != null)
                    listener.ChangeRoom(list.get(position));
                baseDismiss();
            }
        });
        findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                baseDismiss();
            }
        });

    }

    @Override
    protected void loadData(Bundle arguments) {
        getData();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() == null || getDialog().getWindow() == null) return;
        // Runs after super.onStart, when the dialog window exists: the width is set to the full
        // screen width and the height wraps the content.
        getDialog().getWindow().setLayout(ScreenUtil.getScreenWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private void getData() {
        ScheduleViewModel viewModel = ViewModelProviders.of(this).get(ScheduleViewModel.class);
        viewModel.roomList(1).observe(this, new Observer<List<ScheduleRoomListBean>>() {
            @Override
            public void onChanged(List<ScheduleRoomListBean> bean) {
                // A null or empty result gives the same outcome: the list is cleared and, with
                // isUseEmpty(true), the adapter can show its empty view.
                boolean isSucceed = bean != null && !bean.isEmpty();
                adapter.isUseEmpty(true);
                list.clear();
                if (isSucceed) list.addAll(bean);
                adapter.notifyDataSetChanged();
            }
        });
    }

    private ChangeRoomListener listener;

    /**
     * Only one listener is held, so a later call replaces an earlier one.
     */
    public void setOnChangeRoomListner(ChangeRoomListener linstener) {
        this.listener = linstener;
    }

    public interface ChangeRoomListener {
        void ChangeRoom(ScheduleRoomListBean bean);
    }


}
