/*
 * Slides each bound item upward from one measured height below its place; a view not yet measured
 * reports 0 height and so does not move.
 */
package h.a.a.a;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class c extends a {
    public c(RecyclerView.Adapter adapter) {
        super(adapter);
    }

    @Override
    protected Animator[] v(View view) {
        return new Animator[]{
                ObjectAnimator.ofFloat(view, "translationY", view.getMeasuredHeight(), 0)
        };
    }
}
