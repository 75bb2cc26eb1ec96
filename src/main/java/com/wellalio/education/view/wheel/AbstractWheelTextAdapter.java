/*
 * Base for the wheel adapters. WheelView calls getItem for each slot it draws and passes back the
 * view it received earlier for that slot. This class reuses that view when it is a TextView,
 * restyles it through configureTextView, and sets its text from the subclass's getItemText, using
 * an empty string for null. getEmptyItem returns an equally styled blank view. DataSetObserver
 * instances are held in a list so they can be registered and unregistered.
 */
package com.wellalio.education.view.wheel;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 文字滚轮适配器的基类：每项一个居中的 TextView，子类只需给出条数和每项文字。
 * 子类可重写 configureTextView 调整样式。
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

    protected final Context context;
    /**
     * A plain list: the same observer can be added twice, and remove drops one occurrence.
     */
    private final List<DataSetObserver> observers = new ArrayList<>();

    protected AbstractWheelTextAdapter(Context context) {
        this.context = context;
    }

    /**
     * 第 index 项的文字
     */
    protected abstract CharSequence getItemText(int index);

    /**
     * 设置每一项 TextView 的样式
     */
    protected void configureTextView(TextView view) {
        view.setTextColor(Color.parseColor("#333333"));
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        view.setGravity(Gravity.CENTER);
        view.setSingleLine(true);
        view.setEllipsize(TextUtils.TruncateAt.END);
        // 8dp of padding on every side feeds into the measured height that WheelView adopts as its
        // item height.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, context.getResources().getDisplayMetrics());
        view.setPadding(padding, padding, padding, padding);
    }

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        // Out-of-range indexes return null, and WheelView skips null views.
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        // A recycled view is reused only if it is a TextView. configureTextView runs on every
        // call, so the styling is reapplied to reused views too.
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        configureTextView(view);
        CharSequence text = getItemText(index);
        view.setText(text == null ? "" : text);
        return view;
    }

    @Override
    public View getEmptyItem(View convertView, ViewGroup parent) {
        // WheelView measures this view to get an item height when the adapter returns no view for
        // item 0.
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        configureTextView(view);
        view.setText("");
        return view;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        observers.add(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        observers.remove(observer);
    }
}
