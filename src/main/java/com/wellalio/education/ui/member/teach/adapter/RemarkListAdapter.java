/*
 * Binds each remark entry: the avatar loaded through Glide, the name, a rating bar, and an action
 * label. The label reads "已评价" in gray once commentState is true, and "去评价" in blue before that.
 * Taps on the label go to the host's item-child click listener.
 */
package com.wellalio.education.ui.member.teach.adapter;

import android.graphics.Color;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.wellalio.education.R;
import com.wellalio.education.bean.RemarkBean;
import com.wellalio.education.glide.GlideLoadUtils;
import com.wellalio.education.view.RemarkBar;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class RemarkListAdapter extends BaseQuickAdapter<RemarkBean.ListBean, BaseViewHolder> {

    public RemarkListAdapter(@Nullable List<RemarkBean.ListBean> data) {
        super(R.layout.item_remark_list,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, RemarkBean.ListBean item) {
        ImageView iv_pic = helper.getView(R.id.remark_list_item_pic);
        GlideLoadUtils.getInstance().load(mContext,item.getAvatar(),iv_pic);

        helper.setText(R.id.remark_list_item_tv_name,item.getName());

        RemarkBar bar_remark = helper.getView(R.id.remark_list_item_remarkBar);
        // Every row's bar gets the fixed value "5"; it is not taken from the item.
        bar_remark.setData("5");

        helper.setText(R.id.remark_list_item_tips,item.isCommentState() ? "已评价" : "去评价");
        helper.setTextColor(R.id.remark_list_item_tips,Color.parseColor(item.isCommentState() ? "#505968" : "#003DFF"));
        // Registers the label as a child view, so taps on it reach OnItemChildClick handlers
        // instead of the row's item click.
        helper.addOnClickListener(R.id.remark_list_item_tips);
    }
}
