/*
 * A feed post holding the author, publish time, counts, text, the viewer's like flag and an image
 * list. It is made Parcelable so posts can be passed to other screens.
 */
package com.zalnolin.yinyuehui.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 动态
 */
public class Dynamicinfo implements Parcelable {

    private String dyId;
    private String userId;
    private String userName;
    private String headImg;
    private String pushTime;
    /**
     * These counts are Integer rather than int, so a missing count stays null; they are parceled
     * with writeValue and readValue so that null survives the trip.
     */
    private Integer commentNum;
    private Integer clickAgreeNum;
    private String dyContent;
    /**
     * 本人是否已点赞，0：否，1：是
     */
    private int isAgree;
    private List<String> imgList;

    public String getDyId() {
        return dyId;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getHeadImg() {
        return headImg;
    }

    public String getPushTime() {
        return pushTime;
    }

    public Integer getCommentNum() {
        return commentNum;
    }

    public Integer getClickAgreeNum() {
        return clickAgreeNum;
    }

    public String getDyContent() {
        return dyContent;
    }

    public int getIsAgree() {
        return isAgree;
    }

    public List<String> getImgList() {
        return imgList;
    }

    public Dynamicinfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.dyId);
        dest.writeString(this.userId);
        dest.writeString(this.userName);
        dest.writeString(this.headImg);
        dest.writeString(this.pushTime);
        // writeValue stores a type marker along with the value, so a null Integer survives;
        // readValue is given a class loader to read it back.
        dest.writeValue(this.commentNum);
        dest.writeValue(this.clickAgreeNum);
        dest.writeString(this.dyContent);
        dest.writeInt(this.isAgree);
        // writeStringList accepts a null list, and createStringArrayList then returns null in its
        // place.
        dest.writeStringList(this.imgList);
    }

    protected Dynamicinfo(Parcel in) {
        // Reads fields in the same order that writeToParcel writes them, so the two methods must
        // change together.
        this.dyId = in.readString();
        this.userId = in.readString();
        this.userName = in.readString();
        this.headImg = in.readString();
        this.pushTime = in.readString();
        this.commentNum = (Integer) in.readValue(Integer.class.getClassLoader());
        this.clickAgreeNum = (Integer) in.readValue(Integer.class.getClassLoader());
        this.dyContent = in.readString();
        this.isAgree = in.readInt();
        // Builds a new ArrayList, so the unparceled post owns its own image list.
        this.imgList = in.createStringArrayList();
    }

    /**
     * Android uses this to rebuild posts from a parcel, such as one taken from an intent extra.
     */
    public static final Creator<Dynamicinfo> CREATOR = new Creator<Dynamicinfo>() {
        @Override
        public Dynamicinfo createFromParcel(Parcel source) {
            return new Dynamicinfo(source);
        }

        @Override
        public Dynamicinfo[] newArray(int size) {
            return new Dynamicinfo[size];
        }
    };
}
