/*
 * Shows playlist categories as rows of titles and reports a tapped category to the
 * OnCategoryClickListener given at construction. Each bind sets the row title and attaches the
 * same click handling to both the title text and the surrounding layout. A tap on either one
 * reaches the listener with the bound CategoryModel.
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
import com.zenvizo.xtreamproiptv.models.CategoryModel;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public final class PlaylistAdapter extends RecyclerView.Adapter<PlaylistAdapter.PlaylistHolder> {
    /**
     * Checked for null at click time, so a null listener makes taps do nothing instead of
     * throwing.
     */
    private final PlaylistAdapter.OnCategoryClickListener callback;
    @NotNull
    private Context context;
    @NotNull
    private ArrayList<CategoryModel> categories;

    public PlaylistAdapter(@NotNull Context context, @NotNull ArrayList<CategoryModel> playlistcat, @NotNull PlaylistAdapter.OnCategoryClickListener callBack) {
        this.context = context;
        this.categories = playlistcat;
        this.callback = callBack;
    }

    @Override
    public int getItemCount() {
        return this.categories.size();
    }

    @Override
    public void onBindViewHolder(@NotNull PlaylistHolder holder, int i) {
        // Captured by both handlers below, so each tap reports the item bound here; rebinding the
        // holder installs new handlers.
        final CategoryModel category = this.categories.get(i);
        holder.getTitleView().setText(this.categories.get(i).getCategoryName());
        // The title and the outer row dispatch the same way, so the listener cannot tell which of
        // the two was tapped.
        holder.getTitleView().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                PlaylistAdapter.OnCategoryClickListener listener = PlaylistAdapter.this.callback;
                if (listener != null) {
                    listener.onCategoryClick(category);
                }

            }
        });
        holder.getOuterLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                PlaylistAdapter.OnCategoryClickListener listener = PlaylistAdapter.this.callback;
                if (listener != null) {
                    listener.onCategoryClick(category);
                }

            }
        });
    }

    @NotNull
    @Override
    public PlaylistHolder onCreateViewHolder(@NotNull ViewGroup viewGroup, int i) {
        View inflate = LayoutInflater.from(this.context).inflate(R.layout.playlist_custom_view, viewGroup, false);
        return new PlaylistHolder(inflate);
    }

    /**
     * Looks up tv_title and ll_outer once per inflated row, so binding avoids repeated
     * findViewById calls. The casts fail if the layout gives those ids other view types.
     */
    public final class PlaylistHolder extends RecyclerView.ViewHolder {
        @NotNull
        private final LinearLayout outerLayout;
        @NotNull
        private final TextView titleView;

        public PlaylistHolder(View itemView) {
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

    /**
     * Implemented by the caller; it receives the CategoryModel of the tapped row.
     */
    public interface OnCategoryClickListener {
        void onCategoryClick(@org.jetbrains.annotations.NotNull CategoryModel fileModel);
    }
}
