/*
 * Bundles a music sheet's header (name, id, two cover addresses, collect flag) with its list of
 * MusicModel tracks, and parcels the whole group. The track list is written first through
 * MusicModel's own writeToParcel and read back first with MusicModel.CREATOR. A change to
 * MusicModel's field order therefore changes this stream too.
 */
package com.zalnolin.yinyuehui.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 音乐列表返回实体类
 */
public class MusicResultModel implements Parcelable {

    /**
     * This list may be null. writeTypedList then writes only a -1 length, and createTypedArrayList
     * returns null, so code reading getMusicList cannot assume a list is present.
     */
    private List<MusicModel> musicList;
    /**
     * musicCover : 封面图
     * musicSheetName : 歌单名称
     * musicSheetId : 歌单id
     * musicSheetCover : 封面图
     * isCollect : 是否收藏
     */
    private String musicCover;
    private String musicSheetName;
    private String musicSheetId;
    private String musicSheetCover;
    private Integer isCollect;

    public String getMusicSheetCover() {
        return musicSheetCover;
    }

    public void setMusicSheetCover(String musicSheetCover) {
        this.musicSheetCover = musicSheetCover;
    }

    public List<MusicModel> getMusicList() {
        return musicList;
    }

    public String getMusicSheetName() {
        return musicSheetName;
    }

    public void setMusicSheetName(String musicSheetName) {
        this.musicSheetName = musicSheetName;
    }

    public Integer getIsCollect() {
        return isCollect;
    }

    public void setIsCollect(Integer isCollect) {
        this.isCollect = isCollect;
    }

    public String getMusicSheetId() {
        return musicSheetId;
    }

    public void setMusicSheetId(String musicSheetId) {
        this.musicSheetId = musicSheetId;
    }

    public void setMusicList(List<MusicModel> musicList) {
        this.musicList = musicList;
    }

    public String getMusicCover() {
        return musicCover;
    }

    public void setMusicCover(String musicCover) {
        this.musicCover = musicCover;
    }

    public MusicResultModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // There are six writes, in this order: list, musicCover, musicSheetName, musicSheetId,
        // musicSheetCover, isCollect. The constructor reads the same six in the same order.
        dest.writeTypedList(this.musicList);
        dest.writeString(this.musicCover);
        dest.writeString(this.musicSheetName);
        dest.writeString(this.musicSheetId);
        dest.writeString(this.musicSheetCover);
        dest.writeValue(this.isCollect);
    }

    protected MusicResultModel(Parcel in) {
        this.musicList = in.createTypedArrayList(MusicModel.CREATOR);
        this.musicCover = in.readString();
        this.musicSheetName = in.readString();
        this.musicSheetId = in.readString();
        this.musicSheetCover = in.readString();
        // isCollect is the only boxed field here and goes through readValue, so a missing collect
        // flag comes back as null rather than 0.
        this.isCollect = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    public static final Parcelable.Creator<MusicResultModel> CREATOR = new Parcelable.Creator<MusicResultModel>() {
        @Override
        public MusicResultModel createFromParcel(Parcel source) {
            return new MusicResultModel(source);
        }

        @Override
        public MusicResultModel[] newArray(int size) {
            return new MusicResultModel[size];
        }
    };
}
