package com.zenvizo.xtreamproiptv.player.myplayer.widget.media;

import android.view.View;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * A view the player renders into. Aspect ratios: 0 fit parent, 1 fill parent, 2 wrap content,
 * 3 match parent, 4 16:9 fitted, 5 4:3 fitted.
 */
public interface IRenderView {
    View getView();

    boolean isFixedLayout();

    void setAspectRatio(int aspectRatio);

    void setVideoRotation(int degree);

    void setVideoSampleAspectRatio(int sarNum, int sarDen);

    void setVideoSize(int width, int height);

    void addRenderCallback(RenderCallback callback);

    void removeRenderCallback(RenderCallback callback);

    interface RenderHolder {
        IRenderView getRenderView();

        void bindToPlayer(IMediaPlayer mp);
    }

    interface RenderCallback {
        void onSurfaceCreated(RenderHolder holder, int width, int height);

        void onSurfaceChanged(RenderHolder holder, int format, int width, int height);

        void onSurfaceDestroyed(RenderHolder holder);
    }
}
