/*
 * Adapter wrapper that forwards creation, counts, ids, view types, and attach, detach, recycle and
 * observer callbacks to the wrapped adapter g. On each bind it lets g bind first, then runs the
 * animators a subclass supplies from v on the item view, using duration h_4 and interpolator i.
 * Field j records the last position animated, so k can limit animation to items beyond it.
 */
package h.a.a.a;

import android.animation.Animator;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import androidx.recyclerview.widget.RecyclerView;

// Wraps an adapter and animates item views as they are bound.
public abstract class a extends RecyclerView.g_2<RecyclerView.c0> {
    private RecyclerView.g_2<RecyclerView.c0> g;

    /**
     * Animation duration in milliseconds, 300 unless w changes it.
     */
    private int h_4 = 300;

    private Interpolator i = new LinearInterpolator();

    /**
     * Starts at -1 so that any non-negative position animates on the first bind.
     */
    private int j = -1;

    private boolean k = true;

    public a(RecyclerView.g_2<RecyclerView.c0> adapter) {
        g = adapter;
    }

    @Override
    public RecyclerView.c0 m(ViewGroup parent, int viewType) {
        return g.m(parent, viewType);
    }

    @Override
    public long d(int position) {
        return g.d(position);
    }

    @Override
    public int e(int position) {
        return g.e(position);
    }

    @Override
    public void j(RecyclerView recyclerView) {
        super.j(recyclerView);
        g.j(recyclerView);
    }

    @Override
    public void k(RecyclerView.c0 holder, int position) {
        // The wrapped adapter binds first, so the animators act on a view already filled with
        // data.
        g.k(holder, position);

        int adapterPosition = holder.n();

        // With k set, positions at or before the last animated one are only reset.
        if (!k || adapterPosition > j) {
            for (Animator anim : v(holder.a)) {
                anim.setDuration(h_4).start();
                anim.setInterpolator(i);
            }
            j = adapterPosition;
        } else {
            h.a.a.c.a.a(holder.a);
        }

    }

    /**
     * Creates the animators to run on an item view.
     */
    protected abstract Animator[] v(View view);

    @Override
    public int c() {
        return g.c();
    }

    /**
     * Set the duration of the animation in milliseconds.
     */
    public void w(int duration) {
        this.h_4 = duration;
    }

    /**
     * Set whether only items past the last animated position are animated.
     */
    public void x(boolean firstOnly) {
        this.k = firstOnly;
    }

    @Override
    public void n(RecyclerView recyclerView) {
        super.n(recyclerView);
        g.n(recyclerView);
    }

    @Override
    public void p(RecyclerView.c0 holder) {
        super.p(holder);
        g.p(holder);
    }

    @Override
    public void q(RecyclerView.c0 holder) {
        super.q(holder);
        g.q(holder);
    }

    @Override
    public void r(RecyclerView.c0 holder) {
        g.r(holder);
        super.r(holder);
    }

    @Override
    public void s(RecyclerView.i_2 observer) {
        super.s(observer);
        g.s(observer);
    }

    @Override
    public void u(RecyclerView.i_2 observer) {
        super.u(observer);
        g.u(observer);
    }
}
