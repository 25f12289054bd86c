/*
 * Plays a GIF from a raw resource as a custom view. setImageResource decodes it into a Movie and
 * requests layout, and onMeasure then sizes the view to the movie. Each onDraw takes the frame
 * time from the uptime clock, draws that frame and invalidates, so drawing repeats while a movie
 * is loaded.
 */
package com.zenvizo.xtreamproiptv.utils.animations.Transformations;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.Build;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class GifImageView extends View {
    /**
     * Null until setImageResource decodes something; drawing and measuring fall back to plain View
     * behaviour while it is null.
     */
    private Movie movie;
    private int imageResId;
    private long movieStartTime;
    private int currentFrameTime;

    @SuppressLint("NewApi")
    public GifImageView(@Nullable Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Layer types exist from API 11 on, so older devices keep the default drawing path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            this.setLayerType(LAYER_TYPE_SOFTWARE, null);
        }
    }

    private final void drawFrame(Canvas canvas) {
        canvas.save();
        Movie movie;
        movie = this.movie;
        if (movie == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        movie.setTime(this.currentFrameTime);
        movie = this.movie;
        if (movie == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        movie.draw(canvas, 0.0f, 0.0f);
        canvas.restore();
    }

    private final void updateFrameTime() {
        long now = SystemClock.uptimeMillis();
        // The first drawn frame fixes the start time; zero means playback has not begun.
        if (movieStartTime == 0L) {
            movieStartTime = now;
        }
        Movie movie = this.movie;
        if (movie == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        int dur = movie.duration();
        // A zero duration would make the modulo below divide by zero, so it is treated as one
        // second.
        if (dur == 0) {
            dur = 1000;
        }
        // Elapsed time wrapped to the loop: start 5000, now 7300 and duration 1000 give frame time
        // 300.
        this.currentFrameTime = (int) ((now - movieStartTime) % dur);
    }

    @Override
    protected void onDraw(@NotNull Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        if (movie != null) {
            updateFrameTime();
            drawFrame(canvas);
            // Asks for the next draw at once, which keeps the animation running.
            invalidate();
        } else {
            super.onDraw(canvas);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width;
        int height;
        if (movie != null) {
            Movie movie = this.movie;
            if (movie == null) {
                Intrinsics.throwNpe();
                throw null;
            }

            height = movie.width();
            movie = this.movie;
            if (movie == null) {
                Intrinsics.throwNpe();
                throw null;
            }

            width = movie.height();
        } else {
            height = this.getSuggestedMinimumWidth();
            width = this.getSuggestedMinimumHeight();
        }

        // Despite the local names, this passes the movie's width then its height, or the suggested
        // minimum width then height.
        this.setMeasuredDimension(height, width);
    }

    public final void setImageResource(int gifResourceId) {
        this.imageResId = gifResourceId;
        InputStream stream = this.getResources().openRawResource(this.imageResId);
        try {
            this.movie = Movie.decodeStream(stream);
        } finally {
            try {
                stream.close();
            } catch (IOException ignored) {
            }
        }
        // The new movie may have a different size, so layout runs onMeasure again.
        this.requestLayout();
    }
}
