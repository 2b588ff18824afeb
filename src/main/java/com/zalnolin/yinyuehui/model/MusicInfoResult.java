/*
 * Describes one track: name, music address, play count, collect flag, cover, creator, id and its
 * comments, and serializes it to a Parcel. writeToParcel and the protected constructor walk the
 * eight fields in the same fixed order. That order differs from the declaration order, because
 * musicId and creator go last. CREATOR connects the constructor to Android's Parcelable mechanism.
 */
package com.zalnolin.yinyuehui.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 音乐信息返回实体
 */
public class MusicInfoResult implements Parcelable {

    private String musicName;
    private String musicUrl;
    /**
     * These are boxed Integers rather than ints, so an absent value stays null. Both counters are
     * parceled with writeValue, which records a type tag and so round-trips null. writeInt would
     * have to unbox them and would throw on null.
     */
    private Integer playNum;
    private Integer isCollect;
    private String coverImg;
    private List<MusicComment> commentList;
    private String musicId;
    private String creator;

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public String getMusicId() {
        return musicId;
    }

    public void setMusicId(String musicId) {
        this.musicId = musicId;
    }

    public List<MusicComment> getCommentList() {
        return commentList;
    }

    public void setCommentList(List<MusicComment> commentList) {
        this.commentList = commentList;
    }

    public String getMusicName() {
        return musicName;
    }

    public void setMusicName(String musicName) {
        this.musicName = musicName;
    }

    public String getMusicUrl() {
        return musicUrl;
    }

    public void setMusicUrl(String musicUrl) {
        this.musicUrl = musicUrl;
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

    public MusicInfoResult() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.musicName);
        dest.writeString(this.musicUrl);
        dest.writeValue(this.playNum);
        dest.writeValue(this.isCollect);
        dest.writeString(this.coverImg);
        // The comment list sits between coverImg and musicId in the stream. MusicComment.CREATOR
        // must read exactly what MusicComment writes, or every field after it here is misread.
        dest.writeTypedList(this.commentList);
        dest.writeString(this.musicId);
        dest.writeString(this.creator);
    }

    protected MusicInfoResult(Parcel in) {
        this.musicName = in.readString();
        this.musicUrl = in.readString();
        // readValue returns Object, hence the cast. The value written in this slot is always this
        // Integer field or null, so Integer's class loader is enough.
        this.playNum = (Integer) in.readValue(Integer.class.getClassLoader());
        this.isCollect = (Integer) in.readValue(Integer.class.getClassLoader());
        this.coverImg = in.readString();
        this.commentList = in.createTypedArrayList(MusicComment.CREATOR);
        this.musicId = in.readString();
        this.creator = in.readString();
    }

    public static final Creator<MusicInfoResult> CREATOR = new Creator<MusicInfoResult>() {
        @Override
        public MusicInfoResult createFromParcel(Parcel source) {
            return new MusicInfoResult(source);
        }

        @Override
        public MusicInfoResult[] newArray(int size) {
            return new MusicInfoResult[size];
        }
    };
}
