package com.tvonteams.mediadev;

import android.graphics.SurfaceTexture;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zenvizo.xtreamproiptv.player.myplayer.widget.media.IJKPlayerVOD;

import java.lang.reflect.Field;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/** Finds views and players that the screens keep to themselves. */
final class Views {
    private Views() {
    }

    /** The first ListView at or below [view] (a popup menu's list). */
    static ListView listIn(View view) {
        if (view instanceof ListView) return (ListView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = listIn(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /** Measures and lays out [view] at width x height (Robolectric lays out no window), so a list binds its rows. */
    static void layout(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
    }

    /** The player the IJK view opened (IJKPlayerVOD keeps it private). */
    static IMediaPlayer ijkPlayer(IJKPlayerVOD view) throws Exception {
        Field field = IJKPlayerVOD.class.getDeclaredField("mediaPlayer");
        field.setAccessible(true);
        return (IMediaPlayer) field.get(view);
    }

    /** The system makes the IJK render view's surface available (Robolectric draws none). */
    static void surfaceAvailable(IJKPlayerVOD view) {
        for (int i = 0; i < view.getChildCount(); i++) {
            if (view.getChildAt(i) instanceof TextureView) {
                ((TextureView) view.getChildAt(i)).getSurfaceTextureListener()
                        .onSurfaceTextureAvailable(new SurfaceTexture(0), 1280, 720);
            }
        }
    }
}
