/*
 * Shows categories as tappable cards and hands the tapped category to a ProfileCategoryCallback.
 * Binding sets each row's name and gives both the root layout and the card a listener that reports
 * that row's category. The adapter keeps no selection state and never refreshes itself, so any
 * visible change after a tap has to come from the callback's side.
 */
package app.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.tvonteams.mediadev.R;
import com.zenvizo.xtreamproiptv.models.CategoryModel;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

import kotlin.jvm.internal.Intrinsics;

public final class ProfileCategoryAdapter extends RecyclerView.Adapter<ProfileCategoryAdapter.ProfileCategoryViewHolder> {
    @NotNull
    private final Context context;
    /**
     * Read on every bind, so the caller must notify the adapter after changing it.
     */
    private final ArrayList<CategoryModel> categories;

    /**
     * Receives the bound category from either clickable area of a row.
     */
    @NotNull
    private ProfileCategoryCallback callback;

    public interface ProfileCategoryCallback {
        void onCategorySelected(@NotNull CategoryModel category);
    }

    /**
     * Caches one row's name text, root layout and card for binding.
     */
    public final class ProfileCategoryViewHolder extends RecyclerView.ViewHolder {
        @NotNull
        private final CardView cardView;
        @NotNull
        private final RelativeLayout rootLayout;
        @NotNull
        private final TextView nameView;

        /**
         * Looks up four views by id: text, rlOuter, icon and cardOuter must all exist in the
         * layout, or the null checks throw.
         */
        public ProfileCategoryViewHolder(@NotNull View view) {
            super(view);
            Intrinsics.checkParameterIsNotNull(view, "itemView");
            View findViewById = view.findViewById(R.id.text);
            Intrinsics.checkExpressionValueIsNotNull(findViewById, "itemView.findViewById(R.id.text)");
            this.nameView = (TextView) findViewById;
            findViewById = view.findViewById(R.id.rlOuter);
            Intrinsics.checkExpressionValueIsNotNull(findViewById, "itemView.findViewById(R.id.rlOuter)");
            this.rootLayout = (RelativeLayout) findViewById;
            View iconView = view.findViewById(R.id.icon);
            Intrinsics.checkExpressionValueIsNotNull(iconView, "itemView.findViewById(R.id.icon)");
            ImageView icon = (ImageView) iconView;
            View findViewById2 = view.findViewById(R.id.cardOuter);
            Intrinsics.checkExpressionValueIsNotNull(findViewById2, "itemView.findViewById(R.id.cardOuter)");
            this.cardView = (CardView) findViewById2;
        }

        @NotNull
        public final CardView getCardView() {
            return this.cardView;
        }

        @NotNull
        public final RelativeLayout getRootLayout() {
            return this.rootLayout;
        }

        @NotNull
        public final TextView getNameView() {
            return this.nameView;
        }
    }

    /**
     * All four arguments must be non-null, or a Kotlin check throws naming the parameter.
     */
    public ProfileCategoryAdapter(@NotNull Context context, @NotNull ArrayList<CategoryModel> arrayList, @NotNull String str, @NotNull ProfileCategoryCallback profileCategoryCallback) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(arrayList, "list");
        Intrinsics.checkParameterIsNotNull(str, "type");
        Intrinsics.checkParameterIsNotNull(profileCategoryCallback, "callback");
        this.context = context;
        this.categories = arrayList;
        this.callback = profileCategoryCallback;

    }

    @Override
    public int getItemCount() {
        ArrayList arrayList = this.categories;
        return arrayList != null ? arrayList.size() : 0;
    }

    @NotNull
    public final ProfileCategoryCallback getCallback() {
        return this.callback;
    }

    @Override
    public void onBindViewHolder(@NotNull ProfileCategoryViewHolder profileCategoryViewHolder, int i) {
        Intrinsics.checkParameterIsNotNull(profileCategoryViewHolder, "holder");
        Object obj = this.categories.get(i);
        Intrinsics.checkExpressionValueIsNotNull(obj, "list.get(i)");
        final CategoryModel category = (CategoryModel) obj;
        // Unlike CategoryAdapter, a null name is passed to setText without being replaced.
        profileCategoryViewHolder.getNameView().setText(category.getCategoryName());

        // Root-layout and card taps behave identically; each listener captures the category bound
        // at this moment, so a recycled holder reports its latest binding.
        profileCategoryViewHolder.getRootLayout().setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View view) {
                callback.onCategorySelected(category);
            }
        });
        profileCategoryViewHolder.getCardView().setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View view) {
                callback.onCategorySelected(category);
            }
        });
    }

    @Override
    @NotNull
    public ProfileCategoryViewHolder onCreateViewHolder(@NotNull ViewGroup viewGroup, int i) {
        Intrinsics.checkParameterIsNotNull(viewGroup, "viewGroup");
        // Every row uses profile_fragment_adapter, inflated without attaching so RecyclerView can
        // add it.
        View inflate = LayoutInflater.from(this.context).inflate(R.layout.profile_fragment_adapter, viewGroup, false);
        Intrinsics.checkExpressionValueIsNotNull(inflate, "LayoutInflater.from(cont\u2026dapter, viewGroup, false)");
        return new ProfileCategoryViewHolder(inflate);
    }
}
