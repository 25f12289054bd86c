/*
 * Lists the season names on a series detail screen and highlights the season chosen at
 * construction. A tap first tells SeriesDetailActivity to select that season, with false as the
 * second argument, and then fires RefreshCallback.onComplete. Because of that order, the callback
 * runs after the activity has handled the selection. This adapter never changes selectedSeason, so
 * a tap does not move the highlight by itself.
 */
package app.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.listener.RefreshCallback;

import com.tvonteams.mediadev.R;
import com.zenvizo.xtreamproiptv.activities.SeriesDetailActivity;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SeasonAdapter extends RecyclerView.Adapter<SeasonAdapter.SeasonHolder> {
    @NotNull
    private final SeriesDetailActivity activity;
    /**
     * May be null; getItemCount then reports zero, so binding never indexes into it.
     */
    private final ArrayList<String> seasons;
    /**
     * Compared with each season at bind time, ignoring case; null is treated as an empty string.
     */
    @Nullable
    private String selectedSeason;
    @NotNull
    private RefreshCallback callback;

    public SeasonAdapter(@Nullable ArrayList<String> seasons, @Nullable String selectedSeason, @NotNull SeriesDetailActivity activity, @NotNull RefreshCallback callback) {
        this.seasons = seasons;
        this.selectedSeason = selectedSeason;
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public int getItemCount() {
        ArrayList<String> list = this.seasons;
        return list != null ? list.size() : 0;
    }

    @NotNull
    public final SeriesDetailActivity getActivity() {
        return this.activity;
    }

    @NotNull
    public final RefreshCallback getCallback() {
        return this.callback;
    }

    @Override
    public void onBindViewHolder(@NotNull SeasonAdapter.SeasonHolder holder, int i) {
        holder.getTitleView().setText(this.seasons.get(i));
        // The row and its title get identical handlers, and each one reads the season at the
        // position i captured when the row was bound.
        holder.getOuterLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                SeasonAdapter.this.getActivity().selectSeason(SeasonAdapter.this.seasons.get(i), false);
                SeasonAdapter.this.getCallback().onComplete();
            }
        });
        holder.getTitleView().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                SeasonAdapter.this.getActivity().selectSeason(SeasonAdapter.this.seasons.get(i), false);
                SeasonAdapter.this.getCallback().onComplete();
            }
        });
        String season = this.seasons.get(i);
        // A null or empty season name is never highlighted, even when selectedSeason is also
        // empty, because isEmpty short-circuits the comparison.
        boolean isEmpty;
        if (season != null) {
            if (season.length() == 0) {
                isEmpty = true;
            } else {
                isEmpty = false;
            }
        } else {
            isEmpty = true;
        }

        // Example: with seasons "Season 1" and "Season 2" and selectedSeason "season 2", the
        // second row gets 22 sp accent text and focus, and the first row gets 16 sp white text.
        if (isEmpty || !kotlin.text.StringsKt.equals(season, this.selectedSeason != null ? this.selectedSeason : "", true)) {
            // Colour and size are set on both branches because a reused holder may still carry the
            // highlighted styling from another season.
            holder.getTitleView().setTextColor(ContextCompat.getColor(this.activity, R.color.colorWhite));
            holder.getTitleView().setTextSize(16.0F);
        } else {
            holder.getTitleView().setTextSize(22.0F);
            // Moves focus to the highlighted row each time it is bound.
            holder.getOuterLayout().requestFocus();
            holder.getTitleView().setTextColor(ContextCompat.getColor(this.activity, R.color.colorAccent));
        }

    }

    @NotNull
    @Override
    public SeasonAdapter.SeasonHolder onCreateViewHolder(@NotNull ViewGroup viewGroup, int i) {
        View inflate = LayoutInflater.from(this.activity).inflate(R.layout.custom_seasoncat, viewGroup, false);
        return new SeasonAdapter.SeasonHolder(inflate);
    }

    public final class SeasonHolder extends RecyclerView.ViewHolder {
        @NotNull
        private final LinearLayout outerLayout;
        @NotNull
        private final TextView titleView;

        public SeasonHolder(View itemView) {
            super(itemView);
            View view = itemView.findViewById(R.id.tv_title);
            this.titleView = (TextView)view;
            view = itemView.findViewById(R.id.ll_outer);
            this.outerLayout = (LinearLayout)view;
        }

        @NotNull
        public final LinearLayout getOuterLayout() {
            return this.outerLayout;
        }

        @NotNull
        public final TextView getTitleView() {
            return this.titleView;
        }
    }
}
