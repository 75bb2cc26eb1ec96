/*
 * Compound view that inflates an avatar image and a name label, then fills them from one of three
 * teacher bean types. Each setter returns early on a null bean, loads the avatar through
 * GlideLoadUtils with the application instance, and sets the name. The setConflictData overloads
 * also set the text color, and those taking a bean with isConflict() append a suffix when it is
 * true. All three constructors chain to the three-argument one, so init has found pic and tv_name
 * before any setter can run.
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

public class CourseTeacherView extends LinearLayout{

    private ImageView pic;
    private TextView tv_name;

    public CourseTeacherView(Context context) {
        this(context,null);
    }

    public CourseTeacherView(Context context,@Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public CourseTeacherView(Context context,@Nullable AttributeSet attrs,int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        // Passing this with attachToRoot true adds the layout's children straight into this
        // LinearLayout, so the returned view is this view and the lookups search those new
        // children.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_course_teacher,this,true);
        pic = view.findViewById(R.id.pic);
        tv_name = view.findViewById(R.id.tv_name);
    }

    /**
     * The text color is left untouched here, so a color set by an earlier setConflictData call
     * stays in place.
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
        // A conflicting teacher gets red text and a suffix, e.g. name "A" is shown as "A(老师冲突)".
        if(data.isConflict()){
            tv_name.setText(String.format("%s(老师冲突)",data.getName()));
            tv_name.setTextColor(Color.parseColor("#EF4C4F"));
        }else{
            // The normal color is set explicitly so that a view that showed a conflict earlier
            // does not keep its red text.
            tv_name.setText(data.getName());
            tv_name.setTextColor(Color.parseColor("#505968"));
        }
    }

    public void setConflictData(TeacherListBean data){
        if(data==null){
            return;
        }
        GlideLoadUtils.getInstance().load(BaseApplication.getInstance(),data.getAvatar(),pic);
        if(data.isConflict()){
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
     * This overload has no conflict check, so it always shows the plain name in the normal color.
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
