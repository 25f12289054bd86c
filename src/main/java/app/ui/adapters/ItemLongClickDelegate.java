/*
 * Click listener that triggers the held row's next icon with performClick, so the tap runs
 * whatever handler that icon has.
 */
package app.ui.adapters;

import android.view.View;

final class ItemLongClickDelegate implements View.OnClickListener {
    final MultiUserAdapter.UserViewHolder holder;

    ItemLongClickDelegate(MultiUserAdapter.UserViewHolder userViewHolder) {
        this.holder = userViewHolder;
    }

    @Override
    public final void onClick(View view) {
        this.holder.getNextIcon().performClick();
    }
}
