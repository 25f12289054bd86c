/*
 * Shows a list of strings as tappable labels, each formatted for display through
 * DateUtils.formatDateDisplay. A tap reports the raw, unformatted string of that row to the
 * StringCallback through onSearch. The row whose string equals selectedTitle, ignoring case, is
 * drawn at a larger text size to mark it as selected.
 */
package app.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tvonteams.mediadev.R;
import com.zenvizo.xtreamproiptv.utils.DateUtils;

import app.listener.StringCallback;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public final class SeasonCategoryAdapter
        extends RecyclerView.Adapter<SeasonCategoryAdapter.SeasonCategoryViewHolder> {
    private Context context;
    /**
     * Compared case-insensitively with each item on every bind to decide which row is enlarged.
     */
    private String selectedTitle;
    private final ArrayList<String> items;
    private final StringCallback callBack;

    public SeasonCategoryAdapter(ArrayList<String> items, Context context, String selectedTitle, StringCallback callBack) {
        this.items = items;
        this.context = context;
        this.selectedTitle = selectedTitle;
        this.callBack = callBack;
    }

    public final StringCallback getCallBack() {
        return this.callBack;
    }

    @Override
    @NotNull
    public SeasonCategoryViewHolder onCreateViewHolder(@NotNull ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(this.context).inflate(R.layout.custom_seasoncat, viewGroup, false);
        return new SeasonCategoryViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter shows no rows instead of throwing.
        return this.items != null ? this.items.size() : 0;
    }

    @Override
    public void onBindViewHolder(@NotNull SeasonCategoryViewHolder holder, int position) {
        final String item = this.items != null ? this.items.get(position) : null;
        // The label shows the formatted text, but the taps below send the unformatted item, so the
        // callback receives the value as it is stored in items.
        holder.getTitleView().setText(DateUtils.formatDateDisplay(item == null ? "" : item));
        // Taps on the container and on the title both send the same item, with a null item sent as
        // an empty string.
        holder.getOuterLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                SeasonCategoryAdapter.this.getCallBack().onSearch(item == null ? "" : item);
            }
        });
        holder.getTitleView().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                SeasonCategoryAdapter.this.getCallBack().onSearch(item == null ? "" : item);
            }
        });
        // Text size is set in every branch because recycled holders keep the size from their last
        // bind. With selectedTitle "Season 2", an item "season 2" gets 22sp and "Season 3" gets
        // 16sp. An empty item never matches, even when selectedTitle is also empty.
        if (item == null || item.length() == 0) {
            holder.getTitleView().setTextSize(16F);
        } else if (kotlin.text.StringsKt.equals(item, selectedTitle, true)) {
            holder.getTitleView().setTextSize(22F);
        } else {
            holder.getTitleView().setTextSize(16F);
        }
    }

    /**
     * Finds the title and container views once per inflated custom_seasoncat row; each cast must
     * match the widget type in that layout.
     */
    public final class SeasonCategoryViewHolder extends RecyclerView.ViewHolder {
        @NotNull
        private final TextView titleView;
        @NotNull
        private final LinearLayout outerLayout;

        public SeasonCategoryViewHolder(@NotNull View itemView) {
            super(itemView);

            View view = itemView.findViewById(R.id.tv_title);
            titleView = (TextView) view;
            View outerView = itemView.findViewById(R.id.ll_outer);
            outerLayout = (LinearLayout) outerView;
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
