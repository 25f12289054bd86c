/* Stand-in for the Play Core library (not served by any registry here): the store's in-app review service is not available, so every review flow answers that it is not. */
package com.google.android.play.core.review;

import android.content.Context;

public final class ReviewManagerFactory {
    private ReviewManagerFactory() {
    }

    public static ReviewManager create(Context context) {
        return new ReviewManager();
    }
}
