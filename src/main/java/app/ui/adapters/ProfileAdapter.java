/*
 * Renders profile menu entries as cards with a label and an optional icon, and turns a tap into an
 * index reported through FileIndexCallback. The index sent is the ProfileItem's own stored
 * position, not the row's adapter position, so reordering the list does not change what a row
 * reports. The card and its inner layout both forward taps in the same way.
 */
package app.ui.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.files.listener.FileIndexCallback;

import com.tvonteams.mediadev.R;
import com.zenvizo.xtreamproiptv.models.ProfileItem;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public final class ProfileAdapter extends RecyclerView.Adapter<ProfileAdapter.ProfileHolder> {
    private final ArrayList<ProfileItem> items;
    @NotNull
    private final Context context;
    /**
     * Only assigned in the constructor; the click handlers read it through getCallback when a tap
     * happens.
     */
    @NotNull
    private FileIndexCallback callback;

    public ProfileAdapter(@NotNull Context context, @NotNull ArrayList<ProfileItem> list, @NotNull FileIndexCallback callback) {
        this.context = context;
        this.items = list;
        this.callback = callback;
    }

    @Override
    public int getItemCount() {
        return this.items != null ? this.items.size() : null;
    }

    @NotNull
    public final Context getContext() {
        return this.context;
    }

    @NotNull
    public final FileIndexCallback getCallback() {
        return this.callback;
    }

    @Override
    public void onBindViewHolder(@NotNull ProfileAdapter.ProfileHolder holder, int i) {
        final ProfileItem item = this.items.get(i);
        holder.getTitleView().setText(item.getLabel());
        // The icon is cleared explicitly when absent, because a recycled holder would otherwise
        // keep the drawable of the item it showed before.
        Drawable icon = item.getIcon();
        if (icon != null) {
            holder.getIconView().setImageDrawable(icon);
        } else {
            holder.getIconView().setImageDrawable(null);
        }

        // item.getPosition() is read when the tap happens, from the item captured at bind time.
        holder.getOuterLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                ProfileAdapter.this.getCallback().onIndexChanged(item.getPosition());
            }
        });
        // The card gets the same handler, so a tap on either the card or its inner layout reports
        // the index.
        holder.getCardView().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                ProfileAdapter.this.getCallback().onIndexChanged(item.getPosition());
            }
        });
    }

    @NotNull
    @Override
    public ProfileAdapter.ProfileHolder onCreateViewHolder(@NotNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(this.context).inflate(R.layout.profile_fragment_adapter, viewGroup, false);
        return new ProfileAdapter.ProfileHolder(view);
    }

    public final class ProfileHolder extends RecyclerView.ViewHolder {
        @NotNull
        private final TextView titleView;
        @NotNull
        private final RelativeLayout outerLayout;
        @NotNull
        private final ImageView iconView;
        @NotNull
        private final CardView cardView;

        /**
         * Binds the four views of profile_fragment_adapter once per inflated row. Each cast throws
         * ClassCastException if the layout gives that id a different view type.
         */
        public ProfileHolder(View itemView) {
            super(itemView);
            View view = itemView.findViewById(R.id.text);
            this.titleView = (TextView)view;
            view = itemView.findViewById(R.id.rlOuter);
            this.outerLayout = (RelativeLayout)view;
            view = itemView.findViewById(R.id.icon);
            this.iconView = (ImageView)view;
            view = itemView.findViewById(R.id.cardOuter);
            this.cardView = (CardView)view;
        }

        @NotNull
        public final TextView getTitleView() {
            return this.titleView;
        }

        @NotNull
        public final RelativeLayout getOuterLayout() {
            return this.outerLayout;
        }

        @NotNull
        public final ImageView getIconView() {
            return this.iconView;
        }

        @NotNull
        public final CardView getCardView() {
            return this.cardView;
        }
    }
}
