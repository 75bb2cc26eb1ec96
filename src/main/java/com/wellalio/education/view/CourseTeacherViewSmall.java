/*
 * Smaller twin of the course teacher view that inflates view_course_teacher_small and fills the
 * same avatar and name pair. Each setter returns early on a null bean, loads the avatar through
 * GlideLoadUtils with the application instance, and sets the name. The setConflictData overloads
 * also set the color, but they mark a conflict differently: the CourseConflictBean.TeachersBean
 * overload only turns the name red, while the TeacherListBean overload also appends a suffix. The
 * constructors chain to the three-argument one, so the fields are bound before any setter runs.
 */
package com.wellalio.education.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.wellalio.education.R;
import com.wellalio.education.base.BaseApplication;
import com.wellalio.education.bean.TeacherListBean;
import com.wellalio.education.bean.resp.CourseConflictBean;
import com.wellalio.education.bean.resp.DisplayTeachersBean;
import com.wellalio.education.glide.GlideLoadUtils;

public class CourseTeacherViewSmall extends LinearLayout{

    private ImageView pic;
    private TextView tv_name;

    public CourseTeacherViewSmall(Context context) {
        this(context,null);
    }

    public CourseTeacherViewSmall(Context context,@Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public CourseTeacherViewSmall(Context context,@Nullable AttributeSet attrs,int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        // With attachToRoot true the inflated children become children of this view, and
        // findViewById then searches them.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_course_teacher_small,this,true);
        pic = view.findViewById(R.id.pic);
        tv_name = view.findViewById(R.id.tv_name);
    }

    /**
     * Only the avatar and the name change here, so any text color left by an earlier conflict call
     * remains.
     */
    public void setData(TeacherListBean data){
        if(data==null){
            return;
        }
        GlideLoadUtils.getInstance().load(BaseApplication.getInstance(),data.getAvatar(),pic);
        tv_name.setText(data.getName());
    }

    public void setConflictData(CourseConflictBean.TeachersBean data){
        if(data==null){
            return;
        }
        GlideLoadUtils.getInstance().load(BaseApplication.getInstance(),data.getAvatar(),pic);
        if(data.isConflict()){
            // The "%s" format yields the bare name, so in this overload a conflict is shown only
            // by the red color, e.g. "A" stays "A".
            tv_name.setText(String.format("%s",data.getName()));
            tv_name.setTextColor(Color.parseColor("#EF4C4F"));
        }else{
            tv_name.setText(data.getName());
            // The normal color is reset explicitly so that a view that was red before goes back to
            // the regular look.
            tv_name.setTextColor(Color.parseColor("#505968"));
        }
    }

    public void setConflictData(TeacherListBean data){
        if(data==null){
            return;
        }
        GlideLoadUtils.getInstance().load(BaseApplication.getInstance(),data.getAvatar(),pic);
        if(data.isConflict()){
            // Unlike the overload above, this one adds the suffix, so "A" becomes "A(老师冲突)".
            tv_name.setText(String.format("%s(老师冲突)",data.getName()));
            tv_name.setTextColor(Color.parseColor("#EF4C4F"));
        }else {
            tv_name.setText(data.getName());
            tv_name.setTextColor(Color.parseColor("#505968"));
        }
    }

    public void setData(DisplayTeachersBean data){
        if(data==null){
            return;
        }
        GlideLoadUtils.getInstance().load(BaseApplication.getInstance(),data.getAvatar(),pic);
        tv_name.setText(data.getName());
    }
    /**
     * There is no conflict check, so the plain name is always shown in the normal color.
     */
    public void setConflictData(DisplayTeachersBean data){
        if(data==null){
            return;
        }
        GlideLoadUtils.getInstance().load(BaseApplication.getInstance(),data.getAvatar(),pic);
        tv_name.setText(data.getName());
        tv_name.setTextColor(Color.parseColor("#505968"));
    }
}
