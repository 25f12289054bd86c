/*
 * Builds the start screen that sends the user on to other screens. onCreate sets the window flags
 * and theme, inflates the layout, then wires click and focus listeners onto its buttons. Every
 * button is fetched through findCachedView, which stores findViewById results per id in a map
 * created on first use, so click setup and focus setup share the same lookups. Three buttons start
 * M3uLoginActivity, LoginActivity or the player's MainActivity, one gets a listener that does
 * nothing, and the VPN button is hidden. Full-screen mode is reapplied on resume and on
 * configuration changes, using the current orientation.
 */
package com.zenvizo.xtreamproiptv.activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import app.resources3.ResourceIds;

import com.tvonteams.mediadev.R;
import com.zenvizo.xtreamproiptv.ndplayer.activities.MainActivity;
import com.zenvizo.xtreamproiptv.utils.AppUtils;
import com.zenvizo.xtreamproiptv.utils.ButtonFocusListener;
import com.zenvizo.xtreamproiptv.utils.ThemeHelper;

import java.util.HashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class WelcomeActivity extends AppCompatActivity {
    /**
     * Maps a view id to the view found for it; the map is created on the first lookup, not here.
     */
    private HashMap viewCache;

    /**
     * Builds a ButtonFocusListener from each button and this activity and attaches it to each of
     * the four buttons, skipping any that are absent; this includes the VPN button that
     * setupClickListeners hides.
     */
    private final void setupFocusListeners() {
        Button playlistUrlButton = (Button) findCachedView(ResourceIds.tv_load_your_playlist_url);
        if (playlistUrlButton != null) {
            playlistUrlButton.setOnFocusChangeListener(new ButtonFocusListener(playlistUrlButton, this));
        }
        Button xtreamLoginButton = (Button) findCachedView(ResourceIds.tv_login_with_xtreamcode_api);
        if (xtreamLoginButton != null) {
            xtreamLoginButton.setOnFocusChangeListener(new ButtonFocusListener(xtreamLoginButton, this));
        }
        Button localMediaButton = (Button) findCachedView(ResourceIds.tv_local_media);
        if (localMediaButton != null) {
            localMediaButton.setOnFocusChangeListener(new ButtonFocusListener(localMediaButton, this));
        }
        Button vpnButton = (Button) findCachedView(ResourceIds.buttonVpn);
        if (vpnButton != null) {
            vpnButton.setOnFocusChangeListener(new ButtonFocusListener(vpnButton, this));
        }
    }

    // Looks up a view by id once and caches it for later calls.
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        // A cached null counts as a miss, so an id absent from the layout is searched again on
        // every call instead of staying null.
        View view = (View) this.viewCache.get(Integer.valueOf(id));
        if (view == null) {
            view = findViewById(id);
            this.viewCache.put(Integer.valueOf(id), view);
        }
        return view;
    }

    public final void setupClickListeners() {
        Button playlistUrlButton = (Button) findCachedView(ResourceIds.tv_load_your_playlist_url);
        if (playlistUrlButton != null) {
            playlistUrlButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public final void onClick(View view) {
                    Intent intent = new Intent(WelcomeActivity.this, M3uLoginActivity.class);
                    WelcomeActivity.this.startActivity(intent);
                }
            });
        }
        Button xtreamLoginButton = (Button) findCachedView(ResourceIds.tv_login_with_xtreamcode_api);
        if (xtreamLoginButton != null) {
            xtreamLoginButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public final void onClick(View view) {
                    Intent intent = new Intent(WelcomeActivity.this, LoginActivity.class);
                    WelcomeActivity.this.startActivity(intent);
                }
            });
        }
        Button localMediaButton = (Button) findCachedView(ResourceIds.tv_local_media);
        if (localMediaButton != null) {
            localMediaButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    WelcomeActivity.this.startActivity(new Intent(WelcomeActivity.this, MainActivity.class));
                }
            });
        }
        // This button keeps a listener, so it still takes clicks, but the shared NoOpClickListener
        // makes them do nothing.
        Button panelM3uButton = (Button) findCachedView(ResourceIds.tv_Login_with_panel_m3u);
        if (panelM3uButton != null) {
            panelM3uButton.setOnClickListener(NoOpClickListener.INSTANCE);
        }
        // The VPN button is always hidden.
        Button vpnButton = (Button) findCachedView(ResourceIds.buttonVpn);
        if (vpnButton != null) {
            vpnButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onConfigurationChanged(@NotNull Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Reapplies full-screen mode for the orientation carried by the configuration this
        // callback delivers.
        AppUtils.setFullScreen(configuration.orientation, this);
    }

    @Override
    protected void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);

        // Lets the window lay out beyond its normal bounds; this is set before the content view is
        // attached.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        ThemeHelper.applyTheme(this);
        setContentView(R.layout.activity_welcome);
        // Both setup calls come after setContentView because findCachedView relies on
        // findViewById, which finds none of these buttons before the layout is inflated.
        setupClickListeners();
        setupFocusListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reads the orientation from resources because onResume gets no configuration argument, so
        // coming back to this screen restores full-screen mode.
        Resources resources = getResources();
        AppUtils.setFullScreen(resources.getConfiguration().orientation, this);
    }
}
