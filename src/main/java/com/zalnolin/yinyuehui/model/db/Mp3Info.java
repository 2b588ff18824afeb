/*
 * Lets the play service handle a track by its id and playable address, while still allowing the
 * track to travel in a Parcel.
 */
package com.zalnolin.yinyuehui.model.db;

import android.os.Parcelable;

/**
 * 播放服务（MusicService）播放列表里的一首曲目：列表由 Music 行组成，Music 实现本接口
 */
public interface Mp3Info extends Parcelable {

    String getMusicId();

    String getMusicUrl();
}
