/*
 * Sets up decoding in two passes. createOptions returns options limited to bounds when the request
 * has a target size, and needsBoundsDecode tells the caller to run that first decode.
 * applySampleSize then reads the measured outWidth and outHeight, chooses inSampleSize and turns
 * the options back into a full decode.
 */
package app.image.resource;

import android.graphics.BitmapFactory;

import com.squareup.picasso.Request;

/** Bitmap decode options for a Picasso Request: bounds-only first pass and sample size to the target size. */
final class MessageHelper {
    private MessageHelper() {}

    static BitmapFactory.Options createOptions(Request data) {
        boolean justBounds = data.hasSize();
        // Null means no options are needed, because there is neither a target size nor a preferred
        // config.
        if (!justBounds && data.config == null) return null;
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = justBounds;
        if (data.config != null) o.inPreferredConfig = data.config;
        return o;
    }

    static boolean needsBoundsDecode(BitmapFactory.Options o) {
        return o != null && o.inJustDecodeBounds;
    }

    static void applySampleSize(int reqWidth, int reqHeight, BitmapFactory.Options o, Request data) {
        int sample = 1;
        if (o.outHeight > reqHeight || o.outWidth > reqWidth) {
            int h = reqHeight == 0 ? 0 : (int) Math.floor((float) o.outHeight / reqHeight);
            int w = reqWidth == 0 ? 0 : (int) Math.floor((float) o.outWidth / reqWidth);
            // Example: a 4000x3000 image with a 1000x1000 target gives w=4 and h=3. centerInside
            // takes 4 so both sides fit within the target; otherwise 3 keeps both sides at least
            // the target size. A zero target side makes only the other ratio count.
            sample = reqHeight == 0 ? w : reqWidth == 0 ? h : data.centerInside ? Math.max(h, w) : Math.min(h, w);
        }
        o.inSampleSize = Math.max(1, sample);
        o.inJustDecodeBounds = false;
    }
}
