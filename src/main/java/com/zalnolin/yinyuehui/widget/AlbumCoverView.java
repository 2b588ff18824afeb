/*
 * Draws a cover bitmap centered in the view and spins the whole view with a property animator, one
 * full turn every 20 seconds. The spin is linear and repeats forever. start begins the animation
 * or resumes it from the paused angle, pause freezes it, and setCoverBitmap swaps the image and
 * redraws.
 */
package com.zalnolin.yinyuehui.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * 播放页的圆形专辑封面，播放时匀速旋转，暂停时停在当前角度
 */
public class AlbumCoverView extends View {
    private Bitmap cover;
    private ObjectAnimator rotation;

    public AlbumCoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The View's own rotation property is animated, so the whole view turns around its pivot,
        // not just the bitmap.
        rotation = ObjectAnimator.ofFloat(this, "rotation", 0f, 360f);
        rotation.setDuration(20000);
        rotation.setInterpolator(new LinearInterpolator());
        rotation.setRepeatCount(ValueAnimator.INFINITE);
    }

    public void initState(boolean isPlaying) {
        if (isPlaying) {
            start();
        }
    }

    public void start() {
        // isStarted stays true while paused, so a start after a pause resumes from the current
        // angle instead of jumping back to 0°.
        if (!rotation.isStarted()) {
            rotation.start();
        } else {
            rotation.resume();
        }
    }

    public void pause() {
        rotation.pause();
    }

    public void setCoverBitmap(Bitmap bitmap) {
        cover = bitmap;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (cover != null) {
            canvas.drawBitmap(cover, (getWidth() - cover.getWidth()) / 2f, (getHeight() - cover.getHeight()) / 2f, null);
        }
    }
}
