/*
 * Shows the catch-up (archived) programmes of one stream, grouped by day. onCreate reads the
 * "stream_id" extra and leaves at once when it is missing or empty. Otherwise it starts
 * loadCatchUpData, whose callback fills allPrograms with archived items only. showLatestDate then
 * builds dateList from those items and hands the last day to selectDate, which filters allPrograms
 * into a new list adapter. The date picker dialog and programme taps both go back through
 * selectDate and StreamUtils, and they all read the same shared fields: allPrograms, dateList,
 * selectedDate and streamId.
 */
package com.zenvizo.xtreamproiptv.activities;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tvonteams.mediadev.R;
import com.zenvizo.xtreamproiptv.models.CategoryItem;
import com.zenvizo.xtreamproiptv.models.ProgramListResponse;
import com.zenvizo.xtreamproiptv.utils.ThemeHelper;
import com.zenvizo.xtreamproiptv.utils.AppUtils;
import com.zenvizo.xtreamproiptv.utils.DateUtils;
import com.zenvizo.xtreamproiptv.utils.LoginManager;
import com.zenvizo.xtreamproiptv.utils.StreamUtils;

import app.resources3.ResourceIds;
import app.ui.adapters.CatchUpProgramAdapter;
import app.ui.adapters.SeasonCategoryAdapter;
import app.database.AppPreferences2;
import app.listener.ItemSelectCallback;
import app.listener.StringCallback;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CatchUpActivity extends AppCompatActivity {
    /**
     * View lookups keyed by resource id, filled lazily by _$_findCachedViewById.
     */
    private HashMap _$_findViewCache;

    @Nullable
    private CatchUpProgramAdapter programAdapter;
    /**
     * Day string as produced by DateUtils.formatDateOnly; it is set by selectDate and passed to
     * the picker adapter as the current choice.
     */
    @Nullable
    private String selectedDate;
    /**
     * Distinct day strings in the order they first appear in allPrograms; the last entry is the
     * day opened after loading.
     */
    @NotNull
    private ArrayList<String> dateList = new ArrayList();
    /**
     * After a load this holds only items whose hasArchive is 1; selectDate filters it but never
     * changes it.
     */
    @NotNull
    private ArrayList<CategoryItem> allPrograms = new ArrayList();
    @NotNull
    private String streamId = "";

    /**
     * Shows the progress bar and requests the listing for streamId from the stored server URL. The
     * result arrives asynchronously in the callback, which ends either in showLatestDate (and so
     * selectDate, which hides the bar) or in the no-data state.
     */
    private final void loadCatchUpData() {
        View progressBar = _$_findCachedViewById(ResourceIds.include_progress_bar);
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
        LoginManager.INSTANCE.fetchSimpleDataTable(AppPreferences2.instance.getUrl(), this.streamId, new ItemSelectCallback() {
            @Override
            public void onCancel() {
                // A cancelled request is shown the same way as an empty listing.
                setContentVisible(false);
            }

            @Override
            public void onItemSelected(@Nullable ProgramListResponse response) {
                ArrayList<CategoryItem> programs = getAllPrograms();
                if (programs != null) {
                    // Cleared first so that a repeated callback does not add the same items twice.
                    programs.clear();
                }
                List<CategoryItem> items = response != null ? response.getEpgListings() : null;
                if (response != null && items != null && !items.isEmpty()) {
                    for (CategoryItem item : items) {
                        // Only programs with an available catch-up archive are kept
                        Integer archive = item.getHasArchive();
                        // A null flag and any value other than 1 (for example 0) both drop the
                        // item.
                        if (archive == null || archive.intValue() != 1) {
                            continue;
                        }
                        getAllPrograms().add(item);
                    }
                    // If every item was filtered out, control falls through to the no-data state
                    // below.
                    if (!getAllPrograms().isEmpty()) {
                        showLatestDate();
                        return;
                    }
                }
                setContentVisible(false);
            }
        });
    }

    /**
     * Always hides the progress bar, then shows either the list with the day picker or the no-data
     * panel, never both.
     */
    private final void setContentVisible(boolean visible) {
        View progressBar = _$_findCachedViewById(ResourceIds.include_progress_bar);
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
        if (visible) {
            LinearLayout linearLayout = (LinearLayout) _$_findCachedViewById(ResourceIds.ll_no_data_found);
            if (linearLayout != null) {
                linearLayout.setVisibility(View.GONE);
            }
            RecyclerView recyclerView = (RecyclerView) _$_findCachedViewById(ResourceIds.recyclerView);
            if (recyclerView != null) {
                recyclerView.setVisibility(View.VISIBLE);
            }
            LinearLayout linearLayout2 = (LinearLayout) _$_findCachedViewById(ResourceIds.ll_select_categories);
            if (linearLayout2 != null) {
                linearLayout2.setVisibility(View.VISIBLE);
            }
        } else {
            LinearLayout linearLayout3 = (LinearLayout) _$_findCachedViewById(ResourceIds.ll_no_data_found);
            if (linearLayout3 != null) {
                linearLayout3.setVisibility(View.VISIBLE);
            }
            RecyclerView recyclerView2 = (RecyclerView) _$_findCachedViewById(ResourceIds.recyclerView);
            if (recyclerView2 != null) {
                recyclerView2.setVisibility(View.GONE);
            }
            LinearLayout linearLayout4 = (LinearLayout) _$_findCachedViewById(ResourceIds.ll_select_categories);
            if (linearLayout4 != null) {
                linearLayout4.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Collects each distinct day from the start times, skipping items with a null start, and opens
     * the last one. For example, starts on day A, A, B give dateList [A, B], and B is selected.
     * The "latest" day is simply the last one in listing order.
     */
    private final void showLatestDate() {
        boolean noDates;
        ArrayList<CategoryItem> arrayList = this.allPrograms;
        for (CategoryItem categoryItem : arrayList) {
            String start = categoryItem.getStart();
            if (start != null) {
                String formatDateOnly = DateUtils.formatDateOnly(start);
                // This check keeps dateList free of duplicates while preserving first-seen order.
                if (!this.dateList.contains(formatDateOnly)) {
                    this.dateList.add(formatDateOnly);
                }
            }
        }
        ArrayList<String> arrayList2 = this.dateList;
        if (arrayList2 != null && !arrayList2.isEmpty()) {
            noDates = false;
        } else {
            noDates = true;
        }
        if (noDates) {
            setContentVisible(false);
        } else {
            // Open the most recent date first
            selectDate((String) this.dateList.get(CollectionsKt.getLastIndex(this.dateList)));
        }
    }

    /**
     * Builds a full-screen, untitled dialog with an overlay background that lists dateList.
     * Picking a day runs selectDate before closing the dialog, and the cancel icon only closes it.
     */
    private final void showCategoryDialog() {
        Window window;
        Window window2;
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.show_category_dialog);
        // Setup and show happen only when the dialog has a window.
        if (dialog.getWindow() != null) {
            ImageView imageView = (ImageView) dialog.findViewById(R.id.ivCancel);
            RecyclerView recyclerView = (RecyclerView) dialog.findViewById(R.id.recyclerView);
            if (recyclerView != null) {
                recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            }
            if (recyclerView != null) {
                // The adapter receives the current selectedDate together with the day list; the
                // callback's string is the chosen day.
                recyclerView.setAdapter(new SeasonCategoryAdapter(this.dateList, this, this.selectedDate, new StringCallback() {
                    @Override
                    public void onSearch(@NotNull String type) {
                        selectDate(type);
                        dialog.dismiss();
                    }
                }));
            }
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    dialog.dismiss();
                }
            });
            window = dialog.getWindow();
            if (window != null) {
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
            window2 = dialog.getWindow();
            if (window2 != null) {
                window2.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.colorOverlay)));
            }
            dialog.show();
        }
    }

    /**
     * Tapping the picker does nothing until dateList has entries, so it is inert while loading or
     * when nothing is archived.
     */
    private final void showCategoryDialogIfDates() {
        boolean noDates;
        ArrayList<String> arrayList = this.dateList;
        if (arrayList == null || arrayList.isEmpty()) {
            noDates = true;
        } else {
            noDates = false;
        }
        if (!noDates) {
            showCategoryDialog();
        }
    }

    /**
     * Returns the cached view or looks it up and stores it. A null result is stored too, but a
     * null hit falls through to findViewById again, so a missing view is simply looked up on every
     * call.
     */
    public View _$_findCachedViewById(int id) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        View view = (View) this._$_findViewCache.get(Integer.valueOf(id));
        if (view != null) {
            return view;
        }
        View findViewById = findViewById(id);
        this._$_findViewCache.put(Integer.valueOf(id), findViewById);
        return findViewById;
    }

    @NotNull
    public final ArrayList<CategoryItem> getAllPrograms() {
        return this.allPrograms;
    }

    @NotNull
    public final String getStreamId() {
        return this.streamId;
    }

    /**
     * Hides the progress bar, records the day, shows it through formatDateDisplay and keeps the
     * programmes whose formatted start equals the day. When nothing matches, no new adapter is
     * built and the list keeps whatever it showed before.
     */
    public final void selectDate(@NotNull String date) {
        Intrinsics.checkNotNullParameter(date, "date");
        View progressBar = _$_findCachedViewById(ResourceIds.include_progress_bar);
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
        ArrayList arrayList = new ArrayList();
        ArrayList<CategoryItem> arrayList2 = this.allPrograms;
        if (arrayList2 != null) {
            this.selectedDate = date;
            TextView textView = (TextView) _$_findCachedViewById(ResourceIds.tv_cat_selection);
            if (textView != null) {
                textView.setText(DateUtils.formatDateDisplay(date));
            }
            for (CategoryItem categoryItem : arrayList2) {
                String start = categoryItem.getStart();
                if (start == null) {
                    // A null start becomes an empty string, so such items go through the formatter
                    // like any other.
                    start = "";
                }
                // The same formatter builds dateList, so day strings from that list or from the
                // dialog match here.
                if (date.equals(DateUtils.formatDateOnly(start))) {
                    arrayList.add(categoryItem);
                }
            }
            if (!arrayList.isEmpty()) {
                this.programAdapter = new CatchUpProgramAdapter(this, this.streamId, arrayList, new CatchUpProgramAdapter.OnProgramClickListener() {
                    @Override
                    public void onProgramSelected(@NotNull CategoryItem model) {
                        // The playback URL is derived from the programme and the stream id; a null
                        // or empty URL means the tap does nothing.
                        String url = StreamUtils.getCatchUpUrl(model, getStreamId());
                        if (url != null && url.length() != 0) {
                            String title = model.getTitle();
                            // The title is base64-decoded, then formatted, before it is passed to
                            // the player.
                            StreamUtils.startPlayer(CatchUpActivity.this, url, AppUtils.formatTitle(AppUtils.decodeBase64Text(title)));
                        }
                    }
                });
                RecyclerView recyclerView = (RecyclerView) _$_findCachedViewById(ResourceIds.recyclerView);
                if (recyclerView != null) {
                    recyclerView.setAdapter(this.programAdapter);
                }
            }
        }
    }

    @Override
    public void onConfigurationChanged(@NotNull Configuration configuration) {
        // The parameter is checked under the name "newConfig", which is the name that would appear
        // in the exception.
        Intrinsics.checkNotNullParameter(configuration, "newConfig");
        super.onConfigurationChanged(configuration);
        // Reapplies the full-screen mode for the new orientation.
        AppUtils.setFullScreen(configuration.orientation, this);
    }

    @Override
    protected void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        // The theme is applied before setContentView so the layout inflates with it.
        ThemeHelper.applyTheme(this);
        setContentView(R.layout.activity_catch_up);
        TextView textView = (TextView) _$_findCachedViewById(ResourceIds.tv_title);
        if (textView != null) {
            textView.setVisibility(View.GONE);
        }
        ImageView imageView = (ImageView) _$_findCachedViewById(ResourceIds.ivSearch);
        if (imageView != null) {
            imageView.setVisibility(View.GONE);
        }
        ImageView imageView2 = (ImageView) _$_findCachedViewById(ResourceIds.iv_sort);
        if (imageView2 != null) {
            imageView2.setVisibility(View.GONE);
        }
        LinearLayout linearLayout = (LinearLayout) _$_findCachedViewById(ResourceIds.ll_select_categories);
        if (linearLayout != null) {
            linearLayout.setVisibility(View.VISIBLE);
        }
        Intent intent = getIntent();
        Intrinsics.checkNotNullExpressionValue(intent, "intent");
        Bundle extras = intent.getExtras();
        String str;
        // A missing extras bundle or a missing key both give the empty string.
        if (extras == null || (str = extras.getString("stream_id")) == null) {
            str = "";
        }
        this.streamId = str;
        // Without a stream id the screen closes before any request or listener is set up.
        if (str == null || str.length() == 0) {
            onBackPressed();
            return;
        }
        RecyclerView recyclerView = (RecyclerView) _$_findCachedViewById(ResourceIds.recyclerView);
        if (recyclerView != null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        }
        // The request runs asynchronously, so the listeners below are attached while it is still
        // pending.
        loadCatchUpData();
        LinearLayout linearLayout2 = (LinearLayout) _$_findCachedViewById(ResourceIds.ll_select_categories);
        if (linearLayout2 != null) {
            linearLayout2.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    showCategoryDialogIfDates();
                }
            });
        }
        ImageView imageView3 = (ImageView) _$_findCachedViewById(ResourceIds.ivBack);
        if (imageView3 != null) {
            imageView3.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    onBackPressed();
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Resources resources = getResources();
        Intrinsics.checkNotNullExpressionValue(resources, "resources");
        // Full-screen mode is also reapplied on every resume, using the current orientation.
        AppUtils.setFullScreen(resources.getConfiguration().orientation, this);
    }
}
