/*
 * Binds each function entry to a list item: its icon resource, title and content text, plus a
 * to-do badge. The badge is hidden for a null, empty or "0" count.
 */
package com.wellalio.education.ui;

import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.wellalio.education.R;
import com.wellalio.education.bean.MainFunctionBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class MainFunctionAdapter extends BaseQuickAdapter<MainFunctionBean, BaseViewHolder> {

    public MainFunctionAdapter(@Nullable List<MainFunctionBean> data) {
        super(R.layout.item_main_function, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MainFunctionBean item) {
        ((ImageView) helper.getView(R.id.main_function_item_pic)).setImageResource(item.getImageRes());//图片
        helper.setText(R.id.main_function_item_tv_title, item.getTitle());//标题
        helper.setText(R.id.main_function_item_tv_content, item.getContent());//内容

        //提醒
        String todoNum = item.getTodoNum();
        // For setGone, true shows the view and false removes it from the layout.
        if (todoNum == null || todoNum.isEmpty() || todoNum.equals("0")) {
            helper.setGone(R.id.tv_notice, false);
        } else {
            helper.setGone(R.id.tv_notice, true);
            // The count is parsed as a number. For example, "5" shows 5, while "150" exceeds 99
            // and shows "...".
            if (Integer.parseInt(todoNum) > 99) {
                helper.setText(R.id.tv_notice, "...");
            } else {
                helper.setText(R.id.tv_notice, todoNum);
            }
        }
    }
}
