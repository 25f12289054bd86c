/*
 * Decodes image bytes into a Bitmap reduced by a power-of-two factor so it is no larger than
 * needed for a target size. decodeSampledBitmap reads only the bounds first, passes them to
 * calculateInSampleSize, then decodes again with that factor.
 */
package app.media.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class BitmapSampler {
    public static final BitmapSampler instance = new BitmapSampler();

    private BitmapSampler() {
    }

    /**
     * The factor doubles while half the image size divided by it still exceeds both targets.
     * Example: a 4000x3000 image with a 1000x750 target has halves 2000 and 1500, so the factor
     * becomes 2; then 1500/2 = 750 is not above 750, and 2 is returned. An image within both
     * limits returns 1.
     */
    private final int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            int halfHeight = height / 2;
            int halfWidth = width / 2;
            while (halfHeight / inSampleSize > reqHeight && halfWidth / inSampleSize > reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    @NotNull
    public final Bitmap decodeSampledBitmap(@NotNull byte[] data, int reqWidth, int reqHeight) {
        Intrinsics.checkNotNullParameter(data, "data");

        // Decode bounds to calculate sample size
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

        // Decode the bitmap with the calculated sample size
        options.inJustDecodeBounds = false;
        Bitmap res = BitmapFactory.decodeByteArray(data, 0, data.length, options);
        // Bytes that cannot be decoded make the full decode return null, and this check then
        // throws instead of returning it.
        Intrinsics.checkNotNullExpressionValue(res, "BitmapFactory.decodeByte…a, 0, data.size, options)");
        return res;
    }
}
