/*
 * Shows a bottom-anchored, screen-wide list dialog over a caller-supplied list, drawing each item
 * as an icon, a label and a selected or normal status mark. initView binds the list to an adapter
 * and routes row taps: the dialog closes, then the caller's item listener, if set, receives the
 * tapped position. The cancel button, wired in viewLoaded, only closes the dialog. Items are drawn
 * only when they are MenuBean instances, and the caller maps the reported position back into its
 * own list.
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

import com.wellalio.education.R;
import com.wellalio.education.base.BaseDialog;
import com.wellalio.education.uitls.ScreenUtil;

import ding.love.yun.support_uilib.adapter.BaseListAdapter;

import java.util.ArrayList;
import java.util.List;

public class DialogMenu<T> extends BaseDialog implements View.OnClickListener {
    ListView menuList;
    BaseAdapter adapter;
    /**
     * Stored as given by the constructor and handed to the adapter in initView, so positions
     * reported to the item listener index into this same list.
     */
    private List<T> datas;

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Optional; while it is null a row tap only closes the dialog.
     */
    AdapterView.OnItemClickListener onItemClickListener;

    public DialogMenu(Context context, final List<T> datas) {
        super(context);
        this.datas = datas;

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
        // Keeping the adapter in a field lets the list be redrawn with notifyDataSetChanged after
        // datas changes.
        menuList.setAdapter(adapter = new BaseListAdapter<T, ViewHolder>(datas, getContext()) {
            @Override
            public ViewHolder getViewHolder(View view) {
                return new ViewHolder(view);
            }

            @Override
            public void initializeViews(int position, T daob, ViewHolder holder) {
                // Items that are not MenuBean get no values set here, so their rows show only what
                // the item layout itself provides.
                if (daob instanceof MenuBean) {
                    MenuBean menuBean = (MenuBean) daob;
                    holder.statusImage.setImageResource(menuBean.isSelected ? R.mipmap.menu_selected : R.mipmap.menu_normal);
                    holder.iconImage.setImageResource(menuBean.iconImage);
                    holder.content.setText(menuBean.content);
                }
            }


            @Override
            public int getItemLayout() {
                return R.layout.item_dialog_menu;
            }
        });
        // The dialog is dismissed before the tap is forwarded; parent, view, position and id reach
        // the listener unchanged.
        menuList.setOnItemClickListener((parent, view, position, id) -> {
            dismiss();
            if (DialogMenu.this.onItemClickListener != null) {
                DialogMenu.this.onItemClickListener.onItemClick(parent, view, position, id);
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
     * Looks the title view up on each call, so it works only once the layout holding
     * dialog_tv_title is in place.
     */
    public void setTitle(String text) {
        ((TextView) findViewById(R.id.dialog_tv_title)).setText(text);
    }

    @Override
    protected void initAnimation() {
        getWindow().setWindowAnimations(R.style.popupAnimation);
        getWindow().setGravity(Gravity.BOTTOM);
        // Removing the window background leaves only the layout's own background visible.
        getWindow().setBackgroundDrawable(null);
        int width = ScreenUtil.getScreenWidth();
        // The sheet spans the full screen width, and its height follows the list content.
        getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.dialog_menu;
    }

    /**
     * Row model read by initializeViews: iconImage is passed to setImageResource as a resource id,
     * content becomes the label, and isSelected chooses between the selected and normal status
     * images.
     */
    public static class MenuBean {
        int iconImage;
        String content;
        boolean isSelected;

        public MenuBean(int iconImage, String content, boolean isSelected) {
            this.iconImage = iconImage;
            this.content = content;
            this.isSelected = isSelected;
        }

    }

    /**
     * Looks up the three row views from item_dialog_menu so initializeViews can set them directly.
     */
    protected class ViewHolder {
        private ImageView iconImage;
        private TextView content;
        private ImageView statusImage;

        public ViewHolder(View rootView) {
            this.iconImage = (ImageView) rootView.findViewById(R.id.iconImage);
            this.content = (TextView) rootView.findViewById(R.id.content);
            this.statusImage = (ImageView) rootView.findViewById(R.id.statusImage);
        }

    }

}
