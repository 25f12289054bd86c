/*
 * Orders categories by name from A to Z, ignoring letter case; a null name counts as empty and so
 * sorts first. For example, "apple", "Banana" and null order as null, "apple", "Banana".
 * CategoryAdapter sorts with the single INSTANCE.
 */
package app.ui.adapters;

import com.zenvizo.xtreamproiptv.models.CategoryModel;

import java.util.Comparator;

import kotlin.text.StringsKt;

final class NameAscComparator<T> implements Comparator<CategoryModel> {
    public static final NameAscComparator INSTANCE = new NameAscComparator();

    NameAscComparator() {
    }

    @Override
    public final int compare(CategoryModel categoryModel, CategoryModel categoryModel2) {
        String categoryName = categoryModel.getCategoryName();
        String str = "";
        if (categoryName == null) {
            categoryName = str;
        }
        String categoryName2 = categoryModel2.getCategoryName();
        if (categoryName2 != null) {
            str = categoryName2;
        }
        return StringsKt.compareTo(categoryName, str, true);
    }
}
