package com.zalnolin.yinyuehui.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 活动的评论
 */
public class ActivityComment implements Parcelable {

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

    public ActivityComment() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.commentUserHeadImg);
        dest.writeString(this.commentUserName);
        dest.writeString(this.commentTime);
        dest.writeString(this.commentContent);
    }

    protected ActivityComment(Parcel in) {
        this.commentUserHeadImg = in.readString();
        this.commentUserName = in.readString();
        this.commentTime = in.readString();
        this.commentContent = in.readString();
    }

    public static final Creator<ActivityComment> CREATOR = new Creator<ActivityComment>() {
        @Override
        public ActivityComment createFromParcel(Parcel source) {
            return new ActivityComment(source);
        }

        @Override
        public ActivityComment[] newArray(int size) {
            return new ActivityComment[size];
        }
    };
}
