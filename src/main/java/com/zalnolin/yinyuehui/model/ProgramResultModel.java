/*
 * Holds a program listing, made of a list of ProgramModel items plus one cover string, and moves
 * it across Android Parcels. writeToParcel writes the list and then the cover, and the Parcel
 * constructor reads them back in that same order. CREATOR is how the framework rebuilds instances.
 */
package com.zalnolin.yinyuehui.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ProgramResultModel implements Parcelable {


    /**
     专辑封面信息
     "pgCover"
     节目列表，每项含 "pgName" 与 "pgUrl"
     "pgList"
     */

    private List<ProgramModel> pgList;
    private String pgCover;

    public List<ProgramModel> getPgList() {
        return pgList;
    }

    public void setPgList(List<ProgramModel> pgList) {
        this.pgList = pgList;
    }

    public String getPgCover() {
        return pgCover;
    }

    public void setPgCover(String pgCover) {
        this.pgCover = pgCover;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeTypedList stores each element through ProgramModel's own writeToParcel. A null list
        // is written as a length of -1, which createTypedArrayList turns back into null.
        dest.writeTypedList(this.pgList);
        dest.writeString(this.pgCover);
    }

    public ProgramResultModel() {
    }

    protected ProgramResultModel(Parcel in) {
        this.pgList = in.createTypedArrayList(ProgramModel.CREATOR);
        this.pgCover = in.readString();
    }

    public static final Creator<ProgramResultModel> CREATOR = new Creator<ProgramResultModel>() {
        @Override
        public ProgramResultModel createFromParcel(Parcel source) {
            return new ProgramResultModel(source);
        }

        @Override
        public ProgramResultModel[] newArray(int size) {
            return new ProgramResultModel[size];
        }
    };
}
