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
public abstract class a extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private RecyclerView.Adapter<RecyclerView.ViewHolder> g;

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

    public a(RecyclerView.Adapter<RecyclerView.ViewHolder> adapter) {
        g = adapter;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return g.onCreateViewHolder(parent, viewType);
    }

    @Override
    public long getItemId(int position) {
        return g.getItemId(position);
    }

    @Override
    public int getItemViewType(int position) {
        return g.getItemViewType(position);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        g.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The wrapped adapter binds first, so the animators act on a view already filled with
        // data.
        g.onBindViewHolder(holder, position);

        int adapterPosition = holder.getAdapterPosition();

        // With k set, positions at or before the last animated one are only reset.
        if (!k || adapterPosition > j) {
            for (Animator anim : v(holder.itemView)) {
                anim.setDuration(h_4).start();
                anim.setInterpolator(i);
            }
            j = adapterPosition;
        } else {
            jp.wasabeef.recyclerview.internal.ViewHelper.clear(holder.itemView);
        }

    }

    /**
     * Creates the animators to run on an item view.
     */
    protected abstract Animator[] v(View view);

    @Override
    public int getItemCount() {
        return g.getItemCount();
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
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        g.onDetachedFromRecyclerView(recyclerView);
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        g.onViewAttachedToWindow(holder);
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        g.onViewDetachedFromWindow(holder);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        g.onViewRecycled(holder);
        super.onViewRecycled(holder);
    }

    @Override
    public void registerAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
        super.registerAdapterDataObserver(observer);
        g.registerAdapterDataObserver(observer);
    }

    @Override
    public void unregisterAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
        super.unregisterAdapterDataObserver(observer);
        g.unregisterAdapterDataObserver(observer);
    }
}
