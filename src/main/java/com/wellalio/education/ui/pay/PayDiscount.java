/*
 * Collects one discount value, either a rate or a cash amount, and returns it to the caller
 * together with its kind. The caller must pass a DISCOUNT_TYPE as the "type" extra; without it the
 * screen shows an error toast and finishes. The type decides which of the two fields is visible
 * and which one notifyButton checks, and the type button's dialog can change it. Confirm puts
 * "type" and the trimmed text of the matching field into the result with RESULT_OK.
 */
package com.wellalio.education.ui.pay;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.wellalio.education.R;
import com.wellalio.education.base.BaseActivity;
import com.wellalio.education.config.ToolBarConfig;
import com.wellalio.education.print.ToastUtil;

/**
 * 折扣
 */
@Route(path = "/App/Pay/PayDiscount")
public class PayDiscount extends BaseActivity implements View.OnClickListener, TextWatcher {

    /**
     * Enum values are Serializable, which lets them travel through getSerializableExtra when the
     * screen opens and through putExtra in the result.
     */
    public static enum DISCOUNT_TYPE {
        RATE, CASH
    }

    private TextView btn_confirm;
    private EditText et_rate, et_cash;
    /**
     * Set from the intent in loadData and from the dialog; its value at confirm decides both the
     * returned "type" and which field is read.
     */
    private DISCOUNT_TYPE type;

    @Override
    protected ToolBarConfig getToolBarConfig(Bundle savedInstanceState) {
        ToolBarConfig config = new ToolBarConfig();
        config.navigateId = R.mipmap.icon_close;
        return config;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_pay_discount;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        btn_confirm = findViewById(com.xuebei.system.R.id.btn_confirm);
        et_rate = findViewById(R.id.pay_discount_et_rate);
        et_cash = findViewById(R.id.pay_discount_et_cash);
    }

    @Override
    protected void viewLoaded(Bundle savedInstanceState) {
        btn_confirm.setOnClickListener(this);
        et_rate.addTextChangedListener(this);
        et_cash.addTextChangedListener(this);
        findViewById(R.id.pay_discount_btn_type).setOnClickListener(this);
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        type = (DISCOUNT_TYPE) getIntent().getSerializableExtra("type");
        if (type == null) {
            ToastUtil.show(R.string.tips_error);
            baseFinish();
            return;
        }
        // Each branch hides the other kind's field and fills the type button's label, and that
        // non-empty label is what notifyButton counts as hasType.
        if (type == DISCOUNT_TYPE.RATE) {
            et_cash.setVisibility(View.GONE);
            setText(R.id.pay_discount_btn_type, "比例折扣");
        }
        if (type == DISCOUNT_TYPE.CASH) {
            et_rate.setVisibility(View.GONE);
            setText(R.id.pay_discount_btn_type, "金额折扣");
        }
        notifyButton();
    }

    /**
     * Closing this screen uses the vertical animation, including on the confirm path in onClick.
     */
    @Override
    protected void baseCloseActivityAnim() {
        closeActivityAnimVertical();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.xuebei.system.R.id.btn_confirm:
                Intent result = new Intent();
                result.putExtra("type", type);
                // Only the field matching the current type is read, and its text is trimmed, so "
                // 5 " returns "5"; notifyButton checks the untrimmed text, so a field holding only
                // spaces enables confirm and returns "".
                result.putExtra("number", (type == DISCOUNT_TYPE.CASH ? et_cash : et_rate).getText().toString().trim());
                setResult(Activity.RESULT_OK, result);
                baseFinish();
                baseCloseActivityAnim();
                break;
            case R.id.pay_discount_btn_type:
                // The dialog's item order maps which to the type: 0 is RATE and 1 is CASH. The
                // label array set below must keep the same order.
                new AlertDialog.Builder(this)
                        .setTitle("选择折扣方式")
                        .setItems(new String[]{"比例折扣", "金额折扣"}, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The chosen kind updates type, the visible field and the label,
                                // so the returned type follows this choice.
                                type = which == 0 ? DISCOUNT_TYPE.RATE : DISCOUNT_TYPE.CASH;
                                et_rate.setVisibility(type == DISCOUNT_TYPE.RATE ? View.VISIBLE : View.GONE);
                                et_cash.setVisibility(type == DISCOUNT_TYPE.CASH ? View.VISIBLE : View.GONE);
                                setText(R.id.pay_discount_btn_type, new String[]{"比例折扣", "金额折扣"}[which]);
                                // Re-checked because the field that is now visible may be empty;
                                // for example, switching to CASH while only the rate field has
                                // text disables confirm.
                                notifyButton();
                            }
                        })
                        .show();
                break;
        }
    }

    private void notifyButton() {
        // The label is filled in loadData or by the dialog, so hasType is false only if neither
        // has set it.
        boolean hasType = !TextUtils.isEmpty(getViewText(R.id.pay_discount_btn_type));
        boolean hasValue = false;
        // Only the field for the current type counts, so text left in the hidden field never
        // enables confirm.
        if (type == DISCOUNT_TYPE.RATE && !TextUtils.isEmpty(et_rate.getText())) hasValue = true;
        if (type == DISCOUNT_TYPE.CASH && !TextUtils.isEmpty(et_cash.getText())) hasValue = true;

        if (hasType && hasValue) {
            btn_confirm.setAlpha(1f);
            btn_confirm.setEnabled(true);
        } else {
            btn_confirm.setAlpha(0.3f);
            btn_confirm.setEnabled(false);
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
        // Both fields share this watcher, so an edit in either one re-evaluates the button.
        notifyButton();
    }
}
