/*
 * Two static lookups a resource request handler uses in order: getResources picks the Resources to
 * read from, then getResourceId finds the numeric id within those Resources. When the request
 * already has a resourceId, or has no URI, both lookups fall back to the app's own Resources and
 * that id. A URI that cannot be resolved is reported as FileNotFoundException.
 */
package app.image.resource;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;

import com.squareup.picasso.Request;

import java.io.FileNotFoundException;
import java.util.List;

/** Resolves the Resources and resource id a Picasso Request names (resource id, or android.resource://pkg/type/name or /id). */
final class HandlerUtils {
    private HandlerUtils() {}

    static Resources getResources(Context context, Request data) throws FileNotFoundException {
        if (data.resourceId != 0 || data.uri == null) return context.getResources();
        try {
            // String.valueOf turns a null authority into the text "null" rather than throwing a
            // NullPointerException.
            return context.getPackageManager().getResourcesForApplication(String.valueOf(data.uri.getAuthority()));
        } catch (PackageManager.NameNotFoundException e) {
            throw new FileNotFoundException("No resources for " + data.uri);
        }
    }

    static int getResourceId(Resources resources, Request data) throws FileNotFoundException {
        if (data.resourceId != 0 || data.uri == null) return data.resourceId;
        List<String> segments = data.uri.getPathSegments();
        try {
            // A single path segment is read as a numeric id, and a non-number falls through to the
            // throw below. Two segments are type then name (for example drawable/icon), looked up
            // in the authority's package. getIdentifier returns 0 when nothing matches, and that 0
            // is returned as is.
            if (segments.size() == 1) return Integer.parseInt(segments.get(0));
            if (segments.size() == 2) return resources.getIdentifier(segments.get(1), segments.get(0), data.uri.getAuthority());
        } catch (NumberFormatException ignored) {
        }
        throw new FileNotFoundException("No resource id in " + data.uri);
    }
}
