/*
 * Slides each bound item in from the left, starting one full root-view width off its place and
 * ending at zero translation.
 */
package h.a.a.a;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class d_2 extends a {
    public d_2(RecyclerView.Adapter adapter) {
        super(adapter);
    }

    @Override
    protected Animator[] v(View view) {
        return new Animator[]{
                ObjectAnimator.ofFloat(view, "translationX", -view.getRootView().getWidth(), 0)
        };
    }
}
