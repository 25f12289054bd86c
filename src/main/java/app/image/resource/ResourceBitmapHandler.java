/*
 * Picasso request handler that loads bitmaps from Android app resources. It accepts a request that
 * carries a resource id or an "android.resource" URI. load resolves the Resources and id through
 * HandlerUtils, then decodeBitmap builds the options from the request and decodes the image,
 * reporting it as loaded from disk.
 */
package app.image.resource;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;
import com.squareup.picasso.RequestHandler;

import java.io.FileNotFoundException;

class ResourceBitmapHandler extends RequestHandler {
    private final Context context;

    ResourceBitmapHandler(Context c) {
        context = c;
    }

    /**
     * When MessageHelper.needsBoundsDecode reports true, a first decode fills the options so
     * applySampleSize can set them from the target width and height. The second decode then
     * returns the bitmap.
     */
    private static Bitmap decodeBitmap(Resources r, int r_id, Request opt) {
        final BitmapFactory.Options o = MessageHelper.createOptions(opt);
        if (MessageHelper.needsBoundsDecode(o)) {
            BitmapFactory.decodeResource(r, r_id, o);
            MessageHelper.applySampleSize(opt.targetWidth, opt.targetHeight, o, opt);
        }
        return BitmapFactory.decodeResource(r, r_id, o);
    }

    @Override
    public boolean canHandleRequest(Request opt) {
        // A nonzero resourceId is accepted without looking at the uri.
        if (opt.resourceId != 0) return true;
        return "android.resource".equals(opt.uri.getScheme());
    }

    @Override
    public RequestHandler.Result load(Request opt, int w) throws FileNotFoundException {
        final Resources r = HandlerUtils.getResources(context, opt);
        final int r_id = HandlerUtils.getResourceId(r, opt);
        return new RequestHandler.Result(decodeBitmap(r, r_id, opt), Picasso.LoadedFrom.DISK);
    }
}
