/*
 * Shows the schools the current teacher belongs to, split into an active list and a list of
 * schools they have left. The views are bound first. Two JoinSchoolAdapter instances are then
 * built over the listJoin and listLeave fields. getData fetches every record for the "teacher"
 * role, sorts each record into one of the lists by its state value, and tells both adapters to
 * redraw. The adapters hold these exact list objects, so the lists are cleared and refilled in
 * place rather than replaced.
 */
package com.wellalio.education.ui.teacher;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.wellalio.education.R;
import com.wellalio.education.adapter.JoinSchoolAdapter;
import com.wellalio.education.api.SchoolService;
import com.wellalio.education.base.BaseActivity;
import com.wellalio.education.bean.resp.DataResp;
import com.wellalio.education.bean.resp.JoinSchool;
import com.wellalio.education.config.ToolBarConfig;
import com.wellalio.education.print.ToastUtil;
import com.wellalio.education.uitls.RetrofitHelper;
import com.wellalio.education.uitls.TextUtils;
import com.wellalio.education.view.EmptyView;
import com.wellalio.education.view.pulltorefresh.MyRecyclerView;
import com.obnotia.support.engine.retrofit.ResponseListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 教师 - 加入学校名单
 * */
public class TeacherSchoolActivity extends BaseActivity implements View.OnClickListener {

    MyRecyclerView recyclerView, recyclerViewLeave;
    JoinSchoolAdapter adapter, adapterLeave;
    View leaveLay;

    /**
     * Owned by adapter from viewLoaded onward, so it must only be changed in place; assigning a
     * new list would leave the adapter drawing the old one.
     */
    private List<JoinSchool> listJoin = new ArrayList<>();
    private List<JoinSchool> listLeave = new ArrayList<>();
    TextView schoolNumber;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_teacher_join;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Keeps the records whose state is "deleted", in response order. Together with
     * getListJoinList, a record whose state is neither "deleted" nor "available" appears in
     * neither list.
     */
    private List<JoinSchool> getLeaveList(List<JoinSchool> listParam) {

        List<JoinSchool> list = new ArrayList<>();
        for (JoinSchool joinSchool : listParam) {
            if (joinSchool.getState().equals("deleted")) {
                list.add(joinSchool);
            }
        }

        return list;
    }

    private List<JoinSchool> getListJoinList(List<JoinSchool> listParam) {

        List<JoinSchool> list = new ArrayList<>();
        for (JoinSchool joinSchool : listParam) {
            if (joinSchool.getState().equals("available")) {
                list.add(joinSchool);
            }
        }

        return list;
    }


    public void getData() {
        ResponseListener<DataResp<List<JoinSchool>>> ll = new ResponseListener<DataResp<List<JoinSchool>>>() {

            @Override
            public void onSuccess(DataResp<List<JoinSchool>> resp) {
                // Both adapters start with the empty view turned off, so nothing shows before the
                // first reply. Only the active list's adapter turns it on here; the left-schools
                // section is hidden as a whole through leaveLay instead.
                adapter.isUseEmpty(true);

                List<JoinSchool> userList = new ArrayList<>();
                userList.addAll(resp.getData());

                listJoin.clear();
                listJoin.addAll(getListJoinList(resp.getData()));

                listLeave.clear();
                listLeave.addAll(getLeaveList(resp.getData()));

                // Example: states available, available, deleted and pending give listJoin 2
                // entries and listLeave 1, so the left section is shown and the count text carries
                // 2.
                leaveLay.setVisibility(listLeave.size() > 0 ? View.VISIBLE: View.GONE);

                adapter.notifyDataSetChanged();
                adapterLeave.notifyDataSetChanged();
                // The count covers only the active list, so schools the teacher has left are not
                // included.
                schoolNumber.setText(TextUtils.highlightNumber(TeacherSchoolActivity.this, String.format("共 %d 所学校", listJoin.size()), TeacherSchoolActivity.this.getResources().getColor(R.color.colorTheme)));
            }

            // On failure only a toast appears, and both lists keep whatever an earlier reply put
            // into them.
            @Override
            public void onFail(String code, String message) {
                ToastUtil.show(message);
            }
        };


        RetrofitHelper.sendRequest(RetrofitHelper.createService(SchoolService.class).getJoinSchools("teacher"), ll);
    }

    @Override
    protected ToolBarConfig getToolBarConfig(Bundle savedInstanceState) {
        return new ToolBarConfig("加入学校名单");
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        recyclerView = findViewById(R.id.recyclerView);
        recyclerViewLeave = findViewById(R.id.recyclerViewLeave);
        schoolNumber = findViewById(R.id.schoolNumber);
        leaveLay = findViewById(R.id.leaveLay);
    }

    @Override
    protected void viewLoaded(Bundle savedInstanceState) {


        // Relies on initView having bound the views. getData's callback in turn needs both
        // adapters built here before any reply arrives.
        recyclerView.setVertical();
        adapter = new JoinSchoolAdapter(listJoin);
        adapter.setActivity(this);
        recyclerView.setAdapter(adapter);
        EmptyView eView = new EmptyView(getContext(), "未加入任何机构～", R.mipmap.noterm);
        adapter.setEmptyView(eView);
        adapter.isUseEmpty(false);


        recyclerViewLeave.setVertical();
        adapterLeave = new JoinSchoolAdapter(listLeave);
        adapterLeave.setLeave(true);
        adapterLeave.setActivity(this);
        recyclerViewLeave.setAdapter(adapterLeave);
        EmptyView eView1 = new EmptyView(getContext(), "未加入任何机构～", R.mipmap.noterm);
        adapterLeave.setEmptyView(eView1);
        adapterLeave.isUseEmpty(false);
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        getData();
    }

}
