/*
 * Lets the user enter a whole-number amount up to a cap given by the caller, and returns that
 * amount as the activity result. The cap arrives as the int extra "maxPrice" in loadData. Every
 * text change runs notifyButton, which enables confirm only when the field is not empty and
 * rewrites any entry above the cap to the cap. Confirm returns the text under "number" with
 * RESULT_OK, and the "all" button fills in the cap.
 */
package com.wellalio.education.ui.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.wellalio.education.R;
import com.wellalio.education.base.BaseActivity;
import com.wellalio.education.config.ToolBarConfig;

@Route(path = "/App/Pay/PayBonus")
public class PayBonus extends BaseActivity implements View.OnClickListener, TextWatcher {

    private EditText et;
    private TextView btn_confirm;
    /**
     * Stays 0 until loadData reads the extra, so with no "maxPrice" extra any entry above zero is
     * rewritten to "0".
     */
    private int maxPrice = 0;

    @Override
    protected ToolBarConfig getToolBarConfig(Bundle savedInstanceState) {
        return new ToolBarConfig();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_pay_bonus;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        et = findViewById(R.id.pay_bonus_et);
        btn_confirm = findViewById(com.xuebei.system.R.id.btn_confirm);
    }

    @Override
    protected void viewLoaded(Bundle savedInstanceState) {
        et.addTextChangedListener(this);
        btn_confirm.setOnClickListener(this);
        findViewById(R.id.pay_bonus_btn_all).setOnClickListener(this);
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        maxPrice = getIntent().getIntExtra("maxPrice", 0);
        // Run once after loading so the button starts dimmed and disabled while the field is
        // empty.
        notifyButton();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.xuebei.system.R.id.btn_confirm:
                Intent result = new Intent();
                // The amount goes back as the field's text, not as a number, so the caller must
                // parse the "number" string itself.
                result.putExtra("number", et.getText().toString());
                setResult(Activity.RESULT_OK, result);
                baseFinish();
                baseCloseActivityAnim();
                break;
            case R.id.pay_bonus_btn_all:
                // setText fires afterTextChanged, so the button state refreshes here without a
                // direct notifyButton call.
                et.setText(String.valueOf(maxPrice));
                break;
        }
    }

    private void notifyButton() {
        if (!TextUtils.isEmpty(et.getText())) {
            btn_confirm.setAlpha(1);
            btn_confirm.setEnabled(true);
            // Example: with a cap of 50, typing "75" parses to 75, which is above 50, so the text
            // becomes "50"; that setText re-enters notifyButton through the watcher, and the
            // second pass sees 50, so no further rewrite happens.
            if (Long.parseLong(et.getText().toString()) > maxPrice) {
                et.setText(String.valueOf(maxPrice));
            }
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
        notifyButton();
    }
}
