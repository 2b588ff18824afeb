/*
 * Holds an activity's image address, description, id and comment list, and turns them into an
 * Android Parcel so the object can be placed in an Intent or Bundle. CREATOR rebuilds the object
 * through the protected Parcel constructor, which must read the fields in exactly the order
 * writeToParcel writes them.
 */
package com.zalnolin.yinyuehui.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 活动返回实体
 */
public class ActivityResult implements Parcelable {

    private String actImgUrl;
    private String actDesc;
    private String actId;
    /**
     * Comments are parceled as a typed list through ActivityComment.CREATOR. A null list is
     * written as a length marker and comes back as null, not as an empty list.
     */
    private List<ActivityComment> commentList;

    public String getActImgUrl() {
        return actImgUrl;
    }

    public void setActImgUrl(String actImgUrl) {
        this.actImgUrl = actImgUrl;
    }


    public List<ActivityComment> getCommentList() {
        return commentList;
    }

    public void setCommentList(List<ActivityComment> commentList) {
        this.commentList = commentList;
    }

    public String getActId() {
        return actId;
    }

    public void setActId(String actId) {
        this.actId = actId;
    }

    public String getActDesc() {
        return actDesc;
    }

    public void setActDesc(String actDesc) {
        this.actDesc = actDesc;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the stream format: three strings, then the list. Reordering one side
        // without the other shifts every later read.
        dest.writeString(this.actImgUrl);
        dest.writeString(this.actDesc);
        dest.writeString(this.actId);
        dest.writeTypedList(this.commentList);
    }

    public ActivityResult() {
    }

    protected ActivityResult(Parcel in) {
        this.actImgUrl = in.readString();
        this.actDesc = in.readString();
        this.actId = in.readString();
        this.commentList = in.createTypedArrayList(ActivityComment.CREATOR);
    }

    public static final Parcelable.Creator<ActivityResult> CREATOR = new Parcelable.Creator<ActivityResult>() {
        @Override
        public ActivityResult createFromParcel(Parcel source) {
            return new ActivityResult(source);
        }

        @Override
        public ActivityResult[] newArray(int size) {
            return new ActivityResult[size];
        }
    };
}
