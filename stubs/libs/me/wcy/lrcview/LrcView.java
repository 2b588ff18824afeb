// Stand-in for LrcView (me.wcy.lrcview, not served): reads an LRC lyric file ("[mm:ss.xx]text"
// lines, several time tags per line allowed), keeps the line current for the playing time and
// draws it highlighted in the middle with its neighbours above and below; without lyrics it draws
// the label.
package me.wcy.lrcview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LrcView extends View {
    private static final Pattern TIME_TAG = Pattern.compile("\\[(\\d{1,2}):(\\d{1,2})(?:[.:](\\d{1,3}))?\\]");

    private static class Line implements Comparable<Line> {
        final long time;
        final String text;

        Line(long time, String text) {
            this.time = time;
            this.text = text;
        }

        @Override
        public int compareTo(Line other) {
            return Long.compare(time, other.time);
        }
    }

    private final List<Line> lines = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float lineHeight;
    private int current;
    private String label = "";

    public LrcView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Text size and colours are fixed here and no XML attributes are read; the library's
        // LrcView takes them from its lrc attributes.
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, getResources().getDisplayMetrics());
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.CENTER);
        lineHeight = textSize * 2;
    }

    public void setLabel(String label) {
        this.label = label;
        invalidate();
    }

    public boolean hasLrc() {
        return !lines.isEmpty();
    }

    /** Missing or unreadable files leave no lyrics. */
    public void loadLrc(File file) {
        lines.clear();
        current = 0;
        if (file.isFile()) {
            try {
                for (String row : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
                    parse(row);
                }
            } catch (IOException e) {
                lines.clear();
            }
            Collections.sort(lines);
        }
        invalidate();
    }

    private void parse(String row) {
        Matcher m = TIME_TAG.matcher(row);
        List<Long> times = new ArrayList<>();
        int end = 0;
        while (m.find() && m.start() == end) {
            String frac = m.group(3) == null ? "0" : m.group(3);
            long ms = Integer.parseInt(frac) * (frac.length() == 1 ? 100 : frac.length() == 2 ? 10 : 1);
            times.add((Long.parseLong(m.group(1)) * 60 + Long.parseLong(m.group(2))) * 1000 + ms);
            end = m.end();
        }
        String text = row.substring(end).trim();
        for (long time : times) {
            lines.add(new Line(time, text));
        }
    }

    /** time: playing position in ms. */
    public void updateTime(long time) {
        int line = 0;
        while (line + 1 < lines.size() && lines.get(line + 1).time <= time) {
            line++;
        }
        // The current line jumps at once here; the library's LrcView scrolls smoothly to the new
        // line.
        if (line != current) {
            current = line;
            invalidate();
        }
    }

    /** After a seek: jumps to the line of the new position. */
    public void onDrag(long time) {
        updateTime(time);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float x = getWidth() / 2f;
        float y = getHeight() / 2f;
        if (!hasLrc()) {
            paint.setColor(Color.WHITE);
            canvas.drawText(label, x, y, paint);
            return;
        }
        for (int i = 0; i < lines.size(); i++) {
            float lineY = y + (i - current) * lineHeight;
            if (lineY > -lineHeight && lineY < getHeight() + lineHeight) {
                paint.setColor(i == current ? Color.WHITE : Color.LTGRAY);
                canvas.drawText(lines.get(i).text, x, lineY, paint);
            }
        }
    }
}
