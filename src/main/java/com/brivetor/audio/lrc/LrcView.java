package com.brivetor.audio.lrc;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Lyrics in LRC form ("[mm:ss.xx]line"), the line being sung highlighted in the middle and the
 * others above and below it. Text with no timed line is shown as a label.
 */
public class LrcView extends View {

    private static final Pattern TIME = Pattern.compile("\\[(\\d+):(\\d+)(?:[.:](\\d+))?]");
    private static final int CURRENT_COLOR = 0xFF00E4FF;

    private final List<Line> lines = new ArrayList<>();
    private String label = "";
    private int current;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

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

    public LrcView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(28 * getResources().getDisplayMetrics().scaledDensity);
    }

    /** Reads lyrics; a line with several times is shown at each of them. */
    public void loadLrc(String lrc) {
        lines.clear();
        current = 0;
        for (String row : (lrc == null ? "" : lrc).split("\\r?\\n")) {
            Matcher m = TIME.matcher(row);
            int end = 0;
            List<Long> times = new ArrayList<>();
            while (m.find() && m.start() == end) {
                String fraction = m.group(3) == null ? "0" : (m.group(3) + "00").substring(0, 3);
                times.add(Long.parseLong(m.group(1)) * 60000 + Long.parseLong(m.group(2)) * 1000
                        + Long.parseLong(fraction));
                end = m.end();
            }
            for (long time : times) {
                lines.add(new Line(time, row.substring(end).trim()));
            }
        }
        Collections.sort(lines);
        label = lines.isEmpty() && lrc != null ? lrc : "";
        invalidate();
    }

    /** Shows this text in place of lyrics. */
    public void setLabel(String label) {
        lines.clear();
        this.label = label;
        invalidate();
    }

    /** Highlights the line being sung at this time (ms). */
    public void updateTime(long time) {
        int line = 0;
        while (line + 1 < lines.size() && lines.get(line + 1).time <= time) {
            line++;
        }
        if (line != current) {
            current = line;
            invalidate();
        }
    }

    /** The play position was dragged to this time (ms). */
    public void onDrag(long time) {
        updateTime(time);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centreX = getWidth() / 2f;
        float centreY = getHeight() / 2f;
        if (lines.isEmpty()) {
            paint.setColor(Color.WHITE);
            canvas.drawText(label, centreX, centreY, paint);
            return;
        }
        float lineHeight = paint.getTextSize() * 1.8f;
        for (int i = 0; i < lines.size(); i++) {
            float y = centreY + (i - current) * lineHeight;
            if (y < -lineHeight || y > getHeight() + lineHeight) {
                continue;
            }
            paint.setColor(i == current ? CURRENT_COLOR : Color.LTGRAY);
            canvas.drawText(lines.get(i).text, centreX, y, paint);
        }
    }
}
