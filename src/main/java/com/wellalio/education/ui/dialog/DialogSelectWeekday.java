/*
 * Bottom sheet with seven toggleable day cells and a confirm button that returns the indices of
 * the checked cells. initView collects day1 to day7 into checkedTextViews in that order, so a
 * cell's list position (0 to 6) is the number reported back. Each tap flips a cell, recolors its
 * text and enables the confirm button only while at least one cell is checked. Confirm closes the
 * dialog and then passes the checked indices in ascending order to the OnListBackListener, if one
 * is set; cancel only closes.
 */
package com.wellalio.education.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckedTextView;

import com.wellalio.education.R;
import com.wellalio.education.base.BaseDialog;
import com.wellalio.education.listener.OnListBackListener;
import com.wellalio.education.uitls.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class DialogSelectWeekday extends BaseDialog implements View.OnClickListener {
    /**
     * The order defines the reported numbers: index 0 is day1 and index 6 is day7. It is filled in
     * initView, and the fixed get(0) to get(6) calls in onClick rely on it holding all seven
     * cells.
     */
    ArrayList<CheckedTextView> checkedTextViews = new ArrayList();
    /**
     * Enabled only while at least one day is checked; its state before the first tap comes from
     * the layout.
     */
    Button sure;

    public DialogSelectWeekday(Context context) {
        super(context);
    }

    OnListBackListener<Integer> onListBackListener;

    public void setOnListBackListener(OnListBackListener<Integer> onListBackListener) {
        this.onListBackListener = onListBackListener;
    }

    /**
     * Flips the cell, then uses white text when it is checked and a fixed darker color when it is
     * not. It rescans all seven cells rather than keeping a count, so the button follows what is
     * on screen: checking day1 and day3 and then unchecking both leaves the list empty and
     * disables sure.
     */
    void toggleDaySelect(CheckedTextView tv) {
        tv.setChecked(!tv.isChecked());
        tv.setTextColor(tv.isChecked() ? getContext().getResources().getColor(R.color.white) : Color.parseColor("#ff475363"));
        ArrayList<Integer> days = new ArrayList();
        for (int i = 0; i < checkedTextViews.size(); i++) {
            CheckedTextView ctv = checkedTextViews.get(i);
            if (ctv.isChecked()) {
                days.add(new Integer(i));
            }
        }
        sure.setEnabled(!days.isEmpty());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_btn_cancel:
                dismiss();
                break;
            case R.id.day1:
                toggleDaySelect(checkedTextViews.get(0));
                break;
            case R.id.day2:
                toggleDaySelect(checkedTextViews.get(1));
                break;
            case R.id.day3:
                toggleDaySelect(checkedTextViews.get(2));
                break;
            case R.id.day4:
                toggleDaySelect(checkedTextViews.get(3));
                break;
            case R.id.day5:
                toggleDaySelect(checkedTextViews.get(4));
                break;
            case R.id.day6:
                toggleDaySelect(checkedTextViews.get(5));
                break;
            case R.id.day7:
                toggleDaySelect(checkedTextViews.get(6));
                break;
            // Collects the checked indices the same way, in ascending order, so day2 and day5
            // checked give [1, 4]; the dialog is dismissed before the callback fires.
            case R.id.sure:
                List<Integer> days = new ArrayList();
                for (int i = 0; i < checkedTextViews.size(); i++) {
                    CheckedTextView ctv = checkedTextViews.get(i);
                    if (ctv.isChecked()) {
                        days.add(new Integer(i));
                    }
                }
                dismiss();
                if (onListBackListener != null) {
                    onListBackListener.OnListBack(days);
                }
                break;
        }
    }

    @Override
    protected void initAnimation() {
        getWindow().setWindowAnimations(R.style.popupAnimation);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setBackgroundDrawable(null);
        int Width = ScreenUtil.getScreenWidth();
        getWindow().setLayout(Width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Each cell is added to checkedTextViews in day order and gets this dialog as its click
        // handler; sure and cancel are wired here too.
        CheckedTextView day1 = findViewById(R.id.day1);
        CheckedTextView day2 = findViewById(R.id.day2);
        CheckedTextView day3 = findViewById(R.id.day3);
        CheckedTextView day4 = findViewById(R.id.day4);
        CheckedTextView day5 = findViewById(R.id.day5);
        CheckedTextView day6 = findViewById(R.id.day6);
        CheckedTextView day7 = findViewById(R.id.day7);
        checkedTextViews.add(day1);
        checkedTextViews.add(day2);
        checkedTextViews.add(day3);
        checkedTextViews.add(day4);
        checkedTextViews.add(day5);
        checkedTextViews.add(day6);
        checkedTextViews.add(day7);
        day1.setOnClickListener(this);
        day2.setOnClickListener(this);
        day3.setOnClickListener(this);
        day4.setOnClickListener(this);
        day5.setOnClickListener(this);
        day6.setOnClickListener(this);
        day7.setOnClickListener(this);
        sure = findViewById(R.id.sure);
        sure.setOnClickListener(this);
        findViewById(R.id.dialog_btn_cancel).setOnClickListener(this);

    }

    @Override
    protected void viewLoaded(Bundle savedInstanceState) {

    }

    @Override
    protected void loadData(Bundle savedInstanceState) {

    }

    @Override
    protected int getContentViewId() {
        return R.layout.dialog_course_create_free;
    }
}
