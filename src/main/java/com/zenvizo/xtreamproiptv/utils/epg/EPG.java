/*
 * Draws a scrollable TV guide from EpgData onto a Canvas. computeRange fixes a half-hour-aligned
 * time window that covers all valid programmes and the current time. offX and offY hold the scroll
 * position in pixels, and every change goes through moveTo, which clamps them to the grid's size.
 * Drags move the offsets directly, flings run the OverScroller that computeScroll drains frame by
 * frame, and taps are mapped back through the same geometry to a channel or programme for the
 * listener. onDraw paints the programme grid and now-line first, then the channel column and time
 * bar over them, each in its own clip.
 */
package com.zenvizo.xtreamproiptv.utils.epg;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.OverScroller;
import android.widget.RelativeLayout;

import com.zenvizo.xtreamproiptv.utils.epg.data.EpgData;
import com.zenvizo.xtreamproiptv.utils.epg.domain.EpgChannel;
import com.zenvizo.xtreamproiptv.utils.epg.domain.EpgProgram;

import org.jetbrains.annotations.Nullable;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** TV guide view: a channel column and a time bar, with one row of programme blocks per channel; scrolls both ways. */
public final class EPG extends View {
    /**
     * Half an hour in milliseconds; the window bounds and time labels step by it.
     */
    private static final long HALF_HOUR = 30 * 60 * 1000L;

    /**
     * Sizes in pixels for the current screen density.
     */
    private final float channelWidth = dp(140), rowHeight = dp(56), timeBarHeight = dp(32), gap = dp(1), pad = dp(8);
    /**
     * Five dp per minute, so a half-hour slot is 150 dp wide and an hour is 300 dp.
     */
    private final float pxPerMs = dp(5) / 60000f;
    private final Paint fill = new Paint();
    private final TextPaint text = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Formats in the device's default time zone and locale.
     */
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
    private final OverScroller scroller;
    private final GestureDetector detector;

    /**
     * Null means no channels: nothing is drawn in the grid and every tap is an empty click.
     */
    @Nullable
    private EpgData data;
    @Nullable
    private EpgClickListener listener;
    /**
     * Window bounds in epoch ms, both on half-hour boundaries; every x position is measured from
     * timeStart.
     */
    private long timeStart, timeEnd;
    /**
     * Scroll offsets in px, kept within 0..maxX() and 0..maxY() by moveTo.
     */
    private float offX, offY;

    public EPG(Context context) {
        this(context, null);
    }

