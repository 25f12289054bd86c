/*
 * Reports an episode load as a possibly null EpisodeSeasonModel list or a possibly null error
 * string.
 */
package app.listener;

import com.zenvizo.xtreamproiptv.models.EpisodeSeasonModel;

import java.util.ArrayList;

import org.jetbrains.annotations.Nullable;

public interface EpisodeListCallback {
    void onEpisodesLoaded(@Nullable ArrayList<EpisodeSeasonModel> episodes);
    void onEpisodeError(@Nullable String error);
}
