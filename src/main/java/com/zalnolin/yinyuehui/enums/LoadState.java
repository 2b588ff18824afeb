/*
 * Three states a load can be in: loading, succeeded or failed.
 */
package com.zalnolin.yinyuehui.enums;

public enum LoadState {
	LOADING, LOAD_SUCCESS, LOAD_FAIL
}
