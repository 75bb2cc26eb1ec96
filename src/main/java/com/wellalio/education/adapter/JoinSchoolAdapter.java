/*
 * Binds each JoinSchool item to an item_teacher_join row: the school name, a join-days label and
 * the school logo loaded through GlideLoadUtils. The isLeave flag switches the whole list between
 * two styles. The dimmed style shows the logo at 40% opacity, uses lighter text colors and a plain
 * label. The normal style highlights the number in the label with the theme color.
 */
package com.wellalio.education.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.widget.ImageView;

import com.wellalio.education.R;
import com.wellalio.education.bean.resp.JoinSchool;
import com.wellalio.education.glide.GlideLoadUtils;
import com.wellalio.education.uitls.TextUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class JoinSchoolAdapter extends BaseQuickAdapter<JoinSchool, BaseViewHolder> {
    Activity activity;
    boolean isLeave = false;
    public JoinSchoolAdapter(List<JoinSchool> data) {
        super(R.layout.item_teacher_join, data);
    }

    public void setLeave(boolean leave) {
        isLeave = leave;
    }

    /**
     * Must be called before rows are bound. convert passes this activity to Glide, and when not in
     * leave mode it also reads the activity's resources for the highlight color.
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    protected void convert(BaseViewHolder helper, JoinSchool item) {
        helper.getView(R.id.school_create_pic).setAlpha(isLeave?0.4f:1.0f);
        helper.setText(R.id.schoolName, item.getSchoolName())
                .setTextColor(R.id.schoolName, Color.parseColor(isLeave?"#FF475363":"#FF000000"))
                .setTextColor(R.id.joinDays,Color.parseColor(isLeave?"#FFBFC8D6":"#FF8A98AC"))
                .setText(R.id.joinDays, isLeave ? String.format("加入 %d 天",item.getJoinDays()):  TextUtils.highlightNumber(activity,String.format("加入 %d 天",item.getJoinDays()),activity.getResources().getColor(R.color.colorTheme)));
        GlideLoadUtils.getInstance().load(activity, item.getSchoolLogo(), R.mipmap.icon_default_school, (ImageView) helper.getView(R.id.school_create_pic));
    }
}
