/*
 * Binds a list of EpisodeSeasonModel items to rows that show title, duration, release date, plot
 * and an image, and hides each field that is empty. Each row's image is the episode's own URL when
 * AppUtils.isValidUrl accepts it, else a random pick from the poster list, else a placeholder
 * drawable. A tap on the row's outer layout, inner layout or play area goes through castOrPlay.
 * That handler shows a cast menu when a connected cast session exists and otherwise plays the
 * episode on the device, passing the whole episode list along with the tapped episode. A long
 * press on the same views goes through playLocally, which opens the play menu instead.
 */
package app.ui.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.SessionManager;
import com.tvonteams.mediadev.R;
import com.zenvizo.xtreamproiptv.models.EpisodeSeasonModel;
import com.zenvizo.xtreamproiptv.utils.AppUtils;
import com.zenvizo.xtreamproiptv.utils.StreamMenuUtils;
import com.zenvizo.xtreamproiptv.utils.StreamUtils;

import app.database.AppPreferences;

import java.util.ArrayList;
import java.util.Random;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class EpisodeAdapter extends RecyclerView.Adapter<EpisodeAdapter.EpisodeViewHolder> {
   private final Context context;
   @NotNull
   private ArrayList<EpisodeSeasonModel> episodes;
   @Nullable
   private ArrayList<String> posterUrls;

   /**
    * Stores the caller's lists as given, without copying, so later changes the caller makes to
    * them are seen here.
    */
   public EpisodeAdapter(@NotNull ArrayList<EpisodeSeasonModel> episodeList, @NotNull Context context, @Nullable ArrayList<String> posterUrls) {
      super();
      this.episodes = episodeList;
      this.context = context;
      this.posterUrls = posterUrls;
   }

   /**
    * Does nothing unless AppUtils.checkAppIntegrity() and AppPreferences.instance.isActive() are
    * both true. On tablets the cast lookup is skipped entirely and the episode plays on the
    * device. On other devices it asks the shared CastContext for the current session first.
    */
   private final void castOrPlay(View view, EpisodeSeasonModel episode) {
      if (AppUtils.checkAppIntegrity()) {
         if (AppPreferences.instance.isActive()) {
            if (!AppUtils.isTablet(this.context)) {
               // Any exception from the cast lookup or the cast menu is caught below, logged, and
               // then followed by device playback.
               try {
                  CastContext castContext = CastContext.getSharedInstance(this.context);
                  SessionManager sessionManager = castContext.getSessionManager();
                  com.google.android.gms.cast.framework.CastSession session = sessionManager.getCurrentCastSession();
                  // A missing session and a session that is not connected are handled alike; the
                  // return keeps the fall-through call below from starting playback a second time.
                  if (session == null || !session.isConnected()) {
                     StreamUtils.playEpisode(this.context, episode, this.episodes);
                     return;
                  }

                  // A poster is picked at random on every tap, so two casts of the same episode
                  // may carry different artwork; it stays null when the list is null or empty.
                  String poster = null;
                  if (this.posterUrls != null && !this.posterUrls.isEmpty()) {
                     Random random = new Random();
                     poster = this.posterUrls.get(random.nextInt(this.posterUrls.size()));
                  }

                  // The tapped view anchors the menu; the return skips the device playback after
                  // the try block.
                  StreamMenuUtils.showEpisodeCastMenu(this.context, view, episode, this.episodes, session, poster);
                  return;
               } catch (Exception e) {
                  e.printStackTrace();
                  Log.e("df", "" + e);
               }
            }

            // No cast session available (or casting failed): play on this device
            StreamUtils.playEpisode(this.context, episode, this.episodes);
         }
      }

   }

   /**
    * Uses the same two gates as castOrPlay. The menu is always anchored to the row's
    * oneOuterLayout, whichever view was long-pressed, and unlike castOrPlay it is not given the
    * episode list.
    */
   private final void playLocally(EpisodeViewHolder holder, EpisodeSeasonModel episode) {
      if (AppUtils.checkAppIntegrity()) {
         if (AppPreferences.instance.isActive()) {
            Context context = this.context;
            LinearLayout layout = holder.getOneOuterLayout();
            String poster = null;
            if (this.posterUrls != null && !this.posterUrls.isEmpty()) {
               Random random = new Random();
               poster = this.posterUrls.get(random.nextInt(this.posterUrls.size()));
            }

            StreamMenuUtils.showEpisodePlayMenu(context, layout, episode, poster, "series", null);
         }
      }

   }

   /**
    * Static forwarders that let the anonymous listeners in onBindViewHolder reach the private
    * handlers; they add no logic of their own.
    */
   public static final void castOrPlayFrom(EpisodeAdapter adapter, View view, EpisodeSeasonModel episode) {
      adapter.castOrPlay(view, episode);
   }

   public static final void playLocallyFrom(EpisodeAdapter adapter, EpisodeViewHolder holder, EpisodeSeasonModel episode) {
      adapter.playLocally(holder, episode);
   }

   @Override
   @NotNull
   public EpisodeViewHolder onCreateViewHolder(@NotNull ViewGroup viewGroup, int viewType) {
      // attachToRoot is false so RecyclerView, not the inflater, adds the row to the parent, while
      // passing the parent still lets the row's layout params resolve against it.
      View view = LayoutInflater.from(this.context).inflate(R.layout.custom_episode_view_adapter, viewGroup, false);
      return new EpisodeViewHolder(view);
   }

   @Override
   public int getItemCount() {
      return this.episodes.size();
   }

   @Override
   public void onBindViewHolder(@NotNull final EpisodeViewHolder holder, int position) {
      // Every field below is set in both branches, either made visible with text or set to GONE,
      // because a recycled holder still carries the previous episode's text and visibility.
      final EpisodeSeasonModel episode = this.episodes.get(position);
      CharSequence title = episode.getTitle();
      if (title != null && title.length() != 0) {
         holder.getTitleView().setVisibility(View.VISIBLE);
         holder.getTitleView().setText(title);
      } else {
         holder.getTitleView().setVisibility(View.GONE);
      }

      String duration = episode.getDuration();
      if (duration != null && duration.length() != 0) {
         holder.getDurationView().setVisibility(View.VISIBLE);
         TextView durationView;
         String durationText;
         // Tablets show the raw duration; other devices prefix the R.string.duration text and a
         // space, so a duration of "45:00" becomes that label followed by " 45:00".
         if (AppUtils.isTablet(this.context)) {
            durationView = holder.getDurationView();
            durationText = String.valueOf(duration);
         } else {
            durationView = holder.getDurationView();
            durationText = this.context.getString(R.string.duration) + " " + duration;
         }

         durationView.setText(durationText);
      } else {
         holder.getDurationView().setVisibility(View.GONE);
      }

      String releaseDate = episode.getReleaseDate();
      if (releaseDate != null && releaseDate.length() != 0) {
         holder.getReleaseDateView().setVisibility(View.VISIBLE);
         holder.getReleaseDateView().setText(this.context.getString(R.string.release_date) + " " + releaseDate);
      } else {
         holder.getReleaseDateView().setVisibility(View.GONE);
      }

      String movieImage = episode.getMovieImage();
      // Stays empty when neither the episode image nor a poster can be used, which selects the
      // placeholder branch further down.
      String imageUrl = "";
      // A null image is treated exactly like an empty string.
      if (movieImage == null) {
         movieImage = "";
      }

      // A non-empty valid URL is used as is; an invalid or empty one is replaced by a random
      // poster when the list has entries; in every other case imageUrl remains empty.
      if (movieImage.length() != 0) {
         if (!AppUtils.isValidUrl(movieImage)) {
            // Invalid image: fall back to a random poster if any
            if (this.posterUrls != null && !this.posterUrls.isEmpty()) {
               Random random = new Random();
               imageUrl = this.posterUrls.get(random.nextInt(this.posterUrls.size()));
            }
         } else {
            imageUrl = movieImage;
         }
      } else if (this.posterUrls != null && !this.posterUrls.isEmpty()) {
         Random random = new Random();
         imageUrl = this.posterUrls.get(random.nextInt(this.posterUrls.size()));
      }

      if (imageUrl != null && imageUrl.length() != 0) {
         // Loads the image as a bitmap, shows a thumbnail at 10% of full size first, and keeps the
         // decoded, transformed result in the disk cache.
         com.bumptech.glide.BitmapTypeRequest<String> request = com.bumptech.glide.Glide.with(this.context).load(imageUrl).asBitmap();
         request.thumbnail(0.1F);
         request.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.RESULT);
         request.into(holder.getImageView());
      } else {
         // Clearing cancels any load still pending from the holder's previous episode, so that
         // load cannot land on top of the placeholder set next.
         com.bumptech.glide.Glide.clear(holder.getImageView());
         holder.getImageView().setImageResource(R.drawable.movie_placeholder);
      }

      // Three overlapping views get the same tap handler, so a tap anywhere in the row reaches
      // castOrPlay with the touched view as the menu anchor.
      holder.getOuterLayout().setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View it) {
            EpisodeAdapter.castOrPlayFrom(EpisodeAdapter.this, it, episode);
         }
      });
      holder.getOneOuterLayout().setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View it) {
            EpisodeAdapter.castOrPlayFrom(EpisodeAdapter.this, it, episode);
         }
      });
      holder.getPlayLayout().setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View it) {
            EpisodeAdapter.castOrPlayFrom(EpisodeAdapter.this, it, episode);
         }
      });
      // Each long-press handler returns true to consume the event, so the tap handler on the same
      // view does not also fire after the long press.
      holder.getPlayLayout().setOnLongClickListener(new View.OnLongClickListener() {
         @Override
         public final boolean onLongClick(View it) {
            EpisodeAdapter.playLocallyFrom(EpisodeAdapter.this, holder, episode);
            return true;
         }
      });
      holder.getOneOuterLayout().setOnLongClickListener(new View.OnLongClickListener() {
         @Override
         public final boolean onLongClick(View it) {
            EpisodeAdapter.playLocallyFrom(EpisodeAdapter.this, holder, episode);
            return true;
         }
      });
      holder.getOuterLayout().setOnLongClickListener(new View.OnLongClickListener() {
         @Override
         public final boolean onLongClick(View it) {
            EpisodeAdapter.playLocallyFrom(EpisodeAdapter.this, holder, episode);
            return true;
         }
      });
      String plot = episode.getPlot();
      // A plot equal to "N/A" in any letter case counts as absent; the container and the text view
      // are toggled together so no empty plot frame stays visible.
      if (plot != null && plot.length() != 0 && !kotlin.text.StringsKt.equals(plot, "N/A", true)) {
         holder.getPlotLayout().setVisibility(View.VISIBLE);
         holder.getPlotView().setVisibility(View.VISIBLE);
         holder.getPlotView().setText(plot);
      } else {
         holder.getPlotView().setVisibility(View.GONE);
         holder.getPlotLayout().setVisibility(View.GONE);
      }

   }

   /**
    * Resolves the row's child views once per inflated row so that each bind can reuse them without
    * repeating findViewById.
    */
   public final class EpisodeViewHolder extends RecyclerView.ViewHolder {
      @NotNull
      private ImageView imageView;
      @NotNull
      private RelativeLayout outerLayout;
      @NotNull
      private RelativeLayout playLayout;
      @NotNull
      private TextView durationView;
      @NotNull
      private TextView plotView;
      @NotNull
      private TextView releaseDateView;
      @NotNull
      private TextView titleView;
      @NotNull
      private LinearLayout plotLayout;
      @NotNull
      private LinearLayout oneOuterLayout;

      public EpisodeViewHolder(@NotNull View itemView) {
         // Each cast must match the widget type in custom_episode_view_adapter or construction
         // throws ClassCastException; an id missing from the layout leaves its field null despite
         // the annotation.
         super(itemView);
         View view = itemView.findViewById(R.id.tv_title);
         this.titleView = (TextView)view;
         view = itemView.findViewById(R.id.tv_episode_duration);
         this.durationView = (TextView)view;
         view = itemView.findViewById(R.id.tv_plot);
         this.plotView = (TextView)view;
         view = itemView.findViewById(R.id.tv_episode_release_date);
         this.releaseDateView = (TextView)view;
         view = itemView.findViewById(R.id.img);
         this.imageView = (ImageView)view;
         view = itemView.findViewById(R.id.rl_outer);
         this.outerLayout = (RelativeLayout)view;
         view = itemView.findViewById(R.id.ll_plot);
         this.plotLayout = (LinearLayout)view;
         view = itemView.findViewById(R.id.ll_one_outer);
         this.oneOuterLayout = (LinearLayout)view;
         view = itemView.findViewById(R.id.rl_play);
         this.playLayout = (RelativeLayout)view;
      }

      @NotNull
      public final ImageView getImageView() {
         return this.imageView;
      }

      @NotNull
      public final LinearLayout getOneOuterLayout() {
         return this.oneOuterLayout;
      }

      @NotNull
      public final LinearLayout getPlotLayout() {
         return this.plotLayout;
      }

      @NotNull
      public final RelativeLayout getOuterLayout() {
         return this.outerLayout;
      }

      @NotNull
      public final RelativeLayout getPlayLayout() {
         return this.playLayout;
      }

      @NotNull
      public final TextView getDurationView() {
         return this.durationView;
      }

      @NotNull
      public final TextView getReleaseDateView() {
         return this.releaseDateView;
      }

      @NotNull
      public final TextView getPlotView() {
         return this.plotView;
      }

      @NotNull
      public final TextView getTitleView() {
         return this.titleView;
      }
   }
}
