/*
 * Loads the shake animation resource for callers to start on a view. A new Animation object is
 * inflated on every call, so separate views do not share one animation object.
 */
package com.zenvizo.xtreamproiptv.utils;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.tvonteams.mediadev.R;

import org.jetbrains.annotations.NotNull;

public final class ShakeAnimation {

    public static final ShakeAnimation INSTANCE = new ShakeAnimation();


    private ShakeAnimation() {
    }


    @NotNull
    public final Animation loadShake(@NotNull Context activity) {
        Animation shake = AnimationUtils.loadAnimation(activity, R.anim.shake);

        return shake;
    }
}
