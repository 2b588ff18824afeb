/*
 * Carries a video's details and parcels all six of its fields: name, url, boxed play count and
 * collect flag, a cover string and a MusicComment list. writeToParcel and the Parcel constructor
 * share one field order, and CREATOR routes parcels to that constructor. Nested comments are
 * parceled through MusicComment.CREATOR.
 */
package com.zalnolin.yinyuehui.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 视频信息
 */
public class VideoResultModel implements Parcelable {

    /**
     * 视频名称
     * videoName
     * 播放地址
     * videoUrl
     * 播放次数
     * playNum
     * 是否收藏
     * isCollect
     * 大图地址
     * coverImg
     * 评论
     * commentList
     */

    private String videoName;
    private String videoUrl;
    private Integer playNum;
    private Integer isCollect;
    private String coverImg;
    /**
     * Null is allowed here: writeTypedList writes a length of -1 for it, and createTypedArrayList
     * then returns null.
     */
    private List<MusicComment> commentList;


    public List<MusicComment> getCommentList() {
        return commentList;
    }

    public void setCommentList(List<MusicComment> commentList) {
        this.commentList = commentList;
    }

    public String getVideoName() {
        return videoName;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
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
        // Order: videoName, videoUrl, playNum, isCollect, coverImg, commentList. Keep the
        // constructor's reads in this exact sequence.
        dest.writeString(this.videoName);
        dest.writeString(this.videoUrl);
        // writeValue keeps a null play count or collect flag, which writeInt could not.
        dest.writeValue(this.playNum);
        dest.writeValue(this.isCollect);
        dest.writeString(this.coverImg);
        dest.writeTypedList(this.commentList);
    }

    public VideoResultModel() {
    }

    protected VideoResultModel(Parcel in) {
        this.videoName = in.readString();
        this.videoUrl = in.readString();
        // The cast is needed because readValue returns Object, and Integer's loader is used
        // because only boxed integers are read here.
        this.playNum = (Integer) in.readValue(Integer.class.getClassLoader());
        this.isCollect = (Integer) in.readValue(Integer.class.getClassLoader());
        this.coverImg = in.readString();
        this.commentList = in.createTypedArrayList(MusicComment.CREATOR);
    }

    /**
     * Must be public static final and named CREATOR for the framework to rebuild instances.
     */
    public static final Creator<VideoResultModel> CREATOR = new Creator<VideoResultModel>() {
        @Override
        public VideoResultModel createFromParcel(Parcel source) {
            return new VideoResultModel(source);
        }

        @Override
        public VideoResultModel[] newArray(int size) {
            return new VideoResultModel[size];
        }
    };
}
