/*
 * Bottom-sheet dialog with two choice buttons and a cancel button. Choosing the first reports 0
 * and the second reports 1 to the onPopupClickListener given at construction, and then the dialog
 * closes. Cancel closes it without calling the listener.
 */
package com.wellalio.education.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.wellalio.education.R;
import com.wellalio.education.base.BaseDialog;
import com.wellalio.education.listener.onPopupClickListener;
import com.wellalio.education.uitls.ScreenUtil;

/**
 * 积分授予
 */
public class DialogBonusGrant extends BaseDialog implements View.OnClickListener {

	/**
	 * Must be non-null, because both choice buttons call it directly.
	 */
	private onPopupClickListener listener;

	public DialogBonusGrant(Context context, onPopupClickListener listener) {
		super(context);
		this.listener = listener;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {

	}

	@Override
	protected void loadData(Bundle savedInstanceState) {

	}

	@Override
	protected void initAnimation() {
		// Slides in at the bottom at full screen width, with its height wrapping the layout and no
		// window background.
		getWindow().setWindowAnimations(R.style.popupAnimation);
		getWindow().setGravity(Gravity.BOTTOM);
		getWindow().setBackgroundDrawable(null);
		int width = ScreenUtil.getScreenWidth();
		getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
	}

	@Override
	protected void viewLoaded(Bundle savedInstanceState) {
		findViewById(R.id.dialog_bonus_grant_btn_1).setOnClickListener(this);
		findViewById(R.id.dialog_bonus_grant_btn_2).setOnClickListener(this);
		findViewById(R.id.dialog_btn_cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Each choice notifies the listener before baseDismiss, so the callback runs while the
		// dialog is still showing.
		switch (v.getId()) {
			case R.id.dialog_bonus_grant_btn_1:
				listener.onClick(0);
				baseDismiss();
				break;
			case R.id.dialog_bonus_grant_btn_2:
				listener.onClick(1);
				baseDismiss();
				break;
			case R.id.dialog_btn_cancel:
				baseDismiss();
				break;
		}
	}

	@Override
	protected int getContentViewId() {
		return R.layout.dialog_bonus_grant;
	}
}
