/*
 * Scales each bound item view on both axes from l up to full size; the single-argument constructor
 * starts from 0.5, so items grow from half size.
 */
package h.a.a.a;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class b extends a {
    private final float l;

    public b(RecyclerView.Adapter adapter) {
        this(adapter, 0.5f);
    }

    public b(RecyclerView.Adapter adapter, float fromScale) {
        super(adapter);
        this.l = fromScale;
    }

    @Override
    protected Animator[] v(View view) {
        return new ObjectAnimator[]{
                ObjectAnimator.ofFloat(view, "scaleX", l, 1f),
                ObjectAnimator.ofFloat(view, "scaleY", l, 1f)
        };
    }
}
