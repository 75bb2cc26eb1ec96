/*
 * Placeholder shown in place of empty content: a centered label with an icon above the text, in a
 * block as wide as its parent and three fifths of the screen height tall. Only the (context, text,
 * res) constructor, which both inflater methods reach, calls init. The standard one-, two- and
 * three-argument constructors leave the view with no children.
 */
package com.wellalio.education.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.wellalio.education.R;
import com.wellalio.education.base.BaseApplication;
import com.wellalio.education.uitls.ScreenUtil;

public class EmptyView extends FrameLayout {

    private int icon = R.mipmap.icon_classes_type_nodata;
    private String tips = "暂无数据";

    public EmptyView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public EmptyView(@NonNull Context context) {
        this(context,null);
    }

    public EmptyView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    /**
     * A res of 0 or an empty text keeps the defaults, e.g. inflater(context) passes null and 0 and
     * so shows "暂无数据" with icon_classes_type_nodata.
     */
    public EmptyView(@NonNull Context context,String text,int res) {
        this(context);
        this.icon = res==0?icon:res;
        this.tips = TextUtils.isEmpty(text)?tips:text;
        // init must run after both fields are resolved, because it reads tips and icon to build
        // the label.
        init();
    }

    public static EmptyView inflater(@NonNull Context context){
        return inflater(context,null,0);
    }

    public static EmptyView inflater(@NonNull Context context,String text,int res){
        return new EmptyView(context, text, res);
    }

    private void init(){
        TextView textView = new TextView(getContext());
        textView.setText(tips);
        textView.setTextSize(14);
        textView.setGravity(Gravity.CENTER);
        textView.setCompoundDrawablePadding(ScreenUtil.getPxByDp(12));
        textView.setTextColor(BaseApplication.getResColor(R.color.color_333333));
        // Placing the drawable in the top slot stacks the icon above the text, with the 12dp gap
        // set above.
        textView.setCompoundDrawablesWithIntrinsicBounds(0,icon,0,0);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        textView.setLayoutParams(layoutParams);
        addView(textView);
        // The multiplication runs before the integer division, e.g. a screen height of 2000 gives
        // 2000*3/5 = 1200.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtil.getScreenHeight()*3/5));
    }


}
