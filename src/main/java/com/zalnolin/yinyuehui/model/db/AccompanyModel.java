/*
 * Describes one accompaniment track and, through DBSupport, is also a row of the local
 * accompaniment table. It is Serializable so AndroidAudioRecorder.setModel can pass it as an
 * Intent extra. FileDownLoadUtil.downloadBz sets status to "1" before a download and "2" after it
 * completes.
 */
package com.zalnolin.yinyuehui.model.db;

/**
 * 伴奏（接口 other/acc/list 返回，也是本地伴奏表，按 accId 去重）
 */
public class AccompanyModel extends DBSupport<AccompanyModel> implements java.io.Serializable {

    private String accId;
    private String accName;
    private String accPath;
    private int type;
    /**
     * "2"：已下载
     */
    private String status;

    public String getAccId() {
        return accId;
    }

    public String getAccName() {
        return accName;
    }

    public String getAccPath() {
        return accPath;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
