/*
 * Binds a teacher list that mixes two row kinds: rows of item type 1 show a letter header from the
 * item's sort letters, and rows of type 0 show the avatar, the name and a selection marker. The
 * base adapter picks the layout from each bean's own item type.
 */
package com.wellalio.education.ui.classes.adapter;

import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.wellalio.education.R;
import com.wellalio.education.bean.TeacherListBean;
import com.wellalio.education.glide.GlideLoadUtils;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * Description : 选择老师
 */
public class ClassesTeacherSelectAdapter extends BaseMultiItemQuickAdapter<TeacherListBean, BaseViewHolder> {

    public ClassesTeacherSelectAdapter(@Nullable List<TeacherListBean> data) {
        super(data);

        addItemType(1,R.layout.item_common_spell);
        addItemType(0,R.layout.item_classes_teacher_select);
    }

    @Override
    protected void convert(BaseViewHolder helper, TeacherListBean item) {
        if(helper.getItemViewType() == 1){
            helper.setText(R.id.tv_spell,item.getSortLetters());
        }else{
            //图片
            ImageView imageView = helper.getView(R.id.classes_teacher_select_item_pic);
            // Using "male".equals keeps a null sex from throwing; null or any other value passes
            // false to the avatar loader.
            GlideLoadUtils.getInstance().load(mContext,item.getAvatar(),imageView,"male".equals(item.getSex()));
            //选中提示
            helper.setGone(R.id.classes_teacher_select_item_tips,item.isSelect());
            //姓名
            helper.setText(R.id.classes_teacher_select_item_tv,item.getName());
        }


    }



}
