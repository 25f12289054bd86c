/*
 * Shows a list of categories in a RecyclerView, highlighting the one whose id matches the current
 * selection and reporting taps to a caller-supplied listener. The constructor may reorder the
 * passed list in place by name, depending on the id that SqlQueries resolves for the type. Binding
 * reads selectedCategory and needsFocus. A tap stores the new selection, calls the listener, then
 * rebinds every row so the matching row is enlarged, recoloured and, once per selection, given
 * focus. The type also picks which of two row layouts is inflated.
 */
package app.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.tvonteams.mediadev.R;
import com.zenvizo.xtreamproiptv.models.CategoryModel;
import com.zenvizo.xtreamproiptv.utils.AppUtils;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import app.database.SqlQueries;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {
    private final CategoryClickListener callBack;
    /**
     * Same list object the caller passed in, so the constructor's in-place sort is visible to the
     * caller as well.
     */
    private ArrayList<CategoryModel> categories;

    @NotNull
    private Context context;
    @Nullable
    private CategoryModel selectedCategory;
    /**
     * Set true on construction and after an outer-layout tap. The first bound row matching the
     * selection requests focus and clears the flag, so focus moves once per selection rather than
     * on every rebind.
     */
    private boolean needsFocus;
    @Nullable
    private String type;

    public interface CategoryClickListener {
        void onCategoryClick(@NotNull CategoryModel category);
    }

    public CategoryAdapter(@NotNull ArrayList<CategoryModel> categories, @NotNull Context context,
                           @Nullable CategoryModel selectedCategory, @Nullable RecyclerView recyclerView,
                           @Nullable String type, @NotNull CategoryClickListener callBack) {
        // Each check throws, naming the parameter, if that argument is null; the name reported for
        // categories is "list".
        Intrinsics.checkParameterIsNotNull(categories, "list");
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(callBack, "callBack");
        this.categories = categories;
        this.context = context;
        this.selectedCategory = selectedCategory;
        this.type = type;
        this.callBack = callBack;
        this.needsFocus = true;
        if(type != null) {
            // "2" sorts by name ascending, "3" by name descending
            String catId = SqlQueries.INSTANCE.resolveCategoryId(AppUtils.toCategoryKey(this.type));
            // A one-character string's hash is that character's code, so "2" lands on 50 and "3"
            // on 51. The equals checks reject other ids sharing those hashes, and any other id
            // leaves the list order untouched.
            switch (catId.hashCode()) {
                case 50:
                    if (catId.equals("2")) {
                        CollectionsKt.sortWith(categories, NameAscComparator.INSTANCE);
                        break;
                    }
                    break;
                case 51:
                    if (catId.equals("3")) {
                        CollectionsKt.sortWith(categories, NameDescComparator.INSTANCE);
                        break;
                    }
            }
        }
    }

    @Override
    public int getItemCount() {
        ArrayList<CategoryModel> arrayList = this.categories;
        return arrayList != null ? arrayList.size() : 0;
    }

    @NotNull
    public final CategoryClickListener getCallBack() {
        return this.callBack;
    }

    @Override
    public void onBindViewHolder(@NotNull final CategoryViewHolder holder, int position) {
        Intrinsics.checkParameterIsNotNull(holder, "holder");
        Object obj = this.categories.get(position);
        Intrinsics.checkExpressionValueIsNotNull(obj, "list[i]");
        final CategoryModel category = (CategoryModel) obj;
        String categoryName = category.getCategoryName();
        // A null name is shown as empty text.
        holder.getTitleView().setText(categoryName == null ? "" : categoryName);

        // Outer-layout tap: focuses the row, records the selection, rearms needsFocus, notifies
        // the listener, then rebinds every row so both the old and the new selection restyle.
        holder.getOuterLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                holder.getOuterLayout().requestFocus();
                CategoryAdapter.this.setSelectedCategory(category);
                CategoryAdapter.this.setNeedsFocus(true);
                CategoryAdapter.this.getCallBack().onCategoryClick(category);
                CategoryAdapter.this.notifyDataSetChanged();
            }
        });


        // Title tap matches the outer tap except that it neither requests focus nor rearms
        // needsFocus, so the rebind moves focus only if a focus request was already pending.
        holder.getTitleView().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {

                CategoryAdapter.this.setSelectedCategory(category);
                CategoryAdapter.this.getCallBack().onCategoryClick(category);
                CategoryAdapter.this.notifyDataSetChanged();
            }
        });

        CategoryModel selected = this.selectedCategory;
        if (selected != null) {
            String categoryId = category.getCategoryId();
            // A row counts as selected only when its id is non-empty and exactly equal, case
            // included, to the selected id; e.g. "12" matches "12", but a row whose id is empty
            // never matches.
            boolean isSelected = categoryId != null && categoryId.length() != 0
                    && StringsKt.equals(category.getCategoryId(), selected.getCategoryId(), false);

            if (isSelected) {
                // Selected rows use 20 sp text in the accent colour; all other rows use 18 sp in
                // white.
                holder.getTitleView().setTextSize(20.0f);

                if (needsFocus) {
                    LinearLayout llOuter = holder.getOuterLayout();
                    if (llOuter != null) {
                        llOuter.requestFocus();
                    }
                    needsFocus = false;
                }
                holder.getTitleView().setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
            } else {
                holder.getTitleView().setTextSize(18.0f);
                holder.getTitleView().setTextColor(ContextCompat.getColor(context, R.color.colorWhite));
            }
        }
    }

    @Override
    @NotNull
    public CategoryViewHolder onCreateViewHolder(@NotNull ViewGroup viewGroup, int i) {
        View view;
        Intrinsics.checkParameterIsNotNull(viewGroup, "viewGroup");
        String str = this.type;
        // Any type other than "live", null included, inflates the other row layout.
        if (str != null && Intrinsics.areEqual(str, "live")) {
            view = LayoutInflater.from(context).inflate(R.layout.live_cat_adapter_fragment_layout, viewGroup, false);
            Intrinsics.checkExpressionValueIsNotNull(view, "LayoutInflater.from(cont\u2026layout, viewGroup, false)");
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.custom_seasoncat, viewGroup, false);
            Intrinsics.checkExpressionValueIsNotNull(view, "LayoutInflater.from(cont\u2026soncat, viewGroup, false)");
        }
        return new CategoryViewHolder(view);
    }



    /**
     * Caches one row's title and outer layout; both row layouts must contain tv_title and
     * ll_outer, or the constructor's null checks throw.
     */
    public final class CategoryViewHolder extends RecyclerView.ViewHolder {
        @NotNull
        private final TextView titleView;
        @NotNull
        private final LinearLayout outerLayout;

        public CategoryViewHolder(@NotNull View view) {
            super(view);
            Intrinsics.checkParameterIsNotNull(view, "itemView");
            View findViewById = view.findViewById(R.id.tv_title);
            Intrinsics.checkExpressionValueIsNotNull(findViewById, "itemView.findViewById(R.id.tv_title)");
            this.titleView = (TextView) findViewById;
            findViewById = view.findViewById(R.id.ll_outer);
            Intrinsics.checkExpressionValueIsNotNull(findViewById, "itemView.findViewById(R.id.ll_outer)");
            this.outerLayout = (LinearLayout) findViewById;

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
     * Only stores the value; rows restyle on the next bind, which the click handlers force with
     * notifyDataSetChanged.
     */
    public final void setSelectedCategory(@Nullable CategoryModel categoryModel) {
        this.selectedCategory = categoryModel;
    }

    public final void setNeedsFocus(boolean z) {
        this.needsFocus = z;
    }
}
