package com.zalnolin.yinyuehui.model;

/**
 * 动态的评论
 */
public class Comment {

    private String commentUserHeadImg;
    private String commentUserName;
    private String commentTime;
    private String commentContent;

    public String getCommentUserHeadImg() {
        return commentUserHeadImg;
    }

    public String getCommentUserName() {
        return commentUserName;
    }

    public String getCommentTime() {
        return commentTime;
    }

    public String getCommentContent() {
        return commentContent;
    }
}
