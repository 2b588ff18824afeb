/*
 * Carries a radio station's details and serializes them into an Android Parcel: name and url
 * strings, boxed play count and collect values, a cover string and a list of MusicComment entries.
 * A Parcel holds no field names, so writeToParcel and the protected Parcel constructor must visit
 * fields in exactly the same order. CREATOR hands incoming parcels to that constructor.
 */
package com.zalnolin.yinyuehui.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 电台信息
 */
public class RadioInfoResult implements Parcelable {
    /**
     * 电台名称
     * radioName
     * 播放地址
     * radioUrl
     * 播放次数
     * playNum
     * 是否收藏
     * isCollect
     * 电台封面
     * coverImg
     * 电台评论
     * commentList
     * 创建者
     * creator
     */

    private String radioName;
    private String radioUrl;
    /**
     * Boxed rather than int so that an absent value stays null; writeValue and readValue keep that
     * null through parceling.
     */
    private Integer playNum;
    private Integer isCollect;
    private String coverImg;
    /**
     * Each element is parceled through MusicComment.CREATOR, so MusicComment must stay Parcelable.
     */
    private List<MusicComment> commentList;
    private String creator;

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public String getRadioName() {
        return radioName;
    }

    public void setRadioName(String radioName) {
        this.radioName = radioName;
    }

    public List<MusicComment> getCommentList() {
        return commentList;
    }

    public void setCommentList(List<MusicComment> commentList) {
        this.commentList = commentList;
    }

    public String getRadioUrl() {
        return radioUrl;
    }

    public void setRadioUrl(String radioUrl) {
        this.radioUrl = radioUrl;
    }

    public Integer getPlayNum() {
        return playNum;
    }

    public void setPlayNum(Integer playNum) {
        this.playNum = playNum;
    }

    public Integer getIsCollect() {
        return isCollect;
    }

    public void setIsCollect(Integer isCollect) {
        this.isCollect = isCollect;
    }

    public String getCoverImg() {
        return coverImg;
    }

    public void setCoverImg(String coverImg) {
        this.coverImg = coverImg;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here is the wire format: name, url, playNum, isCollect, coverImg, comments.
        // Adding or moving a field means changing the Parcel constructor below at the same
        // position, or every later read lands on the wrong bytes.
        dest.writeString(this.radioName);
        dest.writeString(this.radioUrl);
        dest.writeValue(this.playNum);
        dest.writeValue(this.isCollect);
        dest.writeString(this.coverImg);
        dest.writeTypedList(this.commentList);
    }

    public RadioInfoResult() {
    }

    protected RadioInfoResult(Parcel in) {
        this.radioName = in.readString();
        this.radioUrl = in.readString();
        // The cast is needed because readValue returns Object. A null written by writeValue comes
        // back as null rather than 0.
        this.playNum = (Integer) in.readValue(Integer.class.getClassLoader());
        this.isCollect = (Integer) in.readValue(Integer.class.getClassLoader());
        this.coverImg = in.readString();
        this.commentList = in.createTypedArrayList(MusicComment.CREATOR);
    }

    public static final Parcelable.Creator<RadioInfoResult> CREATOR = new Parcelable.Creator<RadioInfoResult>() {
        @Override
        public RadioInfoResult createFromParcel(Parcel source) {
            return new RadioInfoResult(source);
        }

        @Override
        public RadioInfoResult[] newArray(int size) {
            return new RadioInfoResult[size];
        }
    };
}
