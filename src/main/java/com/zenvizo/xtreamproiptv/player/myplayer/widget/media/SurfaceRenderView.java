package com.zenvizo.xtreamproiptv.player.myplayer.widget.media;

import android.content.Context;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import java.util.concurrent.CopyOnWriteArrayList;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/** Render view on a SurfaceView; its surface is sized to the video, and it cannot rotate the picture. */
public class SurfaceRenderView extends SurfaceView implements IRenderView, SurfaceHolder.Callback {
    private final RenderMeasure measure = new RenderMeasure();
    private final CopyOnWriteArrayList<RenderCallback> callbacks = new CopyOnWriteArrayList<>();
    private final RenderHolder renderHolder = new RenderHolder() {
        @Override
        public IRenderView getRenderView() {
            return SurfaceRenderView.this;
        }

        @Override
        public void bindToPlayer(IMediaPlayer mp) {
            if (mp != null) mp.setDisplay(getHolder());
        }
    };
    private boolean created;
    private int format, surfaceWidth, surfaceHeight;

    public SurfaceRenderView(Context context) {
        super(context);
        getHolder().addCallback(this);
    }

    public RenderHolder getSurfaceHolder() {
        return renderHolder;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public boolean isFixedLayout() {
        return true;
    }

    @Override
    public void setAspectRatio(int aspectRatio) {
        measure.aspectRatio = aspectRatio;
        requestLayout();
    }

    @Override
    public void setVideoRotation(int degree) {
        // a SurfaceView cannot turn its content
    }

    @Override
    public void setVideoSampleAspectRatio(int sarNum, int sarDen) {
        measure.sarNum = sarNum;
        measure.sarDen = sarDen;
        requestLayout();
    }

    @Override
    public void setVideoSize(int width, int height) {
        if (width > 0 && height > 0) {
            measure.videoWidth = width;
            measure.videoHeight = height;
            getHolder().setFixedSize(width, height);
            requestLayout();
        }
    }

    @Override
    public void addRenderCallback(RenderCallback callback) {
        callbacks.add(callback);
        if (created) {
            callback.onSurfaceCreated(renderHolder, surfaceWidth, surfaceHeight);
            if (surfaceWidth > 0) callback.onSurfaceChanged(renderHolder, format, surfaceWidth, surfaceHeight);
        }
    }

    @Override
    public void removeRenderCallback(RenderCallback callback) {
        callbacks.remove(callback);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measure.measure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(measure.measuredWidth, measure.measuredHeight);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        created = true;
        format = 0;
        surfaceWidth = 0;
        surfaceHeight = 0;
        for (RenderCallback callback : callbacks) callback.onSurfaceCreated(renderHolder, 0, 0);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        this.format = format;
        surfaceWidth = width;
        surfaceHeight = height;
        for (RenderCallback callback : callbacks) callback.onSurfaceChanged(renderHolder, format, width, height);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        created = false;
        for (RenderCallback callback : callbacks) callback.onSurfaceDestroyed(renderHolder);
    }
}
