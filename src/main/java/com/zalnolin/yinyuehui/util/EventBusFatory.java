/*
 * Builds EventBusMsg objects, each a message code plus an optional Bundle, and posts them on the
 * default EventBus. Each public method fixes one code and its Bundle keys. Subscribers tell
 * messages apart by code and read only the keys that code carries. Codes 8 to 10 are private, so
 * those messages can only be sent through isMusicPlaying, playRadio and playMusic.
 */
package com.zalnolin.yinyuehui.util;

import android.os.Bundle;
import android.os.Parcelable;

import com.zalnolin.yinyuehui.model.EventBusMsg;
import com.zalnolin.yinyuehui.model.Music;
import com.zalnolin.yinyuehui.model.db.RecordModel;
import com.zalnolin.yinyuehui.model.db.ZpModel;

import org.greenrobot.eventbus.EventBus;

/**
 * EventBus 消息的构造与发送
 */
public class EventBusFatory {
    /**
     * Codes must stay distinct, since subscribers compare against these constants to pick a
     * message.
     */
    public static final int EventBusMsg_LOGIN = 1;
    public static final int EventBusMsg_DONGTAI = 2;
    public static final int EVENTBUSMSG_DEL_RECORD = 3;
    public static final int EVENTBUSMSG_DEL_RECORD_MUSIC = 4;
    public static final int EVENTBUSMSG_PLAY_MUSIC_LIST = 5;
    public static final int EVENTBUSMSG_QRY_PRODUCT = 6;
    public static final int EVENTBUSMSG_STOPSERVICE = 7;
    private static final int EVENTBUSMSG_MUSIC_PLAYING = 8;
    private static final int EVENTBUSMSG_PLAY_RADIO = 9;
    private static final int EVENTBUSMSG_PLAY_MUSIC = 10;

    private static void post(Bundle bd, int code) {
        EventBus.getDefault().post(new EventBusMsg(bd, code));
    }

    public static void loginMsg(boolean login) {
        Bundle bd = new Bundle();
        bd.putBoolean("login", login);
        post(bd, EventBusMsg_LOGIN);
    }

    /**
     * Posts a null Bundle, as qryProduct and stopService also do. Subscribers must not read keys
     * from these codes.
     */
    public static void sendDontai() {
        post(null, EventBusMsg_DONGTAI);
    }

    public static void qryProduct() {
        post(null, EVENTBUSMSG_QRY_PRODUCT);
    }

    public static void stopService() {
        post(null, EVENTBUSMSG_STOPSERVICE);
    }

    public static void delRecord(RecordModel item, boolean isChecked) {
        post(checkedBundle(item, isChecked), EVENTBUSMSG_DEL_RECORD);
    }

    public static void delRecordMusic(ZpModel item, boolean isChecked) {
        post(checkedBundle(item, isChecked), EVENTBUSMSG_DEL_RECORD_MUSIC);
    }

    /**
     * delRecord and delRecordMusic share the keys "item" and "isChecked", so only their codes tell
     * whether the item is a RecordModel or a ZpModel.
     */
    private static Bundle checkedBundle(Parcelable item, boolean isChecked) {
        Bundle bd = new Bundle();
        bd.putParcelable("item", item);
        bd.putBoolean("isChecked", isChecked);
        return bd;
    }

    public static void playMusicList(Music item) {
        Bundle bd = new Bundle();
        // Uses the same "item" key as checkedBundle, but under its own code and with a Music
        // value.
        bd.putParcelable("item", item);
        post(bd, EVENTBUSMSG_PLAY_MUSIC_LIST);
    }

    public static void isMusicPlaying(boolean playing) {
        Bundle bd = new Bundle();
        bd.putBoolean("isPlaying", playing);
        post(bd, EVENTBUSMSG_MUSIC_PLAYING);
    }

    public static void playRadio(boolean playing, String musicId) {
        Bundle bd = new Bundle();
        // Shares the "isPlaying" key with isMusicPlaying. The code decides whether a musicId is
        // also present.
        bd.putBoolean("isPlaying", playing);
        bd.putString("musicId", musicId);
        post(bd, EVENTBUSMSG_PLAY_RADIO);
    }

    public static void playMusic(int index) {
        Bundle bd = new Bundle();
        bd.putInt("position", index);
        post(bd, EVENTBUSMSG_PLAY_MUSIC);
    }
}
