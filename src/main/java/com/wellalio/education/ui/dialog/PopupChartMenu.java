/*
 * Small popup menu for choosing a chart period, day or month. Clicking either entry reports "day"
 * or "month" to the optional listener and closes the popup. setData records the current period and
 * refreshes which entry carries the check icon.
 */
package com.wellalio.education.ui.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.wellalio.education.R;
import com.wellalio.education.base.BaseApplication;
import com.wellalio.education.base.BasePopupWindow;
import com.wellalio.education.listener.OnStringBackListener;
import com.wellalio.education.uitls.ScreenUtil;

/**
 * 图表周期菜单
 */
public class PopupChartMenu extends BasePopupWindow implements View.OnClickListener {
    private OnStringBackListener listener;
    private TextView btn_day, btn_month;
    private String chart_period;

    public PopupChartMenu(Context context, OnStringBackListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected void initAnimation() {

    }

    @Override
    protected void initView() {
        // 设置PopupWindow的宽高
        setWidth(ScreenUtil.getPxByDp(140));
        // Fixed 140 by 93 dp size. Focusable and outside-touchable with a transparent background
        // drawable, so a tap outside closes it.
        setHeight(ScreenUtil.getPxByDp(93));
        setFocusable(true);
        setOutsideTouchable(true);
        this.update();
        this.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        setBackgroundDrawable(BaseApplication.getResDrawable(R.color.colorTransparent));
    }

    @Override
    protected int getContentViewId() {
        return R.layout.popup_chart_menu;
    }

    @Override
    protected void viewLoaded() {
        btn_day = (TextView) findViewById(R.id.chart_menu_btn_day);
        btn_month = (TextView) findViewById(R.id.chart_menu_btn_month);
        btn_day.setOnClickListener(this);
        btn_month.setOnClickListener(this);
    }

    @Override
    protected void loadData() {
        // Only an exact "day" checks the day entry. Any other value, including null before setData
        // is called, checks month.
        if (TextUtils.equals("day", chart_period)) {
            btn_day.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_chart_check, 0);
            btn_month.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else {
            btn_day.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            btn_month.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_chart_check, 0);
        }
    }

    /**
     * Returns this for chaining. It re-runs loadData so the check icon follows the new period,
     * which requires viewLoaded to have already found both buttons.
     */
    public PopupChartMenu setData(String chart_period) {
        this.chart_period = chart_period;
        loadData();
        return this;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.chart_menu_btn_day:
                // The listener is optional; without one, a click just closes the popup.
                if (listener != null) {
                    listener.onStringBack("day");
                }
                baseDismiss();
                break;
            case R.id.chart_menu_btn_month:
                if (listener != null) {
                    listener.onStringBack("month");
                }
                baseDismiss();
                break;
        }
    }
}
