/*
 * RecyclerView adapter that shows catch-up programme entries from a list of CategoryItem. Each row
 * shows a Base64-decoded title and description and a start-end time range converted from UTC. Rows
 * with empty fields hide the matching view. Tapping the card forwards the program to
 * OnProgramClickListener, and a long press opens the VOD play menu for streamId. The outer
 * container relays its own clicks to the card, so both areas behave alike.
 */
package app.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.tvonteams.mediadev.R;
import com.zenvizo.xtreamproiptv.models.CategoryItem;
import com.zenvizo.xtreamproiptv.utils.AppUtils;
import com.zenvizo.xtreamproiptv.utils.DateUtils;
import com.zenvizo.xtreamproiptv.utils.StreamMenuUtils;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

/**
 * The list is stored by reference, so any change made to it later must be followed by the matching
 * RecyclerView notify call before the rows reflect it.
 */
public final class CatchUpProgramAdapter extends RecyclerView.Adapter<CatchUpProgramAdapter.CatchUpViewHolder> {

    @NotNull
    private final Context context;
    @NotNull
    private final String streamId;
    @NotNull
    private final ArrayList<CategoryItem> programs;
    @NotNull
    private final OnProgramClickListener callback;

    /**
     * Receives the program bound to the card that was tapped.
     */
    public interface OnProgramClickListener {
        void onProgramSelected(@NotNull CategoryItem program);
    }

    /**
     * Looks up the row's views once when the row is inflated, so binding only sets text,
     * visibility and listeners.
     */
    public static final class CatchUpViewHolder extends RecyclerView.ViewHolder {
        private final TextView titleView;
        private final TextView timeView;
        private final TextView descriptionView;
        private final CardView cardView;
        private final LinearLayout container;

        public CatchUpViewHolder(@NotNull View itemView) {
            super(itemView);
            this.titleView = (TextView) itemView.findViewById(R.id.tvTitle);
            this.timeView = (TextView) itemView.findViewById(R.id.tvTime);
            this.descriptionView = (TextView) itemView.findViewById(R.id.tvDescription);
            ImageView nextView = (ImageView) itemView.findViewById(R.id.ivNext);
            this.cardView = (CardView) itemView.findViewById(R.id.card_outer);
            this.container = (LinearLayout) itemView.findViewById(R.id.ll_outer);
        }

        public final CardView getCardView() {
            return this.cardView;
        }

        public final LinearLayout getContainer() {
            return this.container;
        }

        public final TextView getDescriptionView() {
            return this.descriptionView;
        }

        public final TextView getTimeView() {
            return this.timeView;
        }

        public final TextView getTitleView() {
            return this.titleView;
        }
    }

    public CatchUpProgramAdapter(@NotNull Context context, @NotNull String streamId, @NotNull ArrayList<CategoryItem> list, @NotNull OnProgramClickListener callBack) {
        this.context = context;
        this.streamId = streamId;
        this.programs = list;
        this.callback = callBack;
    }

    @Override
    public int getItemCount() {
        return this.programs.size();
    }

    @NotNull
    public final OnProgramClickListener getCallback() {
        return this.callback;
    }

    @NotNull
    public final Context getContext() {
        return this.context;
    }

    @NotNull
    public final String getStreamId() {
        return this.streamId;
    }

    @Override
    public void onBindViewHolder(@NotNull final CatchUpViewHolder holder, int position) {
        // program is final so the listeners below can capture it. Each bind replaces the
        // listeners, so a recycled holder never keeps the previous row's program.
        Object obj = this.programs.get(position);
        final CategoryItem program = (CategoryItem) obj;
        TextView titleView = holder.getTitleView();
        CharSequence title = program.getTitle();
        boolean descriptionEmpty = false;
        // A null or empty title is shown as an empty string. Any other title is passed through
        // AppUtils.decodeBase64Text first.
        if ((title == null || title.length() == 0)) {
            title = "";
        } else {
            String encodedTitle = program.getTitle();
            if (encodedTitle == null) {
                encodedTitle = "";
            }
            title = AppUtils.decodeBase64Text(encodedTitle);
        }
        titleView.setText(title);
        TextView descriptionView = holder.getDescriptionView();
        CharSequence description = program.getDescription();
        // Visibility is set in both branches because holders are recycled. A row that hid its
        // description must be made visible again when rebound to a program that has one.
        if (description == null || description.length() == 0) {
            descriptionEmpty = true;
        }
        if (!descriptionEmpty) {
            TextView descView = holder.getDescriptionView();
            descView.setVisibility(View.VISIBLE);
            String encodedDescription = program.getDescription();
            if (encodedDescription == null) {
                encodedDescription = "";
            }
            description = AppUtils.decodeBase64Text(encodedDescription);
        } else {
            TextView descView = holder.getDescriptionView();
            descView.setVisibility(View.GONE);
            description = "";
        }
        descriptionView.setText(description);
        String startTimeStr = program.getStart();
        String endTimeStr = program.getEnd();
        boolean startEmpty = startTimeStr == null || startTimeStr.length() == 0;
        boolean endEmpty = endTimeStr == null || endTimeStr.length() == 0;
        // The time row appears only when both start and end are non-empty. For example, a start
        // value with an empty end hides it.
        if (startEmpty || endEmpty) {
            TextView timeView = holder.getTimeView();
            timeView.setVisibility(View.GONE);
        } else {
            // Both timestamps are parsed from UTC into local epoch millis, then each is formatted
            // and the two are joined by a hyphen.
            long startMillis = DateUtils.parseUtcToLocalMillis(startTimeStr);
            long endMillis = DateUtils.parseUtcToLocalMillis(endTimeStr);
            TextView timeView = holder.getTimeView();
            if (timeView != null) {
                timeView.setVisibility(View.VISIBLE);
                timeView.setText(DateUtils.formatTimestamp(startMillis) + "-" + DateUtils.formatTimestamp(endMillis));
            }
        }
        // A tap hands the bound program to the callback supplied at construction.
        holder.getCardView().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                getCallback().onProgramSelected(program);
            }
        });
        // Returning true consumes the long press, so no click fires after the menu opens.
        holder.getCardView().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public final boolean onLongClick(View it) {
                Context context = getContext();
                StreamMenuUtils.showVodPlayMenu(context, it, program, getStreamId());
                return true;
            }
        });
        // The container relays taps to the card with performClick, so the card's listener handles
        // both areas.
        holder.getContainer().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                holder.getCardView().performClick();
            }
        });
        // Relays a long press on the container to the card's long-click listener and consumes the
        // event.
        holder.getContainer().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public final boolean onLongClick(View it) {
                holder.getCardView().performLongClick();
                return true;
            }
        });
    }

    @Override
    @NotNull
    public CatchUpViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(this.context).inflate(R.layout.catch_up_adapter_layout, parent, false);
        return new CatchUpViewHolder(view);
    }
}
