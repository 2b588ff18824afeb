/*
 * Maps media button key events to PlayService commands: headset hook, play, pause and play/pause
 * all toggle playback, while next and previous change tracks.
 */
package com.zalnolin.yinyuehui.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.zalnolin.yinyuehui.service.PlayService;

/**
 * 接收远程控制消息
 */
public class RemoteControlReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// An intent without a key event in its extras is ignored.
		KeyEvent keyEvent = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
		if (keyEvent == null) {
			return;
		}
		// A press arrives as a key down and a key up; acting only on up runs each command once per
		// press.
		if (keyEvent.getAction() != KeyEvent.ACTION_UP) {
			return;
		}
		// Any other key code sends no command.
		switch (keyEvent.getKeyCode()) {
			case KeyEvent.KEYCODE_HEADSETHOOK:
			case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
			case KeyEvent.KEYCODE_MEDIA_PLAY:
			case KeyEvent.KEYCODE_MEDIA_PAUSE:
				PlayService.startCommand(context, "me.wcy.music.ACTION_MEDIA_PLAY_PAUSE");
				break;
			case KeyEvent.KEYCODE_MEDIA_NEXT:
				PlayService.startCommand(context, "me.wcy.music.ACTION_MEDIA_NEXT");
				break;
			case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
				PlayService.startCommand(context, "me.wcy.music.ACTION_MEDIA_PREVIOUS");
				break;
		}
	}
}
