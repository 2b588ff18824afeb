/*
 * Represents one track in a list and moves all eleven of its fields through a Parcel. The fields
 * are ids, names, image and cover addresses, musicTime, play count, collect and download flags, a
 * path, the creator and a click flag. writeToParcel and the protected constructor must keep the
 * same order, and CREATOR exposes that constructor to Android.
 */
package com.zalnolin.yinyuehui.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 音乐实体类
 */
public class MusicModel implements Parcelable {

    private String musicId;
    private String musicName;
    private String imgUrl;
    private String musicTime;
    /**
     * This playNum is a String, unlike the Integer playNum in MusicInfoResult and ProgramModel.
     * Copying between them needs an explicit conversion.
     */
    private String playNum;
    private Integer isCollect;
    private String musicPath;
    private String creator;
    private Integer isDown;
    private String musicCover;
    /**
     * This primitive boolean is false by default, and it is the only field here parceled as a
     * byte.
     */
    private boolean isClick;

    public String getMusicCover() {
        return musicCover;
    }

    public void setMusicCover(String musicCover) {
        this.musicCover = musicCover;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public Integer getIsDown() {
        return isDown;
    }

    public void setIsDown(Integer isDown) {
        this.isDown = isDown;
    }

    public boolean isClick() {
        return isClick;
    }

    public void setClick(boolean click) {
        isClick = click;
    }

    public String getMusicPath() {
        return musicPath;
    }

    public void setMusicPath(String musicPath) {
        this.musicPath = musicPath;
    }

    public String getMusicId() {
        return musicId;
    }

    public void setMusicId(String musicId) {
        this.musicId = musicId;
    }

    public String getMusicName() {
        return musicName;
    }

    public void setMusicName(String musicName) {
        this.musicName = musicName;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getMusicTime() {
        return musicTime;
    }

    public void setMusicTime(String musicTime) {
        this.musicTime = musicTime;
    }

    public String getPlayNum() {
        return playNum;
    }

    public void setPlayNum(String playNum) {
        this.playNum = playNum;
    }

    public Integer getIsCollect() {
        return isCollect;
    }

    public void setIsCollect(Integer isCollect) {
        this.isCollect = isCollect;
    }

    public MusicModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.musicId);
        dest.writeString(this.musicName);
        dest.writeString(this.imgUrl);
        dest.writeString(this.musicTime);
        dest.writeString(this.playNum);
        // isCollect and isDown go through writeValue so that a null Integer survives the round
        // trip. Each one costs a type tag plus the value in the stream.
        dest.writeValue(this.isCollect);
        dest.writeString(this.musicPath);
        dest.writeString(this.creator);
        dest.writeValue(this.isDown);
        dest.writeString(this.musicCover);
        // isClick is stored as byte 1 for true and 0 for false. The constructor treats any
        // non-zero byte as true, so both sides must keep this field in the same, final position.
        dest.writeByte(this.isClick ? (byte) 1 : (byte) 0);
    }

    protected MusicModel(Parcel in) {
        this.musicId = in.readString();
        this.musicName = in.readString();
        this.imgUrl = in.readString();
        this.musicTime = in.readString();
        this.playNum = in.readString();
        this.isCollect = (Integer) in.readValue(Integer.class.getClassLoader());
        this.musicPath = in.readString();
        this.creator = in.readString();
        this.isDown = (Integer) in.readValue(Integer.class.getClassLoader());
        this.musicCover = in.readString();
        this.isClick = in.readByte() != 0;
    }

    public static final Parcelable.Creator<MusicModel> CREATOR = new Parcelable.Creator<MusicModel>() {
        @Override
        public MusicModel createFromParcel(Parcel source) {
            return new MusicModel(source);
        }

        @Override
        public MusicModel[] newArray(int size) {
            return new MusicModel[size];
        }
    };
}
