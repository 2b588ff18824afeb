/*
 * Shared comment fields (avatar, user name, time, text) with Parcelable support. Subclasses reuse
 * the protected Parcel constructor and add only their own CREATOR.
 */
package com.zalnolin.yinyuehui.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 评论（动态、音乐、活动的评论字段相同）
 */
public class Comment implements Parcelable {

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

    public Comment() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the four strings in the order the Parcel constructor reads them back.
        dest.writeString(this.commentUserHeadImg);
        dest.writeString(this.commentUserName);
        dest.writeString(this.commentTime);
        dest.writeString(this.commentContent);
    }

    /**
     * Protected so subclasses can call it through super(in); Comment itself has no CREATOR, so
     * only its subclasses can be unparceled.
     */
    protected Comment(Parcel in) {
        this.commentUserHeadImg = in.readString();
        this.commentUserName = in.readString();
        this.commentTime = in.readString();
        this.commentContent = in.readString();
    }
}
