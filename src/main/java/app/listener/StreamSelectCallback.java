/*
 * Separates a plain click on a stream from opening it; opening also passes the optional category,
 * the stream list it belongs to and a paging flag.
 */
package app.listener;

import com.zenvizo.xtreamproiptv.models.CategoryModel;
import com.zenvizo.xtreamproiptv.models.StreamDataModel;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface StreamSelectCallback {
    void onStreamClick(@NotNull StreamDataModel stream);
    void onStreamOpen(@NotNull StreamDataModel stream, @Nullable CategoryModel categoryModel, @NotNull ArrayList<StreamDataModel> streamDataModels, boolean isPagingEnable);
}
