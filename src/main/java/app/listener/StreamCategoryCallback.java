/*
 * Delivers load results: a possibly null stream list with its non-null category id, a possibly
 * null category list with a type string, or an error message.
 */
package app.listener;

import com.zenvizo.xtreamproiptv.models.CategoryModel;
import com.zenvizo.xtreamproiptv.models.StreamDataModel;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface StreamCategoryCallback {
    void onStreamsLoaded(@Nullable ArrayList<StreamDataModel> streams, @NotNull String categoryId);
    void onCategoriesLoaded(@Nullable ArrayList<CategoryModel> categories, @NotNull String type);
    void onError(@NotNull String message);
}
