/*
 * Restyles a button as focus moves onto and off it. On gaining focus it widens the button slightly
 * and switches to the focused background and white text. On losing focus it animates the scale
 * back to normal and restores the unfocused background and accent text. Animations act on the
 * button passed to the constructor, not on the view the callback receives, so the listener should
 * be attached to that same button.
 */
package com.zenvizo.xtreamproiptv.utils;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.tvonteams.mediadev.R;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ButtonFocusListener implements View.OnFocusChangeListener  {
    @Nullable
    private Button button;
    @NotNull
    private Context context;

    /**
     * A null button is accepted, in which case the drawable and colour updates are skipped.
     */
    public ButtonFocusListener(@Nullable Button button, @NotNull Context context) {

        this.button = button;
        this.context = context;
    }


    @Override
    @SuppressLint("ResourceType")
    public void onFocusChange(@NotNull View v, boolean hasFocus) {

        if (hasFocus) {
            // Only the horizontal scale grows on focus, to 102 percent, and the vertical scale is
            // left alone. The unfocus branch resets both axes to 1.
            this.animateScaleX(1.02f);
            if (this.button != null) {
                this.button.setBackground(androidx.core.content.ContextCompat.getDrawable(this.context, R.drawable.button1_drawable));
            }

            if (this.button != null) {
                this.button.setTextColor(androidx.core.content.ContextCompat.getColor(this.context, R.color.colorWhite));
            }
        } else {
            this.animateScaleX(1.0f);
            this.animateScaleY(1.0f);
            this.animateAlpha(hasFocus);
            if (this.button != null) {
                this.button.setBackground(androidx.core.content.ContextCompat.getDrawable(this.context, R.drawable.button2_drawable));
            }

            if (this.button != null) {
                this.button.setTextColor(androidx.core.content.ContextCompat.getColor(this.context, R.color.colorAccent));
            }
        }

    }

    /**
     * Given a single value, ObjectAnimator takes the view's current scaleX as its start and moves
     * to the target over 150 ms.
     */
    private void animateScaleX(float fl) {
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(this.button, "scaleX", fl);
        scaleXAnimator.setDuration(150L);
        scaleXAnimator.start();
    }

    private void animateAlpha(boolean bool) {
        if (bool) {
            float fl = !bool ? 0.5F : 0.6F;
            ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(button, "alpha", fl);
            alphaAnimator.setDuration(150L);
            alphaAnimator.start();
        }
    }

    private void animateScaleY(float fl) {
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(this.button, "scaleY", fl);
        scaleYAnimator.setDuration(150L);
        scaleYAnimator.start();
    }
}
