/*
 * Holds a music user's id, name, image address and remark, all as strings, and carries them
 * through a Parcel, with CREATOR rebuilding the object.
 */
package com.zalnolin.yinyuehui.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 音乐人实体
 */

public class MusicUser implements Parcelable {

    private String musicUserId;
    private String musicUserName;
    private String imgUrl;
    private String remark;

    public String getMusicUserId() {
        return musicUserId;
    }

    public void setMusicUserId(String musicUserId) {
        this.musicUserId = musicUserId;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getMusicUserName() {
        return musicUserName;
    }

    public void setMusicUserName(String musicUserName) {
        this.musicUserName = musicUserName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Four writeString calls run in the order id, name, image, remark. A null string is
        // written with a null marker and read back as null, so no field needs a guard.
        dest.writeString(this.musicUserId);
        dest.writeString(this.musicUserName);
        dest.writeString(this.imgUrl);
        dest.writeString(this.remark);
    }

    public MusicUser() {
    }

    protected MusicUser(Parcel in) {
        // The reads mirror the writes in writeToParcel. Swapping two lines here would silently
        // exchange values, because every field is a String and no type check would catch it.
        this.musicUserId = in.readString();
        this.musicUserName = in.readString();
        this.imgUrl = in.readString();
        this.remark = in.readString();
    }

    public static final Parcelable.Creator<MusicUser> CREATOR = new Parcelable.Creator<MusicUser>() {
        @Override
        public MusicUser createFromParcel(Parcel source) {
            return new MusicUser(source);
        }

        @Override
        public MusicUser[] newArray(int size) {
            return new MusicUser[size];
        }
    };
}
