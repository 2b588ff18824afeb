/*
 * Holds four rank groups (original, program, video and cover), each as a list of RankListItemModel
 * with its own image string, and can parcel them. getResult flattens the eight fields into a list
 * of four RankMainClientModel entries in a fixed order, so callers can pick a group by position.
 * Parceling writes each group as list then image, and the Parcel constructor must read them back
 * in that identical sequence.
 */
package com.zalnolin.yinyuehui.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 歌单信息
 */
public class RankModel implements Parcelable {

    private List<RankListItemModel> originalList;
    private String originalImg;
    private List<RankListItemModel> programList;
    private String programImg;
    private List<RankListItemModel> videoList;
    private String videoImg;
    private List<RankListItemModel> coverList;
    private String coverImg;

    /**
     * Builds a new list on every call, with index 0 for original, 1 for program, 2 for video and 3
     * for cover. Each entry gets the stored list reference rather than a copy, so edits through
     * getRankList change this model too. Null fields pass through as null.
     */
    public List<RankMainClientModel> getResult() {
        List<RankMainClientModel> result = new ArrayList<>();
        RankMainClientModel rankMainClientModel = new RankMainClientModel();
        rankMainClientModel.setCoverUrl(originalImg);
        rankMainClientModel.setRankList(originalList);
        result.add(rankMainClientModel);

        // A fresh object is needed for each group; reusing the previous one would make all four
        // slots point at the same, last-set data.
        rankMainClientModel = new RankMainClientModel();
        rankMainClientModel.setCoverUrl(programImg);
        rankMainClientModel.setRankList(programList);
        result.add(rankMainClientModel);

        rankMainClientModel = new RankMainClientModel();
        rankMainClientModel.setCoverUrl(videoImg);
        rankMainClientModel.setRankList(videoList);
        result.add(rankMainClientModel);

        rankMainClientModel = new RankMainClientModel();
        rankMainClientModel.setCoverUrl(coverImg);
        rankMainClientModel.setRankList(coverList);
        result.add(rankMainClientModel);
        return result;
    }

    public List<RankListItemModel> getOriginalList() {
        return originalList;
    }

    public void setOriginalList(List<RankListItemModel> originalList) {
        this.originalList = originalList;
    }

    public String getCoverImg() {
        return coverImg;
    }

    public void setCoverImg(String coverImg) {
        this.coverImg = coverImg;
    }

    public List<RankListItemModel> getCoverList() {
        return coverList;
    }

    public void setCoverList(List<RankListItemModel> coverList) {
        this.coverList = coverList;
    }

    public String getVideoImg() {
        return videoImg;
    }

    public void setVideoImg(String videoImg) {
        this.videoImg = videoImg;
    }

    public List<RankListItemModel> getVideoList() {
        return videoList;
    }

    public void setVideoList(List<RankListItemModel> videoList) {
        this.videoList = videoList;
    }

    public String getProgramImg() {
        return programImg;
    }

    public void setProgramImg(String programImg) {
        this.programImg = programImg;
    }

    public List<RankListItemModel> getProgramList() {
        return programList;
    }

    public void setProgramList(List<RankListItemModel> programList) {
        this.programList = programList;
    }

    public String getOriginalImg() {
        return originalImg;
    }

    public void setOriginalImg(String originalImg) {
        this.originalImg = originalImg;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeList stores each element with Parcel.writeValue, so RankListItemModel must be a
        // type writeValue supports, such as Parcelable or Serializable.
        dest.writeList(this.originalList);
        dest.writeString(this.originalImg);
        dest.writeList(this.programList);
        dest.writeString(this.programImg);
        dest.writeList(this.videoList);
        dest.writeString(this.videoImg);
        dest.writeList(this.coverList);
        dest.writeString(this.coverImg);
    }

    public RankModel() {
    }

    protected RankModel(Parcel in) {
        // readList fills an existing list rather than returning one, so an empty ArrayList is
        // created first. As a result, a null list written earlier comes back as an empty list, not
        // null.
        this.originalList = new ArrayList<RankListItemModel>();
        // The class loader lets readValue find RankListItemModel's creator when it unmarshals each
        // element.
        in.readList(this.originalList, RankListItemModel.class.getClassLoader());
        this.originalImg = in.readString();
        this.programList = new ArrayList<RankListItemModel>();
        in.readList(this.programList, RankListItemModel.class.getClassLoader());
        this.programImg = in.readString();
        this.videoList = new ArrayList<RankListItemModel>();
        in.readList(this.videoList, RankListItemModel.class.getClassLoader());
        this.videoImg = in.readString();
        this.coverList = new ArrayList<RankListItemModel>();
        in.readList(this.coverList, RankListItemModel.class.getClassLoader());
        this.coverImg = in.readString();
    }

    /**
     * Used by the framework and by other Parcelables that read a RankModel; it must stay public
     * static final and named CREATOR.
     */
    public static final Creator<RankModel> CREATOR = new Creator<RankModel>() {
        @Override
        public RankModel createFromParcel(Parcel source) {
            return new RankModel(source);
        }

        @Override
        public RankModel[] newArray(int size) {
            return new RankModel[size];
        }
    };
}
