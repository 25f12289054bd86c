/*
 * When the dismiss callback fires, this deletes the playlist category for the held model's
 * categoryId and then asks the CategoryFragment to reload.
 */
package app.category

import android.content.Context
import app.database.StreamDbHelper
import app.files.listener.DismissCallback
import com.zenvizo.xtreamproiptv.models.CategoryModel

class CategorySelectCallback(
    private val context: Context,
    private val fragment: CategoryFragment,
    private val model: CategoryModel
) : DismissCallback {
    override fun onDismiss() {
        StreamDbHelper(context).deletePlaylistCategory(model.categoryId)

        fragment.reloadFromCallback()
    }
}
