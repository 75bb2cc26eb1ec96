/*
 * Binds a student's parent records to item_student_patriarch rows with name, relation, phone, a
 * selection mark and a WeChat binding badge. The selection mark is visible only in edit mode. Both
 * the mark and the badge reflect the bean's flags at bind time, and the adapter itself never
 * changes them. Badge taps go to the owner's item-child click listener.
 */
package com.wellalio.education.ui.student.adapter;

import android.widget.TextView;

import androidx.annotation.Nullable;

import com.wellalio.education.R;
import com.wellalio.education.bean.StudentPatriarchBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 家长详情
 */
public class StudentPatriarchAdapter extends BaseQuickAdapter<StudentPatriarchBean, BaseViewHolder> {

    public StudentPatriarchAdapter(@Nullable List<StudentPatriarchBean> data) {
        super(R.layout.item_student_patriarch, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, StudentPatriarchBean item) {
        //姓名
        helper.setText(R.id.student_patriarch_item_tv_name, item.getName());
        //家长类型
        helper.setText(R.id.student_patriarch_item_tv_type, item.getRelation());
        //电话号码
        helper.setText(R.id.student_patriarch_item_tv_phone, item.getPhone());
        //是否选中
        helper.setImageResource(R.id.student_patriarch_item_tips_select, item.isSelect() ? R.mipmap.icon_select_yes : R.mipmap.icon_select_no);
        //编辑状态下显示单选框
        helper.setGone(R.id.student_patriarch_item_tips_select, item.isEdit());
        //微信绑定状态
        TextView tvBinding = helper.getView(R.id.student_patriarch_item_tips_wechat);
        // Both branches set text and icon, so a recycled row shows this parent's binding state
        // rather than that of the last parent bound to it.
        if (item.isBindWechat()) {
            tvBinding.setText("已绑定");
            tvBinding.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_student_patriarch_binding, 0, 0, 0);
        } else {
            tvBinding.setText("未绑定");
            tvBinding.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_student_patriarch_binding_no, 0, 0, 0);
        }
        //设置微信绑定监听
        helper.addOnClickListener(R.id.student_patriarch_item_tips_wechat);
    }
}
