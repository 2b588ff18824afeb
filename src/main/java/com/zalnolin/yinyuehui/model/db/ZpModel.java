package com.zalnolin.yinyuehui.model.db;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 直播的收藏表
 */
@DatabaseTable
public class ZpModel implements Parcelable {

    /**
     * The platform uses this to rebuild instances through the Parcel constructor and to size typed
     * arrays.
     */
    public static final Creator<ZpModel> CREATOR = new Creator<ZpModel>() {
        @Override
        public ZpModel createFromParcel(Parcel in) {
            return new ZpModel(in);
        }

        @Override
        public ZpModel[] newArray(int size) {
            return new ZpModel[size];
        }
    };
    // 声明为自增加
    @DatabaseField(generatedId = true)
    // 定义表中字段
    private int id;    //主键
    @DatabaseField
    private String productionId;    //作品id
    @DatabaseField
    private String productionName;    //作品名称
    @DatabaseField
    private int isCollect;    //是否来自本人收藏，0:否，1：是
    @DatabaseField
    private int type;    //本地，往期，直播类型，0：直播，1：往期，2：本地

    public String getProductionId() {
        return productionId;
    }

    public void setProductionId(String productionId) {
        this.productionId = productionId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getProductionName() {
        return productionName;
    }

    public void setProductionName(String productionName) {
        this.productionName = productionName;
    }

    public int getIsCollect() {
        return isCollect;
    }

    public void setIsCollect(int isCollect) {
        this.isCollect = isCollect;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the Parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(productionId);
        dest.writeString(productionName);
        dest.writeInt(isCollect);
        dest.writeInt(type);
    }

    /**
     * ORMLite creates row objects through a no-argument constructor, so this one has to stay.
     */
    public ZpModel() {

    }

    /**
     * Reads productionId, productionName, isCollect and type in the same order writeToParcel wrote
     * them.
     */
    protected ZpModel(Parcel in) {
        productionId = in.readString();
        productionName = in.readString();
        isCollect = in.readInt();
        type = in.readInt();
    }
}
