/*
 * Adds no fields of its own and reuses Comment's parceling. It supplies a CREATOR so that
 * unparceling yields a MusicComment, the element type of RadioInfoActivity's comment list.
 */
package com.zalnolin.yinyuehui.model;

import android.os.Parcel;

/**
 * 音乐/节目/视频的评论
 */
public class MusicComment extends Comment {

    public MusicComment() {
    }

    protected MusicComment(Parcel in) {
        super(in);
    }

    public static final Creator<MusicComment> CREATOR = new Creator<MusicComment>() {
        @Override
        public MusicComment createFromParcel(Parcel source) {
            return new MusicComment(source);
        }

        @Override
        public MusicComment[] newArray(int size) {
            return new MusicComment[size];
        }
    };
}
