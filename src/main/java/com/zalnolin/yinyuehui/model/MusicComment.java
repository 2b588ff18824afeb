package com.zalnolin.yinyuehui.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 音乐/节目/视频的评论
 */
public class MusicComment implements Parcelable {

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

    public MusicComment() {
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

    protected MusicComment(Parcel in) {
        this.commentUserHeadImg = in.readString();
        this.commentUserName = in.readString();
        this.commentTime = in.readString();
        this.commentContent = in.readString();
    }

    public static final Creator<MusicComment> CREATOR = new Creator<MusicComment>() {
        @Override
        public MusicComment createFromParcel(Parcel source) {
            return new MusicComment(source);
        }

        @Override
        public MusicComment[] newArray(int size) {
            return new MusicComment[size];
        }
    };
}
