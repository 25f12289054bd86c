// View accessors for layout fragment_home, standing in for the ones the removed
// kotlin-android-extensions plugin generated. Like the plugin's, each property looks the view up
// by id in the fragment's view, and is null while the fragment has no view.
package kotlinx.android.synthetic.main.fragment_home

import android.view.View
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.tvonteams.mediadev.R

/**
 * view is the fragment's getView(), so every accessor needs ?. or a null check, and each read
 * repeats the lookup; call from onViewCreated or later and hold the result in a local when it is
 * used often.
 */
val Fragment.recyclerViewRecentMovie get() = view?.findViewById<RecyclerView>(R.id.recyclerViewRecentMovie)
val Fragment.recyclerViewRecentSeries get() = view?.findViewById<RecyclerView>(R.id.recyclerViewRecentSeries)
val Fragment.recyclerViewMoviefav get() = view?.findViewById<RecyclerView>(R.id.recyclerViewMoviefav)
val Fragment.recyclerViewRecentWatchMovie get() = view?.findViewById<RecyclerView>(R.id.recyclerViewRecentWatchMovie)
val Fragment.recyclerViewRecentWatchSeries get() = view?.findViewById<RecyclerView>(R.id.recyclerViewRecentWatchSeries)
val Fragment.recyclerViewPlaylist get() = view?.findViewById<RecyclerView>(R.id.recyclerViewPlaylist)
/**
 * Typed NestedScrollView, so its scrolling methods can be called on the result without a cast.
 */
val Fragment.outer_nested_view get() = view?.findViewById<NestedScrollView>(R.id.outer_nested_view)
val Fragment.viewPager get() = view?.findViewById<ViewPager>(R.id.viewPager)
val Fragment.text_continue_watch get() = view?.findViewById<TextView>(R.id.text_continue_watch)
val Fragment.ll_outer_recent_series get() = view?.findViewById<View>(R.id.ll_outer_recent_series)
val Fragment.ll_outer_recent_movie get() = view?.findViewById<View>(R.id.ll_outer_recent_movie)
val Fragment.ll_Playlist get() = view?.findViewById<View>(R.id.ll_Playlist)
val Fragment.ll_recent_watch_movie get() = view?.findViewById<View>(R.id.ll_recent_watch_movie)
val Fragment.ll_recent_watch_series get() = view?.findViewById<View>(R.id.ll_recent_watch_series)
val Fragment.rl_backdrop get() = view?.findViewById<View>(R.id.rl_backdrop)
/**
 * ll_progress and no_data_layout are plain View, so only View members such as visibility are
 * available without a cast.
 */
val Fragment.ll_progress get() = view?.findViewById<View>(R.id.ll_progress)
/**
 * An Activity-receiver no_data_layout exists in the activity_stream_layout package; inside a
 * Fragment an unqualified reference resolves to this one, because the Activity one does not apply
 * to that receiver.
 */
val Fragment.no_data_layout get() = view?.findViewById<View>(R.id.no_data_layout)
