/*
 * An activity item with an id, name, image and time, made Parcelable so it can be carried in
 * intents or bundles.
 */
package com.zalnolin.yinyuehui.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 活动
 */
public class ActivityBean implements Parcelable {

    private String actId;
    private String actName;
    private String actImg;
    private String actTime;

    public String getActId() {
        return actId;
    }

    public void setActId(String actId) {
        this.actId = actId;
    }

    public String getActName() {
        return actName;
    }

    public void setActName(String actName) {
        this.actName = actName;
    }

    public String getActImg() {
        return actImg;
    }

    public String getActTime() {
        return actTime;
    }

    public ActivityBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the four strings in the same order the Parcel constructor reads them, so a new
        // field must be added at the same position in both places.
        dest.writeString(this.actId);
        dest.writeString(this.actName);
        dest.writeString(this.actImg);
        dest.writeString(this.actTime);
    }

    protected ActivityBean(Parcel in) {
        // Reads in exactly the order they were written; a null string written out comes back as
        // null.
        this.actId = in.readString();
        this.actName = in.readString();
        this.actImg = in.readString();
        this.actTime = in.readString();
    }

    /**
     * Parcelable requires this static CREATOR, which Android uses to rebuild beans from a parcel.
     */
    public static final Creator<ActivityBean> CREATOR = new Creator<ActivityBean>() {
        @Override
        public ActivityBean createFromParcel(Parcel source) {
            return new ActivityBean(source);
        }

        @Override
        public ActivityBean[] newArray(int size) {
            return new ActivityBean[size];
        }
    };
}
