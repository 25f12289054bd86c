/*
 * Animates ViewPager page changes as a rotating cube: each visible page turns about the edge it
 * shares with its neighbour, in proportion to its offset, and pages more than one width away are
 * hidden.
 */
package com.zenvizo.xtreamproiptv.utils.animations.Transformations;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class CubePageTransformer implements ViewPager.PageTransformer {
    @Override
    public void transformPage(@NotNull View page, float position) {
        Intrinsics.checkNotNullParameter(page, "page");
        // A large camera distance softens the perspective of the Y rotation.
        page.setCameraDistance((float) 20000);
        if (!((double) position < (double) -1)) {
            if ((double) position <= (double) 0) {
                page.setAlpha(1.0F);
                page.setPivotX((float) page.getWidth());
                // The left page hinges on its right edge; at position -0.5 it turns 45 degrees.
                page.setRotationY((float) 90 * Math.abs(position));
                return;
            }

            if ((double) position <= (double) 1) {
                page.setAlpha(1.0F);
                page.setPivotX(0.0F);
                page.setRotationY((float) -90 * Math.abs(position));
                return;
            }
        }

        page.setAlpha(0.0F);
    }
}
