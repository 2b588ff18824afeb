/*
 * Turns every broadcast it receives into a play/pause toggle command for PlayService, without
 * reading the intent.
 */
package com.zalnolin.yinyuehui.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zalnolin.yinyuehui.service.PlayService;

/**
 * 当插拔耳机时会发出此广播，切换播放/暂停
 */
public class NoisyAudioStreamReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		PlayService.startCommand(context, "me.wcy.music.ACTION_MEDIA_PLAY_PAUSE");
	}
}
