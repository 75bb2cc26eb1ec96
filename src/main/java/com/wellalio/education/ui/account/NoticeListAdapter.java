/*
 * Binds each NoticeListBean to an item_notice_list row: title, content, formatted date, read state
 * and a type label with its icon. A notice counts as read only when isRead equals "read", which
 * NoticeList sets on tap before asking for the row to be redrawn. The read state picks the date
 * icon and dims the title, content and type text. The type label and icon come from an exact,
 * case-sensitive match on the type string, with a general notice label for any other value.
 */
package com.wellalio.education.ui.account;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.wellalio.education.R;
import com.wellalio.education.bean.NoticeListBean;
import com.wellalio.education.uitls.DateUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class NoticeListAdapter extends BaseQuickAdapter<NoticeListBean, BaseViewHolder> {

    /**
     * NoticeList passes its own list here, so later edits to it show up after a notify call.
     */
    public NoticeListAdapter(@Nullable List<NoticeListBean> data) {
        super(R.layout.item_notice_list, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, NoticeListBean item) {
        helper.setText(R.id.notice_list_item_tv_title, item.getTitle());
        helper.setText(R.id.notice_list_item_tv_content, item.getContent());
        // The created time goes through DateUtils.getRuleTime with the pattern "aa HH:mm".
        helper.setText(R.id.notice_list_item_tv_date, DateUtils.getRuleTime(item.getCreated(), "aa HH:mm"));
        TextView tv_date = helper.getView(R.id.notice_list_item_tv_date);
        // TextUtils.equals is null-safe, so a null isRead counts as unread and gets the normal
        // icon.
        Drawable drawable = tv_date.getResources().getDrawable(TextUtils.equals(item.getIsRead(), "read") ? R.drawable.tips_notice_gray : R.drawable.tips_notice);
        // setCompoundDrawables draws nothing without bounds, so they are set here from the
        // drawable's minimum size.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tv_date.setCompoundDrawables(drawable, null, null, null);

        // Both branches set all three alphas because rows are recycled. Without the else branch,
        // an unread notice bound into a view that last showed a read one would stay dimmed.
        if (TextUtils.equals(item.getIsRead(), "read")) {
            helper.setAlpha(R.id.notice_list_item_tv_type, 0.3f);
            helper.setAlpha(R.id.notice_list_item_tv_content, 0.3f);
            helper.setAlpha(R.id.notice_list_item_tv_title, 0.3f);
        } else {
            helper.setAlpha(R.id.notice_list_item_tv_type, 1f);
            helper.setAlpha(R.id.notice_list_item_tv_content, 1f);
            helper.setAlpha(R.id.notice_list_item_tv_title, 1f);
        }

        // Each branch sets both the icon and the text, so a recycled view never keeps the previous
        // notice's type. setCompoundDrawablesWithIntrinsicBounds sizes the icon itself, unlike the
        // date icon above.
        TextView tv_teacher = helper.getView(R.id.notice_list_item_tv_type);
        if (TextUtils.equals(item.getType(), "del")) {
            tv_teacher.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_notification_del, 0, 0, 0);
            helper.setText(R.id.notice_list_item_tv_type, "删除通知");
        } else if (TextUtils.equals(item.getType(), "pay")) {
            tv_teacher.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_notification_renew, 0, 0, 0);
            helper.setText(R.id.notice_list_item_tv_type, "续费通知");
        } else if (TextUtils.equals(item.getType(), "rigist")) {
            tv_teacher.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_notification_enroll, 0, 0, 0);
            helper.setText(R.id.notice_list_item_tv_type, "报名通知");
        } else if (TextUtils.equals(item.getType(), "reward")) {
            tv_teacher.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_notification_scholarship, 0, 0, 0);
            helper.setText(R.id.notice_list_item_tv_type, "奖学金通知");
        } else if (TextUtils.equals(item.getType(), "course")) {
            tv_teacher.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_notification_course, 0, 0, 0);
            helper.setText(R.id.notice_list_item_tv_type, "排课通知");
        } else if (TextUtils.equals(item.getType(), "sign")) {
            tv_teacher.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_notification_checkin, 0, 0, 0);
            helper.setText(R.id.notice_list_item_tv_type, "签到成功");
        } else if (TextUtils.equals(item.getType(), "comment")) {
            tv_teacher.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_notification_comment, 0, 0, 0);
            helper.setText(R.id.notice_list_item_tv_type, "课后点评");
        } else if (TextUtils.equals(item.getType(), "homework")) {
            tv_teacher.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_notification_work_remind, 0, 0, 0);
            helper.setText(R.id.notice_list_item_tv_type, "作业发布提醒");
        } else if (TextUtils.equals(item.getType(), "courseFee")) {
            tv_teacher.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_notification_fee, 0, 0, 0);
            helper.setText(R.id.notice_list_item_tv_type, "课时费提醒");
        } else if (TextUtils.equals(item.getType(), "dayOff")) {
            tv_teacher.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_notification_workout, 0, 0, 0);
            helper.setText(R.id.notice_list_item_tv_type, "请假提示");
        } else if (TextUtils.equals(item.getType(), "sticker")) {
            tv_teacher.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_notification_sticker, 0, 0, 0);
            helper.setText(R.id.notice_list_item_tv_type, "Sticker通知");
        } else {
            // Reached for a null type or any string not matched above.
            tv_teacher.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_notice_type_, 0, 0, 0);
            helper.setText(R.id.notice_list_item_tv_type, "消息公告");
        }

    }
}
