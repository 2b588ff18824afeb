/*
 * Builds and posts the music playback notification for PlayService. setService must run first,
 * because the public methods and isTextDark use the static playService and notificationManager it
 * sets. showNotification posts the notification as the service's foreground notification with a
 * pause button. updateNotification drops foreground state and reposts under the same id with a
 * play button. Each build fills a custom layout with the title, artist and album, the cover and
 * two buttons that send STATUS_BAR_ACTIONS broadcasts. It picks dark or light button icons from
 * the system's default notification text colour.
 */
package com.zalnolin.yinyuehui.config;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.app.NotificationCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.zalnolin.yinyuehui.R;
import com.zalnolin.yinyuehui.activity.HomeActivity;
import com.zalnolin.yinyuehui.model.Music;
import com.zalnolin.yinyuehui.service.PlayService;
import com.zalnolin.yinyuehui.util.CoverLoader;
import com.zalnolin.yinyuehui.util.FileUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 状态栏显示音乐播放信息
 */

public class StatusBarNotifier {

    /**
     * One id is shared by the foreground call and the plain notify call, so an update replaces the
     * notification already shown instead of adding a second one.
     */
    private static final int notificationId = 0x111;

    private static PlayService playService;
    private static NotificationManager notificationManager;

    public static void setService(PlayService service) {
        playService = service;
        notificationManager = (NotificationManager) service
                .getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public static void showNotification(Music music) {
        //以前台服务方式显示通知
        playService.startForeground(notificationId, buildNotification(playService, music, true));
    }

    public static void updateNotification(Music music) {
        // stopForeground(false) ends foreground state but leaves the notification in place, and
        // the notify call below then replaces it.
        playService.stopForeground(false);
        notificationManager.notify(notificationId, buildNotification(playService, music, false));
    }

    public static void cancelNotification() {
        // cancelAll removes every notification this manager has posted for the app, not only the
        // one with notificationId.
        notificationManager.cancelAll();
    }

    private static Notification buildNotification(Context context, Music music, boolean isPlaying) {
        Intent intent = new Intent(context, HomeActivity.class);
        // The extra marks the launch as coming from the notification. CLEAR_TOP with SINGLE_TOP
        // brings an existing HomeActivity to the front and hands it this intent instead of
        // stacking a new copy. NEW_TASK is needed because the context is the service.
        intent.putExtra(NotificationKeys.notificationTag, true);
        intent.setAction("android.intent.action.VIEW");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and refreshes its
        // extras on each build.
        PendingIntent contentIntent = PendingIntent.getActivity(context,
                0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        return new NotificationCompat.Builder(context).setContentIntent(contentIntent)
                .setSmallIcon(R.drawable.ic_notification)
                .setCustomContentView(buildRemoteViews(context, music, isPlaying))
                .build();
    }

    private static RemoteViews buildRemoteViews(Context context, Music music, boolean isPlaying) {
        String title = music.getTitle();
        String subtitle = FileUtils.getArtistAndAlbum(music.getArtist(), music.getAlbum());
        Bitmap icon = CoverLoader.getInstance().loadThumbnail(music);

        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.notification);
        if (icon != null) {
            remoteViews.setImageViewBitmap(R.id.iv_icon, icon);
        } else {
            remoteViews.setImageViewResource(R.id.iv_icon, R.drawable.ic_launcher);
        }
        remoteViews.setTextViewText(R.id.tv_title, title);
        remoteViews.setTextViewText(R.id.tv_subtitle, subtitle);

        boolean dark = isTextDark(playService);

        Intent intent = new Intent("me.wcy.music.STATUS_BAR_ACTIONS");
        intent.putExtra("extra", "play_pause");
        //PendingIntent 用于Activity、Service和Broadcast接收器异步地通过Intent执
        //行任务。
        PendingIntent playPauseIntent = PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setImageViewResource(R.id.iv_play_pause, getPlayPauseIcon(dark, isPlaying));
        remoteViews.setOnClickPendingIntent(R.id.iv_play_pause, playPauseIntent);

        intent = new Intent("me.wcy.music.STATUS_BAR_ACTIONS");
        intent.putExtra("extra", "next");
        // The two buttons use request codes 0 and 1 because their intents differ only in the
        // extra, and PendingIntent matching ignores extras. With one shared code,
        // FLAG_UPDATE_CURRENT would make both buttons send next.
        PendingIntent nextIntent = PendingIntent.getBroadcast(context, 1, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setImageViewResource(R.id.iv_next, getNextIcon(dark));
        remoteViews.setOnClickPendingIntent(R.id.iv_next, nextIntent);
        return remoteViews;
    }

    /**
     * Picks one of four drawables: the pause icon while playing and the play icon otherwise, each
     * in its dark or light variant.
     */
    private static int getPlayPauseIcon(boolean dark, boolean isPlaying) {
        if (isPlaying) {
            return dark ? R.drawable.ic_status_bar_pause_dark_selector
                    : R.drawable.ic_status_bar_pause_light_selector;
        } else {
            return dark ? R.drawable.ic_status_bar_play_dark_selector
                    : R.drawable.ic_status_bar_play_light_selector;
        }
    }

    private static int getNextIcon(boolean dark) {
        return dark ? R.drawable.ic_status_bar_next_dark_selector
                : R.drawable.ic_status_bar_next_light_selector;
    }

    /**
     * True when the default notification text is close to black, which selects the dark icon set
     * for the custom layout's buttons.
     */
    private static boolean isTextDark(Context context) {
        return isColorSimilar(Color.BLACK, getNotificationTextColor(context));
    }

    /**
     * Reads the platform's default notification text colour. It builds an empty notification,
     * inflates that notification's content layout and takes the colour of the android.R.id.title
     * view. Black is returned when the notification has no content view.
     */
    private static int getNotificationTextColor(Context context) {
        Notification notification = new NotificationCompat.Builder(context).build();
        RemoteViews contentView = notification.contentView;
        if (contentView == null) {
            return Color.BLACK;
        } else {
            int layoutId = contentView.getLayoutId();
            ViewGroup layout = (ViewGroup) LayoutInflater.from(context).inflate(layoutId, null);
            TextView title = layout.findViewById(android.R.id.title);
            if (title != null) {
                return title.getCurrentTextColor();
            } else {
                // if we can not find id of text view using above statement, we will
                // traverse all the text view and return the appropriate text color
                return findTextColor(layout);
            }
        }
    }

    /**
     * Used when no title view is found. It collects every TextView in the layout and returns the
     * colour of the last one, in depth-first order, that passes the size check, or black if the
     * layout has none.
     */
    private static int findTextColor(ViewGroup layout) {
        List<TextView> textViewList = new ArrayList<TextView>();
        collectTextViews(layout, textViewList);
        TextView textView = null;
        for (TextView t : textViewList) {
            if (t.getTextSize() > -1) {
                textView = t;
            }
        }
        if (textView != null) {
            return textView.getCurrentTextColor();
        }
        return Color.BLACK;
    }

    private static void collectTextViews(View view, List<TextView> textViewList) {
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                collectTextViews(viewGroup.getChildAt(i), textViewList);
            }
        } else if (view instanceof TextView) {
            textViewList.add((TextView) view);
        }
    }

    /**
     * Compares two colours by straight-line distance in RGB space with a threshold of 180,
     * ignoring alpha. Black against 0x666666 gives sqrt(3 × 102²) ≈ 176.7, which counts as
     * similar. Against 0x808080 it gives sqrt(3 × 128²) ≈ 221.7, which does not.
     */
    private static boolean isColorSimilar(int color1, int color2) {
        int simil = 180;
        color1 |= 0xff000000;
        color2 |= 0xff000000;
        int diffRed = Color.red(color1) - Color.red(color2);
        int diffGreen = Color.green(color1) - Color.green(color2);
        int diffBlue = Color.blue(color1) - Color.blue(color2);
        double distance = Math.sqrt(diffRed * diffRed + diffGreen * diffGreen + diffBlue * diffBlue);
        return distance < simil;
    }
}
