/*
 * Intent extra keys. StatusBarNotifier puts notificationTag as true on the intent that opens
 * HomeActivity.
 */
package com.zalnolin.yinyuehui.config;

/**
 * @description Intent传递参数所需Key值
 */

public interface NotificationKeys {
    String notificationTag = "me.wcy.music.notification";
    String listTypeKey = "music_list_type";
    String tingUidKey = "ting_uid";
}