    public EPG(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EPG(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        text.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
        scroller = new OverScroller(context);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // A touch stops any running fling, so the finger takes over at once.
                scroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // GestureDetector gives the distance as previous minus current position, so adding
                // it moves the grid with the finger.
                moveTo(offX + dx, offY + dy);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                // Velocity is negated because the offset grows when the finger moves the other
                // way; the scroller gets the same limits as moveTo.
                scroller.fling((int) offX, (int) offY, (int) -vx, (int) -vy, 0, (int) maxX(), 0, (int) maxY());
                postInvalidateOnAnimation();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                onTap(e.getX(), e.getY());
                return true;
            }
        });
        // Before any data arrives, the window runs two hours from the last half-hour boundary: at
        // 20:47 it spans 20:30 to 22:30.
        timeStart = System.currentTimeMillis() / HALF_HOUR * HALF_HOUR;
        timeEnd = timeStart + 4 * HALF_HOUR;
    }

    private float dp(float v) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }

    public final void setEPGClickListener(@Nullable EpgClickListener listener) {
        this.listener = listener;
    }

    public final void setEPGData(@Nullable EpgData data) {
        // Only the first data set scrolls to the current time; later ones keep the position,
        // clamped again to the new size.
        boolean first = this.data == null;
        this.data = data;
        computeRange();
        if (first) scrollToNow();
        else moveTo(offX, offY);
    }

    /** Re-reads the time range and scrolls back to the current time. */
    public final void refresh() {
        computeRange();
        scrollToNow();
    }

    /**
     * Stops scrolling and drops the listener and data, so the view draws empty and taps are
     * ignored.
     */
    public final void release() {
        scroller.forceFinished(true);
        listener = null;
        data = null;
        invalidate();
    }

    /** Puts the guide (epg, or this view) into layout, moving it out of any other parent, and shows it. */
    public final void attachToLayout(@Nullable Activity host, boolean bringToFront, RelativeLayout layout, @Nullable EPG epg) {
        EPG view = epg != null ? epg : this;
        // A view already in layout keeps its place and its layout params.
        if (view.getParent() != layout) {
            if (view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
            layout.addView(view, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        if (bringToFront) view.bringToFront();
        view.setVisibility(VISIBLE);
        view.invalidate();
    }

    private void computeRange() {
        long min = Long.MAX_VALUE, max = Long.MIN_VALUE;
        if (data != null) {
            for (int i = 0; i < data.getChannelCount(); i++) {
                for (EpgProgram p : data.getPrograms(i)) {
                    // Programmes with no positive start, or with zero or negative length, are left
                    // out of the range, though they are still drawn and can still be clicked.
                    if (p.getStart() <= 0 || p.getEnd() <= p.getStart()) continue;
                    min = Math.min(min, p.getStart());
                    max = Math.max(max, p.getEnd());
                }
            }
        }
        long now = System.currentTimeMillis();
        // Without valid programmes, the window is built around now alone.
        if (min == Long.MAX_VALUE) { min = now; max = now; }
        timeStart = Math.min(min, now) / HALF_HOUR * HALF_HOUR;
        // Adding HALF_HOUR - 1 before the floor division rounds up. Programmes from 19:10 to 23:05
        // with now at 20:47 give 19:00 to 23:30, and the window is never shorter than one slot.
        timeEnd = Math.max(Math.max(max, now) + HALF_HOUR - 1, timeStart + HALF_HOUR) / HALF_HOUR * HALF_HOUR;
    }

    private void scrollToNow() {
        scroller.forceFinished(true);
        // Places the current time a quarter hour to the right of the grid's left edge, so recent
        // programming stays in view.
        moveTo((System.currentTimeMillis() - HALF_HOUR / 2 - timeStart) * pxPerMs, 0);
    }

    private void moveTo(float x, float y) {
        offX = Math.max(0, Math.min(x, maxX()));
        offY = Math.max(0, Math.min(y, maxY()));
        invalidate();
    }

    private float maxX() {
        // Zero when the whole window fits beside the channel column.
        return Math.max(0, (timeEnd - timeStart) * pxPerMs - (getWidth() - channelWidth));
    }

    private float maxY() {
        int rows = data == null ? 0 : data.getChannelCount();
        // Zero when every row fits below the time bar.
        return Math.max(0, rows * rowHeight - (getHeight() - timeBarHeight));
    }

    private float timeToX(long t) {
        // The screen x of a time is the column width plus its distance from timeStart, minus the
        // scroll.
        return channelWidth + (t - timeStart) * pxPerMs - offX;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A new size changes maxX and maxY, so the offsets are clamped again.
        moveTo(offX, offY);
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            // Each frame copies the fling's position into the clamped offsets and asks for another
            // frame until the fling ends.
            moveTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidateOnAnimation();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector claims every gesture because onDown returns true.
        return detector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    private void onTap(float x, float y) {
        EpgClickListener l = listener;
        if (l == null) return;
        // Finds the row under the finger: a tap 100 dp down with offY 0 gives (100 - 32) / 56 = 1,
        // the second channel.
        int row = (int) ((y - timeBarHeight + offY) / rowHeight);
        // Taps on the time bar, below the last row, or with no data count as empty clicks.
        if (data == null || y < timeBarHeight || row >= data.getChannelCount()) { l.onEmptyClick(); return; }
        if (x < channelWidth) { l.onChannelClick(row, data.getChannel(row)); return; }
        // Turns the x back into epoch ms with the inverse of timeToX.
        long t = timeStart + (long) ((x - channelWidth + offX) / pxPerMs);
        List<EpgProgram> programs = data.getPrograms(row);
        for (int i = 0; i < programs.size(); i++) {
            EpgProgram p = programs.get(i);
            // Start is inclusive and end exclusive, so a tap on the boundary between two
            // programmes picks the later one; the first match in list order wins.
            if (p.getStart() <= t && t < p.getEnd()) { l.onProgramClick(row, i, p); return; }
        }
        l.onEmptyClick();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth(), h = getHeight();
        canvas.drawColor(Color.rgb(18, 18, 24));
        int rows = data == null ? 0 : data.getChannelCount();
        // Only rows touching the viewport are drawn; with no data, last is -1 and both row loops
        // are skipped.
        int first = (int) (offY / rowHeight), last = Math.min(rows - 1, (int) ((offY + h - timeBarHeight) / rowHeight));
        long now = System.currentTimeMillis();

        canvas.save();
        // The clip keeps blocks from spilling into the channel column and the time bar.
        canvas.clipRect(channelWidth, timeBarHeight, w, h);
        for (int row = first; row <= last; row++) {
            float top = timeBarHeight + row * rowHeight - offY;
            for (EpgProgram p : data.getPrograms(row)) {
                float left = timeToX(p.getStart()), right = timeToX(p.getEnd());
                // Blocks wholly outside the visible width are skipped.
                if (right < channelWidth || left > w) continue;
                fill.setColor(p.isCurrent(now) ? Color.rgb(60, 70, 110) : Color.rgb(40, 40, 52));
                canvas.drawRect(left + gap, top + gap, right - gap, top + rowHeight - gap, fill);
                // Text begins at the visible part of a block, so a programme that started before
                // the left edge still shows its title.
                float textLeft = Math.max(left, channelWidth) + pad;
                drawText(canvas, p.getTitle(), textLeft, top, right - pad - textLeft);
            }
        }
        // Drawn after the blocks and inside the same clip, so the line sits over them.
        float nowX = timeToX(now);
        fill.setColor(Color.rgb(230, 60, 60));
        canvas.drawRect(nowX - gap, timeBarHeight, nowX + gap, h, fill);
        canvas.restore();

        canvas.save();
        canvas.clipRect(0, timeBarHeight, channelWidth, h);
        for (int row = first; row <= last; row++) {
            float top = timeBarHeight + row * rowHeight - offY;
            fill.setColor(Color.rgb(28, 28, 36));
            canvas.drawRect(0, top + gap, channelWidth - gap, top + rowHeight - gap, fill);
            EpgChannel channel = data.getChannel(row);
            drawText(canvas, channel == null ? "" : channel.getName(), pad, top, channelWidth - 2 * pad);
        }
        canvas.restore();

        // The time bar is painted over everything else, including its corner above the channel
        // column.
        fill.setColor(Color.rgb(28, 28, 36));
        canvas.drawRect(0, 0, w, timeBarHeight, fill);
        canvas.save();
        canvas.clipRect(channelWidth, 0, w, timeBarHeight);
        text.setColor(Color.LTGRAY);
        // This baseline centres the text vertically in the bar; ascent is negative.
        float baseline = (timeBarHeight - text.ascent() - text.descent()) / 2;
        // Labels start at the half-hour boundary at or before the time at the left edge and
        // continue until one would start past the right edge.
        for (long t = timeStart + (long) (offX / pxPerMs) / HALF_HOUR * HALF_HOUR; timeToX(t) < w; t += HALF_HOUR) {
            canvas.drawText(timeFormat.format(new Date(t)), timeToX(t) + pad / 2, baseline, text);
        }
        canvas.restore();
    }

    private void drawText(Canvas canvas, String value, float x, float top, float width) {
        // Blocks too narrow for any text, and null titles, are skipped.
        if (width <= 0 || value == null) return;
        text.setColor(Color.WHITE);
        // Shortened with an ellipsis to fit the width.
        CharSequence shown = TextUtils.ellipsize(value, text, width, TextUtils.TruncateAt.END);
        canvas.drawText(shown, 0, shown.length(), x, top + (rowHeight - text.ascent() - text.descent()) / 2, text);
    }
}
