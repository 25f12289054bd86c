package scroll.effect;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Bounce over-scroll for a RecyclerView: a drag past the first or last item moves the whole list by
 * half the drag distance, and on release it springs back into place.
 */
public final class BottomSpaceDecorator implements View.OnTouchListener {
    private final boolean vertical;
    private float lastPos = Float.NaN;

    private BottomSpaceDecorator(boolean vertical) {
        this.vertical = vertical;
    }

    @SuppressLint("ClickableViewAccessibility")
    public static void attach(@Nullable RecyclerView view, ScrollOrientation orientation) {
        if (view == null) return;
        view.setOverScrollMode(View.OVER_SCROLL_NEVER);
        view.setOnTouchListener(new BottomSpaceDecorator(orientation == ScrollOrientation.VERTICAL));
    }

    @Override
    public boolean onTouch(View v, MotionEvent e) {
        // Raw screen coordinates, so the list's own translation does not feed back into the drag.
        float pos = vertical ? e.getRawY() : e.getRawX();
        float offset = vertical ? v.getTranslationY() : v.getTranslationX();
        int action = e.getActionMasked();
        if (action == MotionEvent.ACTION_MOVE) {
            float delta = Float.isNaN(lastPos) ? 0 : pos - lastPos;
            lastPos = pos;
            boolean atStart = !(vertical ? v.canScrollVertically(-1) : v.canScrollHorizontally(-1));
            boolean atEnd = !(vertical ? v.canScrollVertically(1) : v.canScrollHorizontally(1));
            if (offset == 0 && !(delta > 0 && atStart) && !(delta < 0 && atEnd)) return false;
            v.animate().cancel();
            float next = offset + delta / 2;
            if (offset * next < 0) next = 0;
            if (vertical) v.setTranslationY(next); else v.setTranslationX(next);
            return true;
        }
        lastPos = action == MotionEvent.ACTION_DOWN ? pos : Float.NaN;
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && offset != 0) {
            if (vertical) v.animate().translationY(0).setDuration(250).start();
            else v.animate().translationX(0).setDuration(250).start();
        }
        return false;
    }
}
