/*
 * Bottom-sheet date picker with year, month and day wheels that sends the chosen date to an
 * OnStringBackListener as the value returned by DateUtils.ToUnixDate. The year wheel runs from 100
 * years before the current year up to the current year. Any change on the year or month wheel
 * rebuilds the day wheel so its length matches that month. Wheel indices become a date only on OK,
 * by adding the year index to the base year and shifting month and day by one.
 */
package com.wellalio.education.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.wellalio.education.R;
import com.wellalio.education.base.BaseApplication;
import com.wellalio.education.base.BaseDialog;
import com.wellalio.education.listener.OnStringBackListener;
import com.wellalio.education.uitls.DateUtils;
import com.wellalio.education.uitls.ScreenUtil;
import com.wellalio.education.view.wheel.DateArrayAdapter;
import com.wellalio.education.view.wheel.DateNumericAdapter;
import com.wellalio.education.view.wheel.OnWheelChangedListener;
import com.wellalio.education.view.wheel.WheelView;

import java.util.Calendar;

public class DialogBirthday extends BaseDialog implements View.OnClickListener {

	private OnStringBackListener listener;
	private WheelView wheel_year, wheel_month, wheel_day;
	/**
	 * Offset of the year wheel's first entry from the current year, so index i stands for current
	 * year + yearGap + i.
	 */
	private int yearGap = -100;
	private Calendar calendar;

	public DialogBirthday(Context context, OnStringBackListener listener) {
		super(context);
		this.listener = listener;
	}

	@Override
	protected void initAnimation() {
		getWindow().setWindowAnimations(R.style.popupAnimation);
		getWindow().setGravity(Gravity.BOTTOM);
		int width = ScreenUtil.getScreenWidth();
		getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
		getWindow().setBackgroundDrawable(null);
	}

	@Override
	protected int getContentViewId() {
		return R.layout.dialog_birthday;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		wheel_day = (WheelView) findViewById(R.id.dialog_wheel_day);
		wheel_year = (WheelView) findViewById(R.id.dialog_wheel_year);
		wheel_month = (WheelView) findViewById(R.id.dialog_wheel_month);
	}

	@Override
	protected void viewLoaded(Bundle savedInstanceState) {
		wheel_year.SetIsNeedScale(true);
		wheel_year.SetScaleGravity(WheelView.ScaleEnum.Right);

		wheel_day.SetIsNeedScale(true);
		wheel_day.SetScaleGravity(WheelView.ScaleEnum.Left);

		wheel_month.SetIsNeedScale(true);

		findViewById(R.id.dialog_btn_ok).setOnClickListener(this);
		findViewById(R.id.dialog_btn_cancel).setOnClickListener(this);
	}

	@Override
	protected void loadData(Bundle savedInstanceState) {
		// Shared by the month and year wheels; every change rebuilds the day wheel for the new
		// month length.
		OnWheelChangedListener listener = new      OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateDays(getContext(), wheel_year, wheel_month, wheel_day);
			}
		};

		calendar = Calendar.getInstance();
		int curM = calendar.get(Calendar.MONTH);
		wheel_month.setViewAdapter(new DateArrayAdapter(getContext(), BaseApplication.getResArrayString(R.array.month), curM));
		// set current item
		wheel_month.setCurrentItem(curM);
		wheel_month.addChangingListener(listener);

		// year
		int curYear = calendar.get(Calendar.YEAR);
		wheel_year.setViewAdapter(new DateNumericAdapter(getContext(), curYear + yearGap, curYear, 0));
		// set current item
		wheel_year.setCurrentItem(70);
		wheel_year.addChangingListener(listener);

		// day
		updateDays(getContext(), wheel_year, wheel_month, wheel_day);
		// updateDays has already set the day adapter, so this can select today; DAY_OF_MONTH is
		// 1-based while wheel indices start at 0.
		wheel_day.setCurrentItem(calendar.get(Calendar.DAY_OF_MONTH) - 1);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.dialog_btn_cancel:
				baseDismiss();
				break;

			case R.id.dialog_btn_ok:
				// The integer sums are evaluated before string concatenation, so year index 70
				// gives current year - 30, and month index 0 with day index 4 becomes "/1/5". The
				// year comes from the calendar captured in loadData, and the string is parsed with
				// the yyyy/MM/dd pattern.
				String date = calendar.get(Calendar.YEAR) + yearGap + wheel_year.getCurrentItem() + "/" + (wheel_month.getCurrentItem() + 1) + "/" + (wheel_day.getCurrentItem() + 1);
				if (listener != null) {
					listener.onStringBack(DateUtils.ToUnixDate(date, "yyyy/MM/dd"));
				}
				baseDismiss();
				break;
		}
	}

	private void updateDays(Context context, WheelView year, WheelView month, WheelView day) {
		Calendar calendar = Calendar.getInstance();
		int today = calendar.get(Calendar.DAY_OF_MONTH);
		// The day is set to 1 before the year and month change, so a day like the 31st cannot roll
		// a shorter month over into the next month and skew getActualMaximum.
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		// the year wheel starts at (current year + yearGap)
		calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR) + yearGap + year.getCurrentItem());
		calendar.set(Calendar.MONTH, month.getCurrentItem());

		int maxDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		// Math.min keeps today's index inside the new month, e.g. 30 becomes 27 for a 28-day
		// month.
		day.setViewAdapter(new DateNumericAdapter(context, 1, maxDays, Math.min(today, maxDays) - 1));
		// Keeps the previous selection but clamps it to the new month: index 30 (the 31st) in a
		// 28-day month becomes day 28, index 27.
		int curDay = Math.min(maxDays, day.getCurrentItem() + 1);
		day.setCurrentItem(curDay - 1, true);
	}
}
