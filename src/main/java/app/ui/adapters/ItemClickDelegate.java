/*
 * Click listener that calls performClick on the held row's next icon, so the tap runs that icon's
 * own handler.
 */
package app.ui.adapters;

import android.view.View;

final class ItemClickDelegate implements View.OnClickListener {
    final MultiUserAdapter.UserViewHolder holder;

    ItemClickDelegate(MultiUserAdapter.UserViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        holder.getNextIcon().performClick();
    }
}
