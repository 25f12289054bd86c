/*
 * Provides one shared click listener whose onClick ignores every click, so a view takes taps
 * without reacting to them.
 */
package com.zenvizo.xtreamproiptv.activities;

import android.view.View;

// Click listener that does nothing.
final class NoOpClickListener implements View.OnClickListener {
    public static final NoOpClickListener INSTANCE = new NoOpClickListener();

    NoOpClickListener() {
    }

    @Override
    public final void onClick(View view) {
    }
}
