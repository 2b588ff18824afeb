/*
 * Describes one local recording as a row of the recording table through DBSupport. It can also be
 * sent between components as a Parcelable that keeps its row id.
 */
package com.zalnolin.yinyuehui.model.db;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 本地录音表（按 recordId 去重）；recordId 是录音目录下的文件名
 */
public class RecordModel extends DBSupport<RecordModel> implements Parcelable {

    private String recordId;
    private String recordName;

    public RecordModel() {
    }

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public String getRecordName() {
        return recordName;
    }

    public void setRecordName(String recordName) {
        this.recordName = recordName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * id 随之写入，读回的对象仍能从表中删除
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order id, recordId, recordName must match the Parcel constructor below.
        // Reading in any other order would put the wrong value into each field.
        dest.writeLong(getId());
        dest.writeString(this.recordId);
        dest.writeString(this.recordName);
    }

    protected RecordModel(Parcel in) {
        // setId restores the inherited row id that writeToParcel wrote first. Without this call,
        // the rebuilt object would not carry the id it was written with.
        setId(in.readLong());
        this.recordId = in.readString();
        this.recordName = in.readString();
    }

    /**
     * Android uses CREATOR to rebuild RecordModel objects and arrays that are read back from a
     * Parcel.
     */
    public static final Creator<RecordModel> CREATOR = new Creator<RecordModel>() {
        @Override
        public RecordModel createFromParcel(Parcel source) {
            return new RecordModel(source);
        }

        @Override
        public RecordModel[] newArray(int size) {
            return new RecordModel[size];
        }
    };
}
