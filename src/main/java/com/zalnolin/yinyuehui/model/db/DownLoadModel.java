/*
 * Records one downloaded song as a row of the download table through DBSupport.
 * FileDownLoadUtil.download builds it with the five-argument constructor and saves it with type 1.
 * It then saves the same object again with type 2 when the transfer completes.
 */
package com.zalnolin.yinyuehui.model.db;

/**
 * 下载记录表（按 dowoLoadId 即歌曲 id 去重）
 */
public class DownLoadModel extends DBSupport<DownLoadModel> {

    private String dowoLoadId;
    private String name;
    private String url;
    private String imgUrl;
    private int isCollect;
    private String creator;
    /**
     * 1：下载中，2：已下载
     */
    private int type;

    public DownLoadModel() {
    }

    /**
     * This constructor leaves type and creator unset. A new record therefore has type 0 and a null
     * creator until setType is called.
     */
    public DownLoadModel(String dowoLoadId, String name, String url, String imgUrl, int isCollect) {
        this.dowoLoadId = dowoLoadId;
        this.name = name;
        this.url = url;
        this.imgUrl = imgUrl;
        this.isCollect = isCollect;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getDowoLoadId() {
        return dowoLoadId;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public int getIsCollect() {
        return isCollect;
    }

    public String getCreator() {
        return creator;
    }
}
