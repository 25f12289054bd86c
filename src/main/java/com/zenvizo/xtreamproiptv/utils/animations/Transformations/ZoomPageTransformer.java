/*
 * Animates ViewPager page changes so the page on the left slides off normally while the page on
 * the right stays in place behind it, growing and fading in. Pages more than one width away are
 * hidden.
 */
package com.zenvizo.xtreamproiptv.utils.animations.Transformations;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class ZoomPageTransformer implements ViewPager.PageTransformer {
    @Override
    public void transformPage(@NotNull View page, float position) {
        Intrinsics.checkNotNullParameter(page, "page");
        if ((double) position < (double) -1) {
            page.setAlpha(0.0F);
        } else {
            if ((double) position <= (double) 0) {
                page.setAlpha(1.0F);
                page.setTranslationX(0.0F);
                page.setScaleX(1.0F);
                page.setScaleY(1.0F);
            } else if ((double) position <= (double) 1) {
                // Cancels the pager's scroll offset so the page stays put; at position 0.25 it
                // shifts back a quarter width and draws at 0.75 scale and alpha.
                page.setTranslationX((float) page.getWidth() * -position);
                page.setAlpha(1.0F - Math.abs(position));
                page.setScaleX(1.0F - Math.abs(position));
                page.setScaleY(1.0F - Math.abs(position));
            } else {
                page.setAlpha(0.0F);
            }
        }

    }
}
