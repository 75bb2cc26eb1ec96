/*
 * Binds only the avatar of each TeacherListBean into item_classes_teacher_check.
 */
package com.wellalio.education.ui.classes.adapter;

import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.wellalio.education.R;
import com.wellalio.education.bean.TeacherListBean;
import com.wellalio.education.glide.GlideLoadUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class ClassesTeacherCheckAdapter extends BaseQuickAdapter<TeacherListBean, BaseViewHolder> {
    public ClassesTeacherCheckAdapter(@Nullable List<TeacherListBean> data) {
        super(R.layout.item_classes_teacher_check, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TeacherListBean item) {
        ImageView imageView = helper.getView(R.id.classes_teacher_select_item_pic);
        // The last argument is true only when sex equals "male". Calling equals on the literal
        // means a null sex does not throw and yields false.
        GlideLoadUtils.getInstance().load(mContext, item.getAvatar(), imageView, "male".equals(item.getSex()));
    }
}
