/*
 * Bottom-sheet dialog with three linked wheels for picking a province, a city inside it and an
 * area inside that city, all read from DBArea. The city list is looked up by the current
 * province's getPcode value and the area list by the current city's getPcode value, so lower
 * wheels are refilled top-down whenever an upper wheel settles. Two flags shared by the scroll
 * listeners keep one wheel's refresh from running while the other wheel is still being dragged. On
 * OK the three selected names go to the OnAddressListener, each as an empty string if it could not
 * be read.
 */
package com.wellalio.education.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.wellalio.education.R;
import com.wellalio.education.base.BaseDialog;
import com.wellalio.education.listener.OnAddressListener;
import com.wellalio.education.province.DBArea;
import com.wellalio.education.province.DBAreaItem;
import com.wellalio.education.uitls.ScreenUtil;
import com.wellalio.education.view.wheel.ListWheelAdapter;
import com.wellalio.education.view.wheel.OnWheelScrollListener;
import com.wellalio.education.view.wheel.WheelView;

import java.util.List;

/**
 * 选择省市区 对话框
 */

public class DialogAddress extends BaseDialog implements View.OnClickListener {

	private Context context;
	private WheelView wheelView_area, wheelView_city, wheelView_province;
	private DBArea data;
	/**
	 * Province-level items, kept so every later lookup indexes into the same list the province
	 * wheel shows.
	 */
	private List<DBAreaItem> getArea1s;
	private OnAddressListener listener;

	public DialogAddress(Context context, OnAddressListener listener) {
		super(context);
		this.context = context;
		this.listener = listener;
	}

	@Override
	protected int getContentViewId() {
		return R.layout.dialog_address;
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
	protected void initView(Bundle savedInstanceState) {
		wheelView_area = (WheelView) findViewById(R.id.dialog_wheel_area);
		wheelView_city = (WheelView) findViewById(R.id.dialog_wheel_city);
		wheelView_province = (WheelView) findViewById(R.id.dialog_wheel_province);

		data = new DBArea(context);

		getArea1s = data.getArea1s();
		wheelView_province.setViewAdapter(new ListWheelAdapter<DBAreaItem>(context, getArea1s));

		// Seeds the city wheel and then the area wheel from whatever the province wheel currently
		// holds; the area lookup repeats the city query and takes the current city index from it.
		updateCities(wheelView_city, data.getArea2s(getArea1s.get(wheelView_province.getCurrentItem()).getPcode()));
		updateCities2(wheelView_area, data.getArea3s(data.getArea2s(getArea1s.get(wheelView_province.getCurrentItem()).getPcode()).get(wheelView_city.getCurrentItem()).getPcode()));

		wheelView_province.addScrollingListener(new OnWheelScrollListener() {

			public void onScrollingStarted(WheelView wheel) {
				hourScroll = true;
			}

			// Cities are rebuilt only when the city wheel is not mid-scroll, so the list is not
			// swapped under a drag in progress; updateCities also resets the area wheel.
			public void onScrollingFinished(WheelView wheel) {
				if (!minuteScroll)
					updateCities(wheelView_city, data.getArea2s(getArea1s.get(wheelView_province.getCurrentItem()).getPcode()));
				hourScroll = false;
			}
		});

		wheelView_city.addScrollingListener(new OnWheelScrollListener() {

			public void onScrollingStarted(WheelView wheel) {
				minuteScroll = true;
			}

			// Rebuilds the areas for the chosen city unless the province wheel is still moving; a
			// failed lookup, such as an index past the end of an empty list, is swallowed and
			// leaves the area wheel as it was.
			public void onScrollingFinished(WheelView wheel) {
				if (!hourScroll)
					try {
						updateCities2(wheelView_area, data.getArea3s(data.getArea2s(getArea1s.get(wheelView_province.getCurrentItem()).getPcode()).get(wheelView_city.getCurrentItem()).getPcode()));
					} catch (Exception e) {
					}
				minuteScroll = false;
			}
		});
		findViewById(R.id.dialog_btn_ok).setOnClickListener(this);
		findViewById(R.id.dialog_btn_cancel).setOnClickListener(this);
	}

	@Override
	protected void viewLoaded(Bundle savedInstanceState) {
		wheelView_area.SetIsNeedScale(true);
		wheelView_city.SetIsNeedScale(true);
		wheelView_province.SetIsNeedScale(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.dialog_btn_cancel:
				baseDismiss();
				break;

			case R.id.dialog_btn_ok:
				callBack();
				baseDismiss();
				break;
		}
	}

	@Override
	protected void loadData(Bundle savedInstanceState) {

	}

	/**
	 * Fills the given wheel with cities and moves it to index 0, then reloads areas for the
	 * current province and that first city, so the area wheel never keeps entries from the
	 * previous city. If the city list is empty, get(0) throws, a stack trace is printed, and the
	 * area wheel keeps its old list.
	 */
	private void updateCities(WheelView view, List<DBAreaItem> cities) {
		try {
			view.setViewAdapter(new ListWheelAdapter<DBAreaItem>(context, cities));
			view.setCurrentItem(0);
			List<DBAreaItem> cityItems = data.getArea2s(getArea1s.get(wheelView_province.getCurrentItem()).getPcode());
			List<DBAreaItem> areas = data.getArea3s(cityItems.get(wheelView_city.getCurrentItem()).getPcode());
			updateCities2(wheelView_area, areas);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Sets the area list and resets its selection to the first entry; unlike updateCities it
	 * touches no other wheel.
	 */
	private void updateCities2(WheelView view, List<DBAreaItem> cities) {
		view.setViewAdapter(new ListWheelAdapter<DBAreaItem>(context, cities));
		view.setCurrentItem(0);
	}

	/**
	 * True while the province wheel (hourScroll) or the city wheel (minuteScroll) is being
	 * dragged: set in onScrollingStarted and cleared at the end of onScrollingFinished.
	 */
	private boolean hourScroll = false;
	private boolean minuteScroll = false;

	/**
	 * Names are read in the order province, city, area. If a lookup throws, names already read are
	 * kept and the rest stay null; for example, a failed area lookup still sends the province and
	 * city, with an empty area. Null or empty names are sent as empty strings, and nothing is sent
	 * when there is no listener.
	 */
	private void callBack() {
		if (listener == null) return;
		String p = null, c = null, a = null;
		try {
			p = getArea1s.get(wheelView_province.getCurrentItem()).getName();
			c = data.getArea2s(getArea1s.get(wheelView_province.getCurrentItem()).getPcode()).get(wheelView_city.getCurrentItem()).getName();
			a = data.getArea3s(data.getArea2s(getArea1s.get(wheelView_province.getCurrentItem()).getPcode()).get(wheelView_city.getCurrentItem()).getPcode()).get(wheelView_area.getCurrentItem()).getName();
		} catch (Exception e) {
			e.printStackTrace();
		}
		p = TextUtils.isEmpty(p) ? "" : p;
		c = TextUtils.isEmpty(c) ? "" : c;
		a = TextUtils.isEmpty(a) ? "" : a;
		listener.onBackAddress(p, c, a);
	}
}
