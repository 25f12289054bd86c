/*
 * Enlarges a text view and switches its text colour while it has focus, then animates it back to
 * normal size with the unfocused colour when focus leaves. It animates the view given to the
 * constructor, not the one passed to the callback.
 */
package com.zenvizo.xtreamproiptv.utils;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.tvonteams.mediadev.R;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class TextFocusListener implements View.OnFocusChangeListener  {
    @Nullable
    private TextView textView;
    @NotNull
    private Context context;
    /**
     * Target scale for both axes on focus. For example, 1.1 grows the text view by ten percent
     * each way over 150 ms, and losing focus returns both axes to 1.
     */
    private float scale;

    /**
     * A null text view is accepted, and the colour changes are then skipped.
     */
    public TextFocusListener(@Nullable TextView textView, @NotNull Context context, float scale) {

        this.textView = textView;
        this.context = context;
        this.scale = scale;
    }


    @Override
    @SuppressLint("ResourceType")
    public void onFocusChange(@NotNull View v, boolean hasFocus) {

        if (hasFocus) {
            this.animateScaleX(this.scale);
            this.animateScaleY(this.scale);
            if (this.textView != null) {
                // Focused text takes the accent colour, and unfocused text returns to black.
                this.textView.setTextColor(androidx.core.content.ContextCompat.getColor(this.context, R.color.colorAccent));
            }
        } else {
            this.animateScaleX(1.0f);
            this.animateScaleY(1.0f);
            this.animateAlpha(hasFocus);
            if (this.textView != null) {
                this.textView.setTextColor(androidx.core.content.ContextCompat.getColor(this.context, R.color.colorBlack));
            }
        }

    }

    private void animateScaleX(float fl) {
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(this.textView, "scaleX", fl);
        scaleXAnimator.setDuration(150L);
        scaleXAnimator.start();
    }

    private void animateAlpha(boolean bool) {
        if (bool) {
            float fl = !bool ? 0.5F : 0.6F;
            ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(textView, "alpha", fl);
            alphaAnimator.setDuration(150L);
            alphaAnimator.start();
        }
    }

    private void animateScaleY(float fl) {
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(this.textView, "scaleY", fl);
        scaleYAnimator.setDuration(150L);
        scaleYAnimator.start();
    }
}
