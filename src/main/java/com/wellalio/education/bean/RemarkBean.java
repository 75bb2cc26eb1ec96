/*
 * Holds a member's remark overview: the number of students commented on, the number still waiting,
 * a sticker figure and the list of students. Each student entry extends StudentListBean with a
 * comment id, its own sticker and a flag saying whether it has been commented. The entry is a
 * non-static inner class, so creating one needs an enclosing RemarkBean.
 */
package com.wellalio.education.bean;

import java.util.List;

//成员---》备注
public class RemarkBean {

    private String commented;
    private String sticker;
    private String waitComment;

    public String getCommented() {
        return commented;
    }

    public void setCommented(String commented) {
        this.commented = commented;
    }

    public String getWaitComment() {
        return waitComment;
    }

    public void setWaitComment(String waitComment) {
        this.waitComment = waitComment;
    }

    public String getSticker() {
        return sticker;
    }

    public void setSticker(String sticker) {
        this.sticker = sticker;
    }

    public List<ListBean> getStudents() {
        return students;
    }

    public void setStudents(List<ListBean> students) {
        this.students = students;
    }

    /**
     * Each element is a ListBean entry, and the list is null until it is set.
     */
    private List<ListBean> students;

    //继承学员列表Bean
    public class ListBean extends StudentListBean{
        // 评语ID
        private String commentId;

        public String getCommentId() {
            return commentId;
        }

        public void setCommentId(String commentId) {
            this.commentId = commentId;
        }

        /**
         * Returns the entry's own sticker field, which hides RemarkBean.sticker of the same name,
         * so the overview sticker and each student's sticker stay separate.
         */
        public String getSticker() {
            return sticker;
        }

        public void setSticker(String sticker) {
            this.sticker = sticker;
        }

        /**
         * The flag is false when it is never set.
         */
        public boolean isCommentState() {
            return commentState;
        }

        public void setCommentState(boolean commentState) {
            this.commentState = commentState;
        }

        private String sticker;//贴纸
        private boolean commentState;//是否已评论
    }
}
