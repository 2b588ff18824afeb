/*
 * Playback modes, each with an int code; fromCode maps 1 and 2 back to their modes and any other
 * code to LOOP.
 */
package com.zalnolin.yinyuehui.enums;

public enum PlayMode {
	
	LOOP(0),
	SHUFFLE(1),
	SINGLE(2);

	private int code;

	PlayMode(int code) {
		this.code = code;
	}

	public static PlayMode fromCode(int code) {
		switch (code) {
		case 1:
			return SHUFFLE;
		case 2:
			return SINGLE;
		default:
			return LOOP;
		}
	}

	public int getCode() {
		return code;
	}
}
