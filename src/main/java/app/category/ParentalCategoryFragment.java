/*
 * Lists the stream categories of one type for parental control and marks the ones that are already
 * selected, switching between a loading panel, the list and a no-data frame. The type comes from
 * the "type" argument that Factory.newInstance stores and onCreate reads. onViewCreated starts
 * LoadCategoriesTask: its background step fills the categories field through loadCategories, and
 * its result step calls showCategories on the main thread. The categories field is written in the
 * background and read only after onPostExecute. Views are looked up through findCachedView, and
 * onDestroyView empties that cache.
 */
package app.category;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.tvonteams.mediadev.R;
import com.zenvizo.xtreamproiptv.models.CategoryModel;

import app.resources3.ResourceIds;
import app.ui.adapters.ParentalCategoryAdapter;
import app.database.AppPreferences;
import app.database.ParentalControlDb;
import app.database.StreamDbHelper;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.HashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ParentalCategoryFragment extends Fragment {

    /**
     * Maps view ids, boxed as Integer, to the View found for each id under the current root view.
     * findCachedView creates it lazily and onDestroyView empties it.
     */
    private HashMap viewCache;

    @Nullable
    private ArrayList<CategoryModel> categories;

    @Nullable
    private ParentalCategoryAdapter adapter;

    @NotNull
    private String categoryType = "";

    @SuppressLint("StaticFieldLeak")
    private final class LoadCategoriesTask extends AsyncTask<Void, Void, Boolean> {
        @NotNull
        protected Boolean doInBackground(@NotNull Void... voids) {
            Intrinsics.checkNotNullParameter(voids, "voids");
            return runLoadCategories(ParentalCategoryFragment.this);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            View no_data_frame_categories = ParentalCategoryFragment.this.findCachedView(ResourceIds.includeNoDataLayout);
            if (no_data_frame_categories != null) {
                no_data_frame_categories.setVisibility(View.GONE);
            }
            RecyclerView recyclerView = (RecyclerView) ParentalCategoryFragment.this.findCachedView(ResourceIds.recyclerView);
            if (recyclerView != null) {
                recyclerView.setVisibility(View.GONE);
            }
            View loading_panel_categories = ParentalCategoryFragment.this.findCachedView(ResourceIds.include_progress_bar);
            if (loading_panel_categories != null) {
                loading_panel_categories.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Hides the progress panel in both cases. On true it hands over to showCategories, which
         * checks the list again itself. On false it shows the no-data frame and keeps the list
         * hidden.
         */
        protected void showResult(boolean result) {
            super.onPostExecute(Boolean.valueOf(result));
            View loading_panel_categories = ParentalCategoryFragment.this.findCachedView(ResourceIds.include_progress_bar);
            if (loading_panel_categories != null) {
                loading_panel_categories.setVisibility(View.GONE);
            }
            if (result) {
                showCategories();
            } else {
                View no_data_frame_categories = ParentalCategoryFragment.this.findCachedView(ResourceIds.includeNoDataLayout);
                if (no_data_frame_categories != null) {
                    no_data_frame_categories.setVisibility(View.VISIBLE);
                }
                RecyclerView recyclerView = (RecyclerView) ParentalCategoryFragment.this.findCachedView(ResourceIds.recyclerView);
                if (recyclerView != null) {
                    recyclerView.setVisibility(View.GONE);
                }
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            showResult(result);
        }

        public LoadCategoriesTask() {
            super();
        }
    }

    /**
     * Returns false when there is no context, when no category has streams, or when any exception
     * is thrown, and true otherwise. Example: the database returns A and B, only B has streams,
     * and the pseudo category also has streams; the list then becomes [B, UnCategories].
     */
    private final boolean loadCategories() {
        try {
            if (getContext() == null) {
                return false;
            }
            // Resetting the list before querying means a failed or empty query leaves an empty
            // list instead of the previous results.
            this.categories = new ArrayList<>();
            ArrayList<CategoryModel> categories = new StreamDbHelper(getContext()).getCategories(this.categoryType, this.categoryType);
            if (!(categories == null || categories.isEmpty())) {
                for (CategoryModel anItem : categories) {
                    // A category is kept only when hasStreams finds streams of the current type
                    // for its id. A new helper is created for each check.
                    if (new StreamDbHelper(getContext()).hasStreams(anItem.getCategoryId(), this.categoryType, this.categoryType)) {
                        ArrayList<CategoryModel> categoryList = this.categories;
                        if (categoryList != null) {
                            categoryList.add(anItem);
                        }
                    }
                }
            }

            // Pseudo category "-2" collects the streams without a category
            if (new StreamDbHelper(getContext()).hasStreams("-2", this.categoryType, this.categoryType)) {
                // The pseudo entry is appended after the loop, so it always comes last in the
                // list.
                CategoryModel categoryModel = new CategoryModel();
                categoryModel.setCategoryName("UnCategories");
                categoryModel.setCategoryId("-2");
                ArrayList<CategoryModel> categoryList = this.categories;
                if (categoryList != null) {
                    categoryList.add(categoryModel);
                }
            }

            ArrayList<CategoryModel> loadedList = this.categories;
            if (loadedList == null || loadedList.isEmpty()) {
                return false;
            }
            Context context2 = getContext();
            if (context2 == null) {
                Intrinsics.throwNpe();
            }
            // Mark the categories returned by ParentalControlDb as selected
            ArrayList<CategoryModel> catList2=  new ParentalControlDb(context2).getCategories(this.categoryType, false);
            // For each id in the parental list, every loaded category with an equal id gets its
            // selected flag set. The comparison is null-safe. Categories that are not listed keep
            // their default flag. The work grows with the parental entries times the loaded
            // categories.
            if (!(catList2 == null || catList2.isEmpty())) {
                for (CategoryModel anItem2 : catList2) {
                    ArrayList<CategoryModel> categoryList = this.categories;
                    if (categoryList != null) {
                        for (CategoryModel anItem : categoryList) {
                            if (Intrinsics.areEqual(anItem2.getCategoryId(), anItem.getCategoryId())) {
                                anItem.setSelected(true);
                            }
                        }
                    } else {
                        Intrinsics.throwNpe();
                    }
                }
            }
            ArrayList<CategoryModel> resultList = this.categories;
            return !(resultList == null || resultList.isEmpty());

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private final void startLoadTask() {
        // Uses the shared thread pool instead of AsyncTask's default serial executor, so this load
        // does not queue behind other serial tasks.
        new LoadCategoriesTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    /**
     * A static bridge through which the inner task's doInBackground calls the private
     * loadCategories.
     */
    public static final boolean runLoadCategories(ParentalCategoryFragment parentalCategoryFragment) {
        return parentalCategoryFragment.loadCategories();
    }

    /**
     * Called on the main thread after a load succeeds. It returns without touching any view when
     * the fragment has no context. With data, it shows the list, builds a new
     * ParentalCategoryAdapter and attaches it according to the animation preference. Without data,
     * it shows the no-data frame instead.
     */
    public final void showCategories() {

        if (getContext() == null) {
            return;
        }
        ArrayList<CategoryModel> categoryList = this.categories;
        if (!(categoryList == null || categoryList.isEmpty())) {

            View no_data_frame_categories = findCachedView(ResourceIds.includeNoDataLayout);
            if (no_data_frame_categories != null) {
                no_data_frame_categories.setVisibility(View.GONE);
            }
            RecyclerView recyclerView = (RecyclerView) findCachedView(ResourceIds.recyclerView);
            if (recyclerView != null) {
                recyclerView.setVisibility(View.VISIBLE);
            }
            ArrayList<CategoryModel> list = this.categories;
            if (list == null) {
                Intrinsics.throwNpe();
            }
            Context context = getContext();
            if (context == null) {
                Intrinsics.throwNpe();
            }
            Intrinsics.checkNotNullExpressionValue(context, "context!!");
            this.adapter = new ParentalCategoryAdapter(list, context, this.categoryType);
            // The fade-in-down item animator with an overshoot interpolator is set whichever
            // adapter animation is chosen below.
            jp.wasabeef.recyclerview.animators.BaseItemAnimator itemAnimation = new jp.wasabeef.recyclerview.animators.FadeInDownAnimator(new OvershootInterpolator());
            RecyclerView recyclerView2 = (RecyclerView) findCachedView(ResourceIds.recyclerView);
            if (recyclerView2 != null) {
                recyclerView2.setItemAnimator(itemAnimation);
            }
            // Wrap the adapter in the animation chosen in the preferences
            String str = AppPreferences.instance.getMovieCatAnimation();
            // "SlideInBottom", "SlideInLeft" and "SlideInRight" each wrap the adapter in the
            // matching slide adapter, and then in a scale-in adapter. Any other value sets the
            // plain adapter. Each branch needs both a hash match and equals, so the hash test only
            // short-cuts the string comparison.
            if (str.hashCode() != 1644164193 || !str.equals("SlideInBottom")) {
                if (str.hashCode() != 448925629 || !str.equals("SlideInLeft")) {
                    if (str.hashCode() == 1037453606 && str.equals("SlideInRight")) {
                        jp.wasabeef.recyclerview.adapters.AnimationAdapter adapterAnimation = new jp.wasabeef.recyclerview.adapters.SlideInRightAnimationAdapter(this.adapter);
                        // The duration is 1000 ms. With firstOnly false, rows animate every time
                        // they are bound, not only the first time they appear.
                        adapterAnimation.setDuration(1000);
                        adapterAnimation.setFirstOnly(false);
                        RecyclerView recyclerView3 = (RecyclerView) findCachedView(ResourceIds.recyclerView);
                        // Returning here skips nothing, because setting the adapter is the last
                        // step of this path.
                        if (recyclerView3 == null) {
                            return;
                        }
                        recyclerView3.setAdapter(new jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter(adapterAnimation));
                    } else {
                        RecyclerView recyclerView4 = (RecyclerView) findCachedView(ResourceIds.recyclerView);
                        if (recyclerView4 != null) {
                            recyclerView4.setAdapter(this.adapter);
                        }
                    }
                } else {
                    jp.wasabeef.recyclerview.adapters.AnimationAdapter adapterAnimation2 = new jp.wasabeef.recyclerview.adapters.SlideInLeftAnimationAdapter(this.adapter);
                    adapterAnimation2.setDuration(1000);
                    adapterAnimation2.setFirstOnly(false);
                    RecyclerView recyclerView5 = (RecyclerView) findCachedView(ResourceIds.recyclerView);
                    if (recyclerView5 == null) {
                        return;
                    }
                    recyclerView5.setAdapter(new jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter(adapterAnimation2));
                }
            } else {
                jp.wasabeef.recyclerview.adapters.AnimationAdapter adapterAnimation3 = new jp.wasabeef.recyclerview.adapters.SlideInBottomAnimationAdapter(this.adapter);
                adapterAnimation3.setDuration(1000);
                adapterAnimation3.setFirstOnly(false);
                RecyclerView recyclerView6 = (RecyclerView) findCachedView(ResourceIds.recyclerView);
                if (recyclerView6 == null) {
                    return;
                }
                recyclerView6.setAdapter(new jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter(adapterAnimation3));
            }
        } else {
            // Reached only when a result was reported but the list is null or empty. The no-data
            // frame then replaces the list.
            View no_data_frame_categories2 = findCachedView(ResourceIds.includeNoDataLayout);
            if (no_data_frame_categories2 != null) {
                no_data_frame_categories2.setVisibility(View.VISIBLE);
            }
            RecyclerView recyclerView7 = (RecyclerView) findCachedView(ResourceIds.recyclerView);
            if (recyclerView7 != null) {
                recyclerView7.setVisibility(View.GONE);
            }
        }
    }

    // Reads the category type from the fragment arguments
    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        String string;
        Bundle arguments = getArguments();
        // A missing bundle and a missing "type" key both leave the type empty rather than null,
        // which keeps the field non-null.
        this.categoryType = (arguments == null || (string = arguments.getString("type")) == null) ? "" : string;
    }

    @Override
    @Nullable
    public View onCreateView(@NotNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        Intrinsics.checkNotNullParameter(layoutInflater, "inflater");
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return layoutInflater.inflate(R.layout.fragment_parental_category, viewGroup, false);
    }

    @Override
    public void onViewCreated(@NotNull View view, @Nullable Bundle bundle) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, bundle);
        // Loading starts only once the view exists, because onPreExecute and showResult reach
        // their views through getView.
        startLoadTask();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The cached views belong to the destroyed hierarchy. Without clearing the cache, lookups
        // after a new onCreateView would return those old views.
        clearViewCache();
    }

    public void clearViewCache() {
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    /**
     * Returns the cached view for the id when one is present. Otherwise it searches the current
     * root view and caches what it finds. With no root view it returns null and caches nothing. A
     * null find is stored too, but because only non-null hits are returned from the cache, that id
     * is searched again next time.
     */
    public View findCachedView(int viewId) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(viewId));
        if (view != null) {
            return view;
        }
        View rootView = getView();
        if (rootView == null) {
            return null;
        }
        View findViewById = rootView.findViewById(viewId);
        this.viewCache.put(Integer.valueOf(viewId), findViewById);
        return findViewById;
    }

    /**
     * Builds fragments that carry the type in their arguments. When the system recreates the
     * fragment through its no-argument constructor, it restores the arguments, so the type is
     * kept.
     */
    public static final class Factory {
        @NotNull
        public final ParentalCategoryFragment newInstance(@NotNull String type) {
            Intrinsics.checkNotNullParameter(type, "type");
            ParentalCategoryFragment parentalCategoryFragment = new ParentalCategoryFragment();
            Bundle bundle = new Bundle();
            bundle.putString("type", type);
            parentalCategoryFragment.setArguments(bundle);
            return parentalCategoryFragment;
        }

        private Factory() {
        }

        /**
         * Its argument is ignored. The static field below uses this constructor to reach the
         * private one.
         */
        public Factory(DefaultConstructorMarker marker) {
            this();
        }
    }

    /**
     * The shared instance through which callers reach newInstance.
     */
    public static final Factory factory = new Factory(null);
}
