/*
 * Slides each bound item in from the right, starting one root-view width to the right and ending
 * at its normal place.
 */
package h.a.a.a;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class e_2 extends a {
    public e_2(RecyclerView.Adapter adapter) {
        super(adapter);
    }

    @Override
    protected Animator[] v(View view) {
        return new Animator[]{
                ObjectAnimator.ofFloat(view, "translationX", view.getRootView().getWidth(), 0)
        };
    }
}
