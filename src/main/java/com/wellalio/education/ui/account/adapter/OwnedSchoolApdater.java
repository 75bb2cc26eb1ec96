/*
 * Binds each School to an item_owned_school row: its name, its logo or a default icon, and a
 * status line styled by review state. Rows are reused, so each branch overwrites what an earlier
 * item left on the same views. new shows "under review" in blue with a right arrow on the name,
 * failed greys both texts, and available shows no status text; both of the latter remove the
 * arrow.
 */
package com.wellalio.education.ui.account.adapter;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.wellalio.education.R;
import com.wellalio.education.ui.account.bean.School;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import org.litepal.LitePalApplication;

public class OwnedSchoolApdater extends BaseQuickAdapter<School, BaseViewHolder> {

    public OwnedSchoolApdater(@Nullable List<School> data) {
        super(R.layout.item_owned_school, data);

    }

    @Override
    protected void convert(BaseViewHolder helper, School item) {
        helper.setText(R.id.item_owned_school_text_school_name, item.getName());
        //学校图标
        if (!TextUtils.isEmpty(item.getLogo())) {
            ImageView schoolImge = helper.getView(R.id.item_owned_school_img);
            // The load is tied to the application context rather than the hosting screen.
            Glide.with(LitePalApplication.getContext()).load(item.getLogo()).into(schoolImge);
        } else {
            // Cancels any load still pending on the reused view so it cannot replace the default
            // icon afterwards.
            Glide.with(LitePalApplication.getContext()).clear((ImageView) helper.getView(R.id.item_owned_school_img));
            helper.setImageResource(R.id.item_owned_school_img, R.mipmap.icon_default_school);
        }
        String status = item.getState();
        //学校通过审核状态
        if(TextUtils.equals(status,"new")){
            helper.setText(R.id.item_owned_school_text_status,"审核中…");
            helper.setTextColor(R.id.item_owned_school_text_school_name,Color.parseColor("#000000"));
            helper.setTextColor(R.id.item_owned_school_text_status, Color.parseColor("#003DFF"));
            Drawable rightDrawable = LitePalApplication.getContext().getResources().getDrawable(R.drawable.ic_owned_schoole_right);
            // setCompoundDrawables draws only within the drawable's bounds, so they are set to its
            // minimum size first; without bounds the arrow does not show.
            rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
            ((TextView)helper.getView(R.id.item_owned_school_text_school_name)).setCompoundDrawables(null, null, rightDrawable, null);
        }else if (TextUtils.equals(status,"failed")){
            helper.setText(R.id.item_owned_school_text_status,"审核失败");
            helper.setTextColor(R.id.item_owned_school_text_school_name, Color.parseColor("#8A98AC"));
            helper.setTextColor(R.id.item_owned_school_text_status,Color.parseColor("#8A98AC"));
            ((TextView)helper.getView(R.id.item_owned_school_text_school_name)).setCompoundDrawables(null, null, null, null);
        }else if (TextUtils.equals(status,"available")){
              // An approved school shows an empty status text; its status colour is left as it
              // was.
              helper.setText(R.id.item_owned_school_text_status,"");
              helper.setTextColor(R.id.item_owned_school_text_school_name,Color.parseColor("#000000"));
              ((TextView)helper.getView(R.id.item_owned_school_text_school_name)).setCompoundDrawables(null, null, null, null);
        }

    }
}
