/*
 * Supplies the Cast framework's configuration: sessions target the default media receiver, and no
 * extra session providers are added.
 */
package com.zenvizo.xtreamproiptv.utils.chromecast;

import android.content.Context;

import com.google.android.gms.cast.CastMediaControlIntent;
import com.google.android.gms.cast.framework.CastOptions;
import com.google.android.gms.cast.framework.OptionsProvider;
import com.google.android.gms.cast.framework.SessionProvider;

import java.util.List;

/** The Cast options that CastContext.getSharedInstance reads (manifest meta-data): the default media receiver. */
public final class CastOptionsProvider implements OptionsProvider {
    @Override
    public CastOptions getCastOptions(Context context) {
        // The default receiver plays plain media URLs, with no custom receiver app.
        return new CastOptions.Builder()
                .setReceiverApplicationId(CastMediaControlIntent.DEFAULT_MEDIA_RECEIVER_APPLICATION_ID)
                .build();
    }

    @Override
    public List<SessionProvider> getAdditionalSessionProviders(Context context) {
        // Null adds no session providers beyond the Cast one.
        return null;
    }
}
