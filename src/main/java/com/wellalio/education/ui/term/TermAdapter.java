/*
 * Lists school terms with a state label, date range, grey text for finished terms and an edit
 * button for terms that are ongoing or not yet started. The edit button opens CreateTermActivity
 * from the activity given to setActivity, with request code 101, so the result returns to that
 * activity.
 */
package com.wellalio.education.ui.term;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.wellalio.education.R;
import com.wellalio.education.bean.resp.TermBean;
import com.wellalio.education.uitls.DateUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class TermAdapter extends BaseQuickAdapter<TermBean, BaseViewHolder> {
    Activity activity;

    /**
     * Must be called before any edit button is tapped, because the click handler starts the screen
     * through this field.
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public TermAdapter(@Nullable List<TermBean> data) {
        super(R.layout.item_term_manage, data);
    }

    /**
     * Any state other than the three known ones, including null, is labelled the same as finished.
     */
    private String getTermDesc(TermBean item) {
        if ("finished".equals(item.getState())) {
            return "已结束";
        }
        if ("unstart".equals(item.getState())) {
            return "未开始";
        }
        if ("ongoing".equals(item.getState())) {
            return "当前学期";
        }

        return "已结束";
    }

    @Override
    protected void convert(BaseViewHolder helper, TermBean item) {
        if (TextUtils.isEmpty(getTermDesc(item))) {
            helper.setText(R.id.termName, item.getName());
        } else {
            // The label is appended in parentheses; an ongoing term shows its name followed by
            // "(当前学期)".
            helper.setText(R.id.termName, item.getName() + String.format("(%s)", getTermDesc(item)));
        }

        helper.setText(R.id.termTime, String.format("%s ~ %s", DateUtils.getRuleTime(item.getStartTime(), "yyyy.MM.dd"),
                DateUtils.getRuleTime(item.getEndTime(), "yyyy.MM.dd")));
        helper.getView(R.id.editTerm).setVisibility(("unstart".equals(item.getState()) || "ongoing".equals(item.getState())) ? View.VISIBLE : View.GONE);

        TextView termName = helper.getView(R.id.termName);
        // Both colors are set explicitly because rows are recycled.
        if ("finished".equals(item.getState())) {
            termName.setTextColor(Color.parseColor("#8A98AC"));
        } else {
            termName.setTextColor(Color.parseColor("#000000"));
        }

        // The listener is replaced on every bind so that it captures this row's item.
        helper.getView(R.id.editTerm).setOnClickListener(v -> {
            Intent intent = new Intent(v.getContext(), CreateTermActivity.class);
            intent.putExtra("bean", item);
            activity.startActivityForResult(intent, 101);
        });
    }
}
