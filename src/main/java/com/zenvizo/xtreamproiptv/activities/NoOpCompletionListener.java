/*
 * Shared success listener that ignores its result, so a successful review flow needs no further
 * action.
 */
package com.zenvizo.xtreamproiptv.activities;

import com.google.android.play.core.tasks.OnSuccessListener;

final class NoOpCompletionListener implements OnSuccessListener<Void> {
   public static final NoOpCompletionListener INSTANCE = new NoOpCompletionListener();

   @Override
   public final void onSuccess(Void result) {
   }
}
