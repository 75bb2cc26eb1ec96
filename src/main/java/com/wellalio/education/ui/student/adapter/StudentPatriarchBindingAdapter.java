/*
 * Binds parent records to item_student_patriarch_binding rows showing relation, phone and a WeChat
 * badge, with no name or selection mark. A bound parent shows "已绑定" in #24B557 text. An unbound
 * one shows "去绑定" in the app's white colour resource, with its own icon and background. Badge taps
 * pass to the item-child click listener registered on the adapter.
 */
package com.wellalio.education.ui.student.adapter;

import android.graphics.Color;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.wellalio.education.R;
import com.wellalio.education.base.BaseApplication;
import com.wellalio.education.bean.StudentPatriarchBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 家长列表
 */
public class StudentPatriarchBindingAdapter extends BaseQuickAdapter<StudentPatriarchBean, BaseViewHolder> {

    public StudentPatriarchBindingAdapter(@Nullable List<StudentPatriarchBean> data) {
        super(R.layout.item_student_patriarch_binding, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, StudentPatriarchBean item) {
        //家长类型
        helper.setText(R.id.student_patriarch_item_tv_type, item.getRelation());
        //电话号码
        helper.setText(R.id.student_patriarch_item_tv_phone, item.getPhone());
        //微信绑定状态
        TextView tvBinding = helper.getView(R.id.student_patriarch_item_tips_wechat);
        // Text, icon, text colour and background are all set in each branch, so a recycled row
        // never mixes the bound and unbound styles.
        if (item.isBindWechat()) {
            tvBinding.setText("已绑定");
            tvBinding.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_student_patriarch_binding, 0, 0, 0);
            tvBinding.setTextColor(Color.parseColor("#24B557"));
            tvBinding.setBackgroundResource(R.drawable.bg_patriarch_wechat_green);
        } else {//未绑定
            tvBinding.setText("去绑定");
            tvBinding.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_student_patriarch_binding_white, 0, 0, 0);
            // The white is read from the color resource through BaseApplication, while the
            // bound-state colour is a literal hex value.
            tvBinding.setTextColor(BaseApplication.getResColor(R.color.colorWhite));
            tvBinding.setBackgroundResource(R.drawable.bg_patriarch_wechat_blue);
        }
        //设置微信绑定监听
        helper.addOnClickListener(R.id.student_patriarch_item_tips_wechat);
    }
}
