/*
 * Binds each TimetableBean row to a TimetableView, pushing the adapter-wide view mode, click
 * listener and term list into every bound view before its data. setOnTimetableListener and
 * notifyTimetable rebind all rows; setViewModel does not, so a new mode reaches rows only when
 * they are next bound.
 */
package com.wellalio.education.timetable;

import androidx.annotation.Nullable;

import com.wellalio.education.R;
import com.wellalio.education.bean.TimetableBean;
import com.wellalio.education.bean.TimetableTermBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class TimetableAdapter extends BaseQuickAdapter<TimetableBean, BaseViewHolder> {

    private TimetableListener listener;

    /**
     * Every row starts in FULL mode.
     */
    private TimetableView.VIEW_MODEL view_model = TimetableView.VIEW_MODEL.FULL;

    private List<TimetableTermBean> terms;

    public TimetableAdapter(@Nullable List<TimetableBean> data) {
        super(R.layout.item_timetable, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TimetableBean item) {
        TimetableView timetableView = helper.getView(R.id.timetableView);

        timetableView.setViewModel(view_model);
        timetableView.setOnTimetableListener(listener);
        // Terms stay null until notifyTimetable is called.
        timetableView.setData(item.getList(), item.getTimestamp(), terms);
    }

    public void setOnTimetableListener(TimetableListener listener) {
        this.listener = listener;
        notifyDataSetChanged();
    }

    public void setViewModel(TimetableView.VIEW_MODEL view_model) {
        this.view_model = view_model;
    }

    public void notifyTimetable(List<TimetableTermBean> terms) {
        this.terms = terms;
        notifyDataSetChanged();
    }

}
