/*
 * Drawn on/off switch. The track is a pill in the theme color when on and gray when off, with a
 * white knob at the right or left end. A click goes through performClick, which flips the state
 * and notifies the listener. setOn only changes the state and redraws.
 */
package com.zalnolin.yinyuehui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.zalnolin.yinyuehui.R;

/**
 * 开关：点击切换开/关并通知监听者；setOn 只改状态不通知
 */
public class ShSwitchView extends View {
    private boolean on;
    private SwitchStateChangeListener listener;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF rect = new RectF();

    public interface SwitchStateChangeListener {
        void onSwitchStateChange(boolean isOn);
    }

    public ShSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public void setOn(boolean on) {
        this.on = on;
        invalidate();
    }

    public void setOnSwitchStateChangeListener(SwitchStateChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean performClick() {
        // The state flips before the listener runs, so the listener receives the new value.
        setOn(!on);
        if (listener != null) {
            listener.onSwitchStateChange(on);
        }
        // The super call still dispatches any OnClickListener and the accessibility click event.
        return super.performClick();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // Asks for 50x30 dp. It shrinks to fit an AT_MOST limit and takes an EXACTLY size as
        // given.
        setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
                resolveSize((int) (30 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight();
        rect.set(0, 0, getWidth(), h);
        paint.setColor(on ? getResources().getColor(R.color.theme) : getResources().getColor(R.color.gray_de));
        canvas.drawRoundRect(rect, h / 2, h / 2, paint);
        paint.setColor(Color.WHITE);
        // The knob radius is half the height less 2 px. For example, a 60 px height gives a 28 px
        // knob centered 30 px from the chosen end.
        canvas.drawCircle(on ? getWidth() - h / 2 : h / 2, h / 2, h / 2 - 2, paint);
    }
}
