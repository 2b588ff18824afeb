/*
 * Holds one video's id, name and cover image address, all exposed through getters only.
 */
package com.zalnolin.yinyuehui.model;

/**
 * 视频
 */
public class VideoModel {

    private String videoId;
    private String videoName;
    private String imgUrl;

    public String getVideoId() {
        return videoId;
    }

    public String getVideoName() {
        return videoName;
    }

    public String getImgUrl() {
        return imgUrl;
    }
}
