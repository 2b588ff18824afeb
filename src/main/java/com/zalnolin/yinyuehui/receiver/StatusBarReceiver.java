/*
 * Turns status bar intents into PlayService commands by the value of the extra key: next skips
 * ahead, play_pause toggles, and any other value is ignored.
 */
package com.zalnolin.yinyuehui.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.zalnolin.yinyuehui.service.PlayService;

/**
 * 状态栏通知栏广播
 */
public class StatusBarReceiver extends BroadcastReceiver {
	public static final String ACTION_STATUS_BAR = "me.wcy.music.STATUS_BAR_ACTIONS";
	public static final String EXTRA_KEY = "extra";
	public static final String VALUE_NEXT = "next";
	public static final String VALUE_PLAY_PAUSE = "play_pause";

	@Override
	public void onReceive(Context context, Intent intent) {
		// Only a non-empty action is required here; it is not compared with ACTION_STATUS_BAR.
		if (intent == null || TextUtils.isEmpty(intent.getAction())) {
			return;
		}
		// A missing extra reads as null and matches neither value.
		String extra = intent.getStringExtra(EXTRA_KEY);
		if (TextUtils.equals(extra, VALUE_NEXT)) {
			PlayService.startCommand(context, "me.wcy.music.ACTION_MEDIA_NEXT");
		} else if (TextUtils.equals(extra, VALUE_PLAY_PAUSE)) {
			PlayService.startCommand(context, "me.wcy.music.ACTION_MEDIA_PLAY_PAUSE");
		}
	}
}
