/*
 * Focus listener that grows a view while it has focus and shrinks it back when focus leaves. On
 * focus gain, the stored view's scaleX and scaleY both animate to the configured scale. On focus
 * loss they animate back to 1.0. Each animation takes 150 ms.
 */
package com.zenvizo.xtreamproiptv.utils;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.view.View;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class FocusScaleListener implements View.OnFocusChangeListener
{

    private float scale = 0.0f;

    @Nullable
    private View view;

    public FocusScaleListener(@Nullable View view, float scale)
    {
        this.view = view;
        this.scale = scale;
    }

    private final void fadeAlpha(boolean hasFocus)
    {
        if (hasFocus)
        {
            float alpha = hasFocus ? 0.6f : 0.5f;
            ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(view, "alpha", alpha);
            alphaAnimator.setDuration(150L);
            alphaAnimator.start();
        }
    }


    /**
     * An ObjectAnimator given a single value animates from the property's current value. A focus
     * change in mid-animation therefore continues from the in-between size instead of jumping.
     */
    private final void animateScaleX(float scale)
    {
        float scaleX = scale;
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(view, "scaleX", scaleX);
        scaleXAnimator.setDuration(150L);
        scaleXAnimator.start();
    }

    private final void animateScaleY(float scale)
    {
        float scaleY = scale;
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(view, "scaleY", scaleY);
        scaleYAnimator.setDuration(150L);
        scaleYAnimator.start();
    }


    @Override
    @SuppressLint("ResourceType")
    public void onFocusChange(@NotNull View v, boolean hasFocus)
    {
        // The animations target the view given to the constructor, not the v passed in here.
        if (hasFocus)
        {
            animateScaleX(scale);
            animateScaleY(scale);
        }
        else
        {
            float scaleX2 = 1.0f;
            float scaleY = 1.0f;
            animateScaleX(scaleX2);
            animateScaleY(scaleY);
            fadeAlpha(hasFocus);
        }
    }
}
