/*
 * Shows a vertical list of categories in which each row holds a sideways carousel of that
 * category's streams, read from the local databases when the row is bound. The constructor may
 * reorder the given list by a stored sort setting. Binding then picks a stream source by category
 * id, builds a StreamAdapter for the row and wires the more, rename and delete icons to the
 * hosting fragment. StreamListener passes each row's StreamAdapter callbacks back to that row's
 * views and to the fragment.
 */
package app.ui.adapters

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tvonteams.mediadev.R
import com.zenvizo.xtreamproiptv.activities.StreamActivity
import com.zenvizo.xtreamproiptv.models.CategoryModel
import com.zenvizo.xtreamproiptv.models.StreamDataModel
import com.zenvizo.xtreamproiptv.utils.AppUtils
import com.zenvizo.xtreamproiptv.utils.PlaylistDialog
import app.category.CategoryFragment
import app.category.HomeFragment
import app.database.RecentWatchDb
import app.database.SqlQueries
import app.database.StreamDbHelper
import app.listener.RefreshCallback

/**
 * The type value drives both the sort lookup and every stream query. The fragment is acted on only
 * when it is a HomeFragment or a CategoryFragment.
 */
class CategoryAdapter2(   categoriesList: ArrayList<CategoryModel>,
                                         val context: Context,
                                         val type: String,val fragment: Fragment
) : RecyclerView.Adapter<CategoryAdapter2.CategoryHolder>() {

    /**
     * This is the same ArrayList object as categoriesList, so the sort in init reorders the
     * caller's list too.
     */
    private var categories = categoriesList
    private val repository = StreamDbHelper(context)
    /**
     * Any other stored value keeps the given order. Example: with "2", the names "beta" and
     * "Alpha" become "Alpha", "beta", because case is ignored.
     */
    init {
        // Stored sort preference: "2" sorts by name ascending, "3" by name descending
        when (SqlQueries.INSTANCE.resolveCategoryId(AppUtils.toCategoryType(type))) {
            "2" -> categories.sortWith(NameAscComparator)
            "3" -> categories.sortWith(NameDescComparator)
        }
    }
    override fun getItemCount(): Int = categories.size

    companion object {
        /**
         * A null model or a null name compares as an empty string, so such entries come first when
         * ascending and last when descending.
         */
        private val NameAscComparator = Comparator<CategoryModel> { obj1, obj2 -> (obj1?.categoryName ?: "").compareTo(obj2?.categoryName ?: "", ignoreCase = true) }
        private val NameDescComparator = Comparator<CategoryModel> { obj1, obj2 -> (obj2?.categoryName ?: "").compareTo(obj1?.categoryName ?: "", ignoreCase = true) }
    }

    override fun onBindViewHolder(holder: CategoryHolder, position: Int) {
        val model = categories[position]
        if (model != null) {
            holder.titleView.text = model.categoryName ?: ""

            // "-3" holds the favourites, "-4" the recently watched streams
            val streams = when (model.categoryId) {
                "-3" -> repository.queryStreams("-3", "favourite", type)
                "-4" -> RecentWatchDb(context).getMovies(type)
                else -> repository.getStreamsByQuery(model.categoryId, type, 50, "")
            }

            // A null or empty result hides the carousel and shows the no-movie text instead.
            if (!streams.isNullOrEmpty()) {
                // Each bind sets a new horizontal layout manager, so the inner list always scrolls
                // sideways.
                holder.recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                holder.outerLayout.visibility = View.VISIBLE
                holder.recyclerView.visibility = View.VISIBLE
                holder.emptyText.visibility = View.GONE
                // The listener gets the same list object the StreamAdapter shows, so its size
                // checks read this row's streams.
                val adapter = StreamAdapter(
                    streams,
                    context,
                    type,
                    model.categoryId,
                    StreamListener(streams, this, holder, model)
                )
                // The stream adapter is wrapped in a scale-in animation adapter before it is
                // attached.
                holder.recyclerView.adapter = jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter(adapter)

                // Only the "playlist_category" and "playlist" types show the rename and delete
                // icons.
                when (type) {
                  "playlist_category","playlist"->{
                      holder.renameIcon.visibility = View.VISIBLE
                      holder.deleteIcon.visibility = View.VISIBLE
                  }
                    else ->{
                        holder.renameIcon.visibility = View.GONE
                        holder.deleteIcon.visibility = View.GONE
                    }
                }
            } else {
                holder.outerLayout.visibility = View.VISIBLE
                holder.recyclerView.visibility = View.GONE
                holder.emptyText.visibility = View.VISIBLE
            }

            // The type is set on the model before it is put into the intent, so StreamActivity
            // receives the category together with its content type.
            holder.moreText.setOnClickListener {
                val intent = Intent(context,
                    StreamActivity::class.java)
                model.categoryType = type
                intent.putExtra("model", model)
                context.startActivity(intent)
            }
            // With any fragment other than these two, a click does nothing.
            holder.renameIcon.setOnClickListener {
                when (fragment) {
                    is HomeFragment -> {
                        fragment.showCategoryActions(model)
                    }
                    is CategoryFragment -> {
                        fragment.removeCategory(model)
                    }
                }
            }
            // As with the rename icon, other fragment types ignore the click.
            holder.deleteIcon.setOnClickListener {
                when (fragment) {
                    is HomeFragment -> {
                        fragment.showCategoryPicker(model)
                    }
                    is CategoryFragment -> {
                        fragment.openCategory(model)
                    }
                }
            }
        }
    }
    /**
     * Each row gets its own StreamListener, tied to that row's holder, its category and its stream
     * list.
     */
    internal class StreamListener(private val list:ArrayList<StreamDataModel>, val
    adapter:CategoryAdapter2, val holder: CategoryHolder, val category: CategoryModel):
        StreamAdapter.StreamActionListener {

        override fun onItemRemoved(model: StreamDataModel) {
            PlaylistDialog.instance.showPlaylistDialog(adapter.context, model, object : RefreshCallback {
                override fun onComplete() {

                }
            })

        }

        /**
         * Hides the whole row, title included, once the stream list has no items left.
         */
        override fun onRefresh() {
            if (list.isEmpty()){
                holder.outerLayout.visibility=View.GONE
            }
        }

        /**
         * A non-zero value triggers a refresh in the host. Example: in a CategoryFragment with
         * type "playlist", 3 streams call reloadOrNotify(false), while 2 streams call
         * reloadOrNotify(true).
         */
        override fun onLoadingChanged(loading: Int) {
            when (loading) {
                0->{

                }
                else->{
                    when (adapter.fragment) {
                        is HomeFragment -> {
                            adapter.fragment.refreshPlaylistCategories()
                        }
                        is CategoryFragment -> {
                            if (adapter.type == "playlist") {
                                if (list.isNotEmpty() && list.size > 2) {
                                    adapter.fragment.reloadOrNotify(false)
                                } else {
                                    adapter.fragment.reloadOrNotify(true)
                                }
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * The row is inflated against the parent for its layout params, but it is not attached,
     * because the RecyclerView adds it itself.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): CategoryHolder {
        return CategoryHolder(
            LayoutInflater.from(context)
                .inflate(R.layout.custom_movie_cat_fragment, viewGroup, false)
        )
    }

    /**
     * All views are looked up once per holder and reused on every bind.
     */
    inner class CategoryHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val moreText: TextView = itemView.findViewById(R.id.tv_more)
        val renameIcon: ImageView = itemView.findViewById(R.id.ivRename)
        val deleteIcon: ImageView = itemView.findViewById(R.id.ivDelete)
        val titleView: TextView = itemView.findViewById(R.id.tv_title)
        val emptyText: TextView = itemView.findViewById(R.id.tv_no_movie_found)
        val recyclerView: RecyclerView = itemView.findViewById(R.id.recyclerView)
        val outerLayout: LinearLayout = itemView.findViewById(R.id.ll_outer_movie_cat)
    }


}
