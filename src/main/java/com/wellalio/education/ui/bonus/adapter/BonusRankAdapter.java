/*
 * Binds a list of strings to ranking rows and shows a medal image on the first three rows while
 * rank mode is on. The item text is never used. Which rows get a badge depends only on each row's
 * adapter position and the isRank flag.
 */
package com.wellalio.education.ui.bonus.adapter;

import androidx.annotation.Nullable;

import com.wellalio.education.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class BonusRankAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    /**
     * Starts true, so a new adapter shows the top-three badges until setRank(false) is called.
     */
    private boolean isRank=true;

    public BonusRankAdapter(@Nullable List<String> data) {
        super(R.layout.item_bonus_rank, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {

        // With this library's setGone, passing true makes the view visible. Positions 0, 1 and 2
        // therefore show the first, second and third medal.
        if (helper.getAdapterPosition() == 0 && isRank) {
            helper.setGone(R.id.bonus_rank_item_tips, true);
            helper.setImageResource(R.id.bonus_rank_item_tips, R.mipmap.icon_bonus_rank_1);
        }
        else if (helper.getAdapterPosition() == 1 && isRank) {
            helper.setGone(R.id.bonus_rank_item_tips, true);
            helper.setImageResource(R.id.bonus_rank_item_tips, R.mipmap.icon_bonus_rank_2);
        }
        else if (helper.getAdapterPosition() == 2 && isRank) {
            helper.setGone(R.id.bonus_rank_item_tips, true);
            helper.setImageResource(R.id.bonus_rank_item_tips, R.mipmap.icon_bonus_rank_3);
        }
        else {
            // Any other position, or every row when isRank is false, hides the badge view.
            helper.setGone(R.id.bonus_rank_item_tips, false);
        }
    }

    /**
     * Only rows bound after this call use the new value.
     */
    public void setRank(boolean isRank) {
        this.isRank = isRank;
    }
}
