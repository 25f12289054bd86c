/* Stand-in for the Play Core library (not served by any registry here): the store's in-app review service is not available, so every review flow answers that it is not. */
package com.google.android.play.core.review;

import android.app.Activity;

import com.google.android.play.core.tasks.Task;

public final class ReviewManager {
    static final String NOT_AVAILABLE = "The in-app review flow is not available here";

    public Task<ReviewInfo> requestReviewFlow() {
        return Task.failed(new UnsupportedOperationException(NOT_AVAILABLE));
    }

    public Task<Void> launchReviewFlow(Activity activity, ReviewInfo info) {
        return Task.failed(new UnsupportedOperationException(NOT_AVAILABLE));
    }
}
