/*
 * Hides a Picasso load's progress spinner when the request ends, on success and on failure alike,
 * and skips the spinner if it is null.
 */
package app.ui.adapters;

import android.view.View;
import android.widget.ProgressBar;

public final class ImageLoadCallback implements com.squareup.picasso.Callback {
    final ProgressBar progressBar;

    ImageLoadCallback(ProgressBar progressBar1) {
        this.progressBar = progressBar1;
    }

    @Override
    public void onSuccess() {
        if (this.progressBar != null) {
            this.progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Failure hides the spinner too, so a broken image URL does not leave it visible.
     */
    @Override
    public void onError() {
        if (this.progressBar != null) {
            this.progressBar.setVisibility(View.GONE);
        }
    }
}
