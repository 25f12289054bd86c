package com.zenvizo.xtreamproiptv.player.myplayer.widget.media;

import android.view.View;

/** Measures a render view for the video size, sample aspect ratio, rotation and chosen aspect ratio. */
final class RenderMeasure {
    int videoWidth, videoHeight, sarNum, sarDen, rotation, aspectRatio;
    int measuredWidth, measuredHeight;

    void measure(int widthSpec, int heightSpec) {
        // A view turned by 90 or 270 degrees shows its width upright, so the bounds swap.
        if (rotation == 90 || rotation == 270) {
            int spec = widthSpec;
            widthSpec = heightSpec;
            heightSpec = spec;
        }
        int vw = videoWidth, vh = videoHeight;
        int width = View.getDefaultSize(vw, widthSpec), height = View.getDefaultSize(vh, heightSpec);
        int maxWidth = View.MeasureSpec.getSize(widthSpec), maxHeight = View.MeasureSpec.getSize(heightSpec);
        if (aspectRatio == 3) {
            width = maxWidth;
            height = maxHeight;
        } else if (vw > 0 && vh > 0 && maxWidth > 0 && maxHeight > 0) {
            float video = vw / (float) vh;
            if (sarNum > 0 && sarDen > 0) video = video * sarNum / sarDen;
            if (aspectRatio == 4) video = 16f / 9f;
            if (aspectRatio == 5) video = 4f / 3f;
            boolean wider = video > maxWidth / (float) maxHeight;
            if (aspectRatio == 1) wider = !wider;
            if (aspectRatio == 2) {
                maxWidth = Math.min(maxWidth, vw);
                maxHeight = Math.min(maxHeight, vh);
            }
            if (wider) {
                width = maxWidth;
                height = (int) (maxWidth / video);
            } else {
                height = maxHeight;
                width = (int) (maxHeight * video);
            }
        }
        measuredWidth = width;
        measuredHeight = height;
    }
}
