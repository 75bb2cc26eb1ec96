/*
 * Single-field text editor screen opened with a TEXT_TYPE, the current text and an index in its
 * intent extras. loadData reads them, picks a title, a length cap and sometimes a phone or number
 * keyboard for that type, then prefills the field. The toolbar's right button returns the edited
 * text with the unchanged type and index as a RESULT_OK result, so the caller can tell which field
 * and which item to update. A missing or unrecognised type shows a toast and closes the screen
 * before any editing.
 */
package com.wellalio.education.ui.school;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.wellalio.education.R;
import com.wellalio.education.base.BaseActivity;
import com.wellalio.education.base.BaseApplication;
import com.wellalio.education.config.LoginHelper;
import com.wellalio.education.config.ToolBarConfig;
import com.wellalio.education.print.ToastUtil;

@Route(path = "/App/School/SchoolEditText")
public class SchoolEditText extends BaseActivity {

    public static final int  EDIT = 666;
    private EditText et;
    private TextView btn_right;
    /**
     * Which field is being edited; set in loadData and echoed back in the result so the caller can
     * route the text.
     */
    private SchoolDetails.TEXT_TYPE type;
    /**
     * Position passed in by the caller, 0 when the extra is absent, and returned unchanged.
     */
    private int index = 0;

    @Override
    protected ToolBarConfig getToolBarConfig(Bundle savedInstanceState) {
        ToolBarConfig config = new ToolBarConfig();
        // Close icon instead of the default navigation icon, matching the vertical close animation
        // from baseCloseActivityAnim.
        config.navigateId = R.mipmap.icon_close;
        return config;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        et = findViewById(R.id.et);
        btn_right = findViewById(R.id.toolbar_common_tv_right);
    }

    @Override
    protected void viewLoaded(Bundle savedInstanceState) {
        btn_right.setText("保存");
        btn_right.setTextColor(BaseApplication.getResColor(R.color.color_blue));
        btn_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empty input is rejected here with a toast, so the result never carries an empty
                // string; whitespace-only text still passes.
                if (TextUtils.isEmpty(et.getText())) {
                    ToastUtil.show("内容不能为空");
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("text",et.getText().toString());
                intent.putExtra("type",type);
                intent.putExtra("index",index);
                // The result has to be set before finishing so the caller's onActivityResult
                // receives it.
                setResult(RESULT_OK,intent);
                baseFinish();
                baseCloseActivityAnim();
            }
        });
    }

    @Override
    protected void loadData(Bundle data) {
        index = getIntent().getIntExtra("index",0);
        String text = getIntent().getStringExtra("text");
        type = (SchoolDetails.TEXT_TYPE) getIntent().getSerializableExtra("type");
        // Without a type there is nothing to configure, so the screen finishes at once; the return
        // keeps the branch chain below from running against a null type.
        if (type == null){
            ToastUtil.show(R.string.tips_error);
            baseFinish();
            baseCloseActivityAnim();
            return;
        }
        if (type == SchoolDetails.TEXT_TYPE.SCHOOL_NAME){
            setText(R.id.tv_title,"机构名称");
            // setFilters replaces any filters from the layout; the LengthFilter caps both typed
            // and programmatically set text, here 50 characters for each of the two name fields.
            et.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
        }else if (type == SchoolDetails.TEXT_TYPE.COMPANY_NAME){
            setText(R.id.tv_title,"机构所属公司名称");
            et.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
        }else if (type == SchoolDetails.TEXT_TYPE.PHONE){
            setText(R.id.tv_title,"学校联系电话");
            // Phone fields get a phone keypad and an 11-character cap.
            et.setInputType(InputType.TYPE_CLASS_PHONE);
            et.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        }else if (type == SchoolDetails.TEXT_TYPE.STUDENT_PHONE){
            setText(R.id.tv_title,"家长联系电话");
            et.setInputType(InputType.TYPE_CLASS_PHONE);
            et.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        }else if (type == SchoolDetails.TEXT_TYPE.ADDRESS){
            setText(R.id.tv_title,"详细地址");
            et.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
        }else if (type == SchoolDetails.TEXT_TYPE.ROOM){
            setText(R.id.tv_title,"请输入教室名称");
            et.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        }else if (type == SchoolDetails.TEXT_TYPE.CLASSES_HOUR){
            setText(R.id.tv_title,"请输入购买课时数");
            // The hour and price fields use the number keyboard, capped at 20 characters.
            et.setInputType(InputType.TYPE_CLASS_NUMBER);
            et.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        }else if (type == SchoolDetails.TEXT_TYPE.CLASSES_OLD_HOUR){
            setText(R.id.tv_title,"请输入原有课时数");
            et.setInputType(InputType.TYPE_CLASS_NUMBER);
            et.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        }else if (type == SchoolDetails.TEXT_TYPE.CLASSES_OLD_PRICE){
            setText(R.id.tv_title,"请输入可抵扣费用");
            et.setInputType(InputType.TYPE_CLASS_NUMBER);
            et.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        }else if (type == SchoolDetails.TEXT_TYPE.REMARK){
            setText(R.id.tv_title,"备注信息");
            et.setFilters(new InputFilter[]{new InputFilter.LengthFilter(500)});
        }
        else if (type == SchoolDetails.TEXT_TYPE.MEMBER_NAME){
            if ( LoginHelper.getUserData().getRoles() != null && LoginHelper.getUserData().getRoles().contains("master")) {
                setText(R.id.tv_title, "姓名修改");
            }else if (LoginHelper.getUserData().getRoles() != null && LoginHelper.getUserData().getRoles().contains("admin")){
                setText(R.id.tv_title, "姓名修改");
            }else {
                setText(R.id.tv_title, "姓名修改");
            }
            // Member names are capped at 30 characters whichever title branch ran above.
            et.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});
        }
        else {
            // Any type not listed above closes the screen, so a new TEXT_TYPE value needs its own
            // branch here.
            ToastUtil.show("未知类型");
            baseFinish();
            baseCloseActivityAnim();
            return;
        }
        // Prefill runs after the filters are set, so incoming text longer than the cap is cut to
        // it, e.g. a 60-character school name shows only its first 50.
        et.setText(text);
    }

    @Override
    protected void baseCloseActivityAnim() {
        // Every close path in this screen goes through here, so all of them use the vertical
        // animation.
        closeActivityAnimVertical();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_school_edit_text;
    }
}
