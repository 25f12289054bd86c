// View accessors for layout activity_stream_layout, standing in for the ones the removed
// kotlin-android-extensions plugin generated. Like the plugin's, each property looks the view up
// by id and has the platform type findViewById returns.
package kotlinx.android.synthetic.main.activity_stream_layout

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tvonteams.mediadev.R

/**
 * Each accessor runs findViewById on every read, with nothing cached, so code using one repeatedly
 * should hold it in a local; read before setContentView or on an activity whose layout lacks the
 * id, it yields null.
 */
val Activity.recyclerView get() = findViewById<RecyclerView>(R.id.recyclerView)
val Activity.et_searchText get() = findViewById<EditText>(R.id.et_searchText)
/**
 * tv_title, iv_menu, iv_search and rl_appbar are also declared for Activity in the
 * content_new_dashboard package, so a file importing both packages must alias one of each pair.
 */
val Activity.tv_title get() = findViewById<TextView>(R.id.tv_title)
val Activity.tv_no_data_found get() = findViewById<TextView>(R.id.tv_no_data_found)
val Activity.tv_home get() = findViewById<TextView>(R.id.tv_home)
val Activity.tv_movie get() = findViewById<TextView>(R.id.tv_movie)
val Activity.tv_series get() = findViewById<TextView>(R.id.tv_series)
val Activity.tvLive get() = findViewById<TextView>(R.id.tvLive)
val Activity.iv_menu get() = findViewById<ImageView>(R.id.iv_menu)
val Activity.iv_back get() = findViewById<ImageView>(R.id.iv_back)
val Activity.iv_search get() = findViewById<ImageView>(R.id.iv_search)
val Activity.iv_cancel get() = findViewById<ImageView>(R.id.iv_cancel)
val Activity.iv_searchicon get() = findViewById<ImageView>(R.id.iv_searchicon)
val Activity.iv_option get() = findViewById<ImageView>(R.id.iv_option)
val Activity.iv_delete get() = findViewById<ImageView>(R.id.iv_delete)
val Activity.iv_home get() = findViewById<ImageView>(R.id.iv_home)
val Activity.iv_movie get() = findViewById<ImageView>(R.id.iv_movie)
val Activity.iv_series get() = findViewById<ImageView>(R.id.iv_series)
val Activity.iv_live get() = findViewById<ImageView>(R.id.iv_live)
/**
 * Unlike the ll_ entries typed View below, this one is a LinearLayout, so LinearLayout members are
 * reachable without a cast.
 */
val Activity.ll_no_data_found get() = findViewById<LinearLayout>(R.id.ll_no_data_found)
/**
 * Typed View here but RelativeLayout in the content_new_dashboard package, so the two same-named
 * properties return different types.
 */
val Activity.rl_appbar get() = findViewById<View>(R.id.rl_appbar)
val Activity.ll_search_appbar get() = findViewById<View>(R.id.ll_search_appbar)
val Activity.ll_search get() = findViewById<View>(R.id.ll_search)
val Activity.ll_back get() = findViewById<View>(R.id.ll_back)
val Activity.ll_delete_all get() = findViewById<View>(R.id.ll_delete_all)
val Activity.ll_searchicon get() = findViewById<View>(R.id.ll_searchicon)
val Activity.ll_option get() = findViewById<View>(R.id.ll_option)
/**
 * no_data_layout also exists for Fragment in the fragment_home package; the receivers differ, so
 * the two do not clash.
 */
val Activity.no_data_layout get() = findViewById<View>(R.id.no_data_layout)
