/*
 * Collects a class name, fee and head count for a class type and sends them either as a new class
 * or as an edit of an existing one. The class type id arrives in the intent, and an optional class
 * bean switches the screen into edit mode and prefills the fields. Every text change re-checks the
 * three fields, so the confirm button is enabled only when none of them is empty. A created class
 * leads to a prompt that opens its details screen, while an edit returns RESULT_OK to the caller
 * and closes with a vertical animation.
 */
package com.wellalio.education.ui.classes;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.wellalio.education.R;
import com.wellalio.education.api.ClassesApi;
import com.wellalio.education.base.BaseActivity;
import com.wellalio.education.bean.ClassesInfoBean;
import com.wellalio.education.bean.ClassesListBean;
import com.wellalio.education.config.ToolBarConfig;
import com.wellalio.education.event.MessageEvent;
import com.wellalio.education.okhttp.HttpListener;
import com.wellalio.education.print.ToastUtil;
import com.wellalio.education.ui.dialog.DialogTips;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import okhttp3.Headers;

import org.greenrobot.eventbus.EventBus;

/**
 * 班级创建
 */
@Route(path = "/App/Classes/ClassesCreate")
public class ClassesCreate extends BaseActivity implements TextWatcher {

    private EditText et_name, et_price, et_peopleNum;
    private TextView btn_confim;

    private String classesTypeId;
    /**
     * Class being edited; when it is null or has no id, the screen creates a new class instead.
     */
    private ClassesInfoBean bean;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_classes_create;
    }

    @Override
    protected ToolBarConfig getToolBarConfig(Bundle savedInstanceState) {
        ToolBarConfig config = new ToolBarConfig();
        config.navigateId = R.mipmap.icon_close;
        return config;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        et_name = findViewById(R.id.classes_create_et_name);
        et_price = findViewById(R.id.classes_create_et_price);
        et_peopleNum = findViewById(R.id.classes_create_et_peopleNum);
        btn_confim = findViewById(R.id.classes_create_btn);
    }

    @Override
    protected void viewLoaded(Bundle savedInstanceState) {
        et_name.addTextChangedListener(this);
        et_price.addTextChangedListener(this);
        et_peopleNum.addTextChangedListener(this);
        findViewById(R.id.classes_create_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                create();
            }
        });
    }

    private void create() {
        this.showLoading();
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("name", et_name.getText().toString());
        // The fee is sent in hundredths of the entered amount as a float string, so typing 12.5
        // sends 1250.0. Text that does not parse, such as a lone dot, shows an error toast and
        // sends nothing.
        try {
            paramMap.put("courseFee", String.valueOf(Float.parseFloat(et_price.getText().toString()) * 100));
        } catch (NumberFormatException e) {
            dismissLoading();
            ToastUtil.show(R.string.tips_error);
            return;
        }
        paramMap.put("personNum", et_peopleNum.getText().toString());
        paramMap.put("classType", classesTypeId);

        //创建班级回调监听
        HttpListener<ClassesListBean> createListener = new HttpListener<ClassesListBean>() {

            @Override
            public void HttpSucceed(String path, Headers headers, ClassesListBean objBean) {
                dismissLoading();
                if (bean == null || TextUtils.isEmpty(bean.get_id())) {
                    // Posts an empty MessageEvent so EventBus subscribers can react to the new
                    // class before the prompt is shown.
                    EventBus.getDefault().post(new MessageEvent());
                    new DialogTips(getContext(), "班级创建成功 去添加学生", R.mipmap.icon_tips_succeed, "去添加", new DialogTips.OnBtnClickListener() {
                        @Override
                        public void onBtnClick() {
                            // Without a returned class there is no id to open, so the result is
                            // just RESULT_OK. Otherwise the details screen opens with isCreate
                            // set, which makes it go straight to adding students. Either way this
                            // screen then finishes.
                            if(objBean == null){
                                setResult(RESULT_OK);
                            }else{
                                ARouter.getInstance().build("/App/Classes/ClassesDetails")
                                        .withString("classesId",objBean.get_id())
                                        .withBoolean("isCreate",true)
                                        .navigation();
                            }
                            baseFinish();
                        }
                    }).show();
                } else {
                    Intent intent = new Intent();
                    if (objBean != null) {
                        intent.putExtra("bean", objBean);
                    }
                    setResult(RESULT_OK, intent);
                    baseFinish();
                    baseCloseActivityAnim();
                }
            }

            @Override
            public void HttpFail(String path, String msg) {
                dismissLoading();
            }
        };

        //编辑回调监听
        if (bean != null && !TextUtils.isEmpty(bean.get_id())) {
            paramMap.put("classId", bean.get_id());
            ClassesApi.classesEdit(paramMap, new HttpListener<Object>() {
                @Override
                public void HttpSucceed(String path, Headers headers, Object objBean) {
                    if (bean != null && !TextUtils.isEmpty(bean.get_id())) {
                        Intent intent = new Intent();
                        // An edit answers with RESULT_OK and an empty intent, then closes with the
                        // vertical animation.
                        setResult(RESULT_OK, intent);
                        baseFinish();
                        baseCloseActivityAnim();
                    }
                }

                @Override
                public void HttpFail(String path, String msg) {
                    dismissLoading();
                }
            });
        } else {
            //执行创建请求
            ClassesApi.classesCreate(paramMap, createListener);
        }

    }


    @Override
    protected void loadData(Bundle savedInstanceState) {
        classesTypeId = getIntent().getStringExtra("classesTypeId");
        bean = (ClassesInfoBean) getIntent().getSerializableExtra("bean");
        // Without a class type, the screen stays open but the title and fields are not prefilled.
        if (TextUtils.isEmpty(classesTypeId)) {
            ToastUtil.show(R.string.tips_error);
            return;
        }

        setText(R.id.tv_title, bean == null ? "创建班级" : "编辑班级");
        et_name.setText(bean == null ? "" : bean.getName());
        // The stored fee is in hundredths, so 1250 shows as 12.50. Locale.US keeps a dot as the
        // decimal mark, so the text parses back with Float.parseFloat when it is sent.
        et_price.setText(bean == null ? "" : String.format(Locale.US, "%.2f", (bean.getCourseFee() / 100)));
        // A stored count of 0 is shown as an empty field, so it must be filled in before the
        // button enables.
        et_peopleNum.setText(bean == null || TextUtils.equals("0", bean.getPersonNum()) ? "" : bean.getPersonNum());

        notifyButton();
    }

    /**
     * Enables the confirm button only when all three fields hold text and shows it at 30% opacity
     * otherwise. The content is not checked here, so a price the parser rejects is caught in
     * create.
     */
    private void notifyButton() {
        boolean isEmptyName = TextUtils.isEmpty(et_name.getText());
        boolean isEmptyPrice = TextUtils.isEmpty(et_price.getText());
        boolean isEmptyPeopleNum = TextUtils.isEmpty(et_peopleNum.getText());

        if (!isEmptyName && !isEmptyPrice && !isEmptyPeopleNum) {
            btn_confim.setAlpha(1);
            btn_confim.setEnabled(true);
        } else {
            btn_confim.setAlpha(0.3f);
            btn_confim.setEnabled(false);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        notifyButton();
    }

    /**
     * Closing uses the vertical animation, matching the close icon set in the toolbar config.
     */
    @Override
    protected void baseCloseActivityAnim() {
        closeActivityAnimVertical();
    }
}
