/*
 * Wraps one private SharedPreferences file for typed reads and writes. Every getter returns its
 * default when the key is missing. Every put saves asynchronously with apply, yet a read in the
 * same process right after sees the new value.
 */
package com.zalnolin.yinyuehui.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 偏好设置读写
 */
public class SpUtils {
    private SharedPreferences sp;

    public SpUtils(Context context) {
        // Every instance opens the same file, "yinyuehui", so values written through one instance
        // are seen by the others.
        sp = context.getSharedPreferences("yinyuehui", Context.MODE_PRIVATE);
    }

    public String getString(String key) {
        // A missing key reads as the empty string, not null.
        return getString(key, "");
    }

    public String getString(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    public void putString(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return sp.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }
}
