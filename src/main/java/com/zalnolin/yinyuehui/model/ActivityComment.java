/*
 * Comment subtype for activity comments. It adds no fields, so all parceling is done by Comment;
 * it only supplies its own CREATOR so that unparceling yields an ActivityComment.
 */
package com.zalnolin.yinyuehui.model;

import android.os.Parcel;

/**
 * 活动的评论
 */
public class ActivityComment extends Comment {

    public ActivityComment() {
    }

    protected ActivityComment(Parcel in) {
        super(in);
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
