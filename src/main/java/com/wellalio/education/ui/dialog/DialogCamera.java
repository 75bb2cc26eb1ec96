/*
 * Bottom-sheet dialog offering a face option and a QR option plus cancel. The face button reports
 * 0 and the QR button reports 1 to the onPopupClickListener given at construction, and the dialog
 * then closes. Cancel only closes it.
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

public class DialogCamera extends BaseDialog implements View.OnClickListener {

	/**
	 * Must be non-null, because the face and QR buttons call it without a check.
	 */
	private onPopupClickListener listener;

	public DialogCamera(Context context, onPopupClickListener listener) {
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
		// Docked at the bottom at full screen width, with its height wrapping the layout and the
		// window background removed.
		getWindow().setWindowAnimations(R.style.popupAnimation);
		getWindow().setGravity(Gravity.BOTTOM);
		getWindow().setBackgroundDrawable(null);
		int width = ScreenUtil.getScreenWidth();
		getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
	}

	@Override
	protected void viewLoaded(Bundle savedInstanceState) {
		findViewById(R.id.camera_btn_face).setOnClickListener(this);
		findViewById(R.id.camera_btn_qr).setOnClickListener(this);
		findViewById(R.id.dialog_btn_cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The listener is called before baseDismiss, so the caller reacts while the dialog is
		// still up; clicks from other views are ignored.
		switch (v.getId()) {
			case R.id.camera_btn_face:
				listener.onClick(0);
				baseDismiss();
				break;
			case R.id.camera_btn_qr:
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
		return R.layout.dialog_camera;
	}
}
