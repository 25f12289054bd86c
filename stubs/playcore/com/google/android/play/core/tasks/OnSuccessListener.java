/* Stand-in for the Play Core library (not served by any registry here): the store's in-app review service is not available, so every review flow answers that it is not. */
package com.google.android.play.core.tasks;

public interface OnSuccessListener<T> {
    void onSuccess(T result);
}
