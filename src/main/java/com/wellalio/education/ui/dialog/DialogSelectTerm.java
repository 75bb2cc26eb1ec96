/*
 * Bottom-anchored list dialog for choosing one TermBean from a caller-supplied list, marking the
 * entry whose id equals selectId as selected. Each row shows the term name, its start and end
 * formatted as yyyy.MM.dd, and a divider that is hidden on the last row. A row tap closes the
 * dialog and then forwards the tap to the optional item listener, whose position indexes into the
 * same list; cancel only closes.
 */
package com.wellalio.education.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.blankj.utilcode.util.TimeUtils;
import com.wellalio.education.R;
import com.wellalio.education.base.BaseDialog;
import com.wellalio.education.bean.resp.TermBean;
import com.wellalio.education.uitls.ScreenUtil;

import ding.love.yun.support_uilib.adapter.BaseListAdapter;

import java.util.ArrayList;

public class DialogSelectTerm extends BaseDialog implements View.OnClickListener {
    ListView menuList;
    BaseAdapter adapter;
    private ArrayList<TermBean> datas;
    /**
     * Compared against each term's id with selectId.equals, so it must be non-null when rows are
     * drawn; a value matching no id leaves every row in the normal state.
     */
    String selectId;

    /**
     * Stays unset unless called, in which case a row tap only closes the dialog.
     */
    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    AdapterView.OnItemClickListener onItemClickListener;

    public DialogSelectTerm(Context context, String selectId, ArrayList<TermBean> datas) {
        super(context);
        this.datas = datas;
        this.selectId = selectId;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_btn_cancel:
                baseDismiss();
                break;

        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        menuList = findViewById(R.id.menuList);
        menuList.setAdapter(adapter = new BaseListAdapter<TermBean, ViewHolder>(datas, getContext()) {
            @Override
            public ViewHolder getViewHolder(View view) {
                return new ViewHolder(view);
            }

            @Override
            public void initializeViews(int position, TermBean daob, ViewHolder holder) {
                holder.statusImage.setImageResource(selectId.equals(daob.getId()) ? R.mipmap.menu_selected : R.mipmap.menu_normal);
                holder.content.setText(daob.getName());
                // INVISIBLE hides the divider but keeps its space, so the last row keeps the same
                // height as the others; with 3 terms only position 2 hides it.
                holder.underLine.setVisibility(position == datas.size() - 1 ? View.INVISIBLE : View.VISIBLE);
                // getStartTime and getEndTime are read as epoch milliseconds by
                // TimeUtils.millis2String, and the two strings are joined as "start - end".
                String startStr = TimeUtils.millis2String(daob.getStartTime(), "yyyy.MM.dd");
                String endStr = TimeUtils.millis2String(daob.getEndTime(), "yyyy.MM.dd");
                holder.timeInfo.setText(String.format("%s - %s", startStr, endStr));
            }


            @Override
            public int getItemLayout() {
                return R.layout.item_dialog_term;
            }
        });
        // The dialog closes first; the listener then gets the unchanged position, which indexes
        // into datas.
        menuList.setOnItemClickListener((parent, view, position, id) -> {
            dismiss();
            if (DialogSelectTerm.this.onItemClickListener != null) {
                DialogSelectTerm.this.onItemClickListener.onItemClick(parent, view, position, id);
            }
        });
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {

    }

    @Override
    protected void viewLoaded(Bundle savedInstanceState) {

        findViewById(R.id.dialog_btn_cancel).setOnClickListener(this);


    }

    /**
     * Looks the title view up on every call, so it needs the dialog_select_term layout to be in
     * place.
     */
    public void setTitle(String text) {
        ((TextView) findViewById(R.id.dialog_tv_title)).setText(text);
    }

    @Override
    protected void initAnimation() {
        // Bottom placement, full screen width, height wrapping the list and no window background.
        getWindow().setWindowAnimations(R.style.popupAnimation);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setBackgroundDrawable(null);
        int width = ScreenUtil.getScreenWidth();
        getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.dialog_select_term;
    }

    /**
     * Holds the row views from item_dialog_term that initializeViews fills.
     */
    protected class ViewHolder {
        private ImageView iconImage;
        private TextView content;
        private ImageView statusImage;
        private View underLine;
        private TextView timeInfo;

        public ViewHolder(View rootView) {
            this.iconImage = (ImageView) rootView.findViewById(R.id.iconImage);
            this.content = (TextView) rootView.findViewById(R.id.content);
            this.statusImage = (ImageView) rootView.findViewById(R.id.statusImage);
            this.underLine = rootView.findViewById(R.id.underLine);
            this.timeInfo = rootView.findViewById(R.id.timeInfo);
        }

    }

}
