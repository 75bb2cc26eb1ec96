/*
 * Marks a row in the letter-indexed list used to change a class's teacher as either a letter
 * header or a content row, as the adapter library's MultiItemEntity requires, and keeps that row's
 * sort letter.
 */
package com.wellalio.education.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

//用于修改隶属班级，老师滑动选择字母
public class SpellBean implements MultiItemEntity{
    public static final int TYPE_HEADER = 1;//标题
    public static final int TYPE_CONTENT = 0;//内容

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }



    /**
     * Every row is content unless setItemType is given TYPE_HEADER; getItemType returns whatever
     * value was last set, without checking it.
     */
    private int itemType = TYPE_CONTENT;

    public void setItemType(int itemType){
        this.itemType = itemType;
    }

    @Override
    public int getItemType() {
        return itemType;
    }
    private String sortLetters;
}
