// View accessors for layout content_new_dashboard, standing in for the ones the removed
// kotlin-android-extensions plugin generated. Like the plugin's, each property looks the view up
// by id and has the platform type findViewById returns.
package kotlinx.android.synthetic.main.content_new_dashboard

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.tvonteams.mediadev.R

val Activity.tv_account_info get() = findViewById<TextView>(R.id.tv_account_info)
val Activity.tv_logout get() = findViewById<TextView>(R.id.tv_logout)
val Activity.tv_refesh_movie get() = findViewById<TextView>(R.id.tv_refesh_movie)
val Activity.tv_setting get() = findViewById<TextView>(R.id.tv_setting)
val Activity.tv_title get() = findViewById<TextView>(R.id.tv_title)
val Activity.ll_home get() = findViewById<View>(R.id.ll_home)
val Activity.ll_movie get() = findViewById<View>(R.id.ll_movie)
val Activity.ll_series get() = findViewById<View>(R.id.ll_series)
val Activity.ll_live get() = findViewById<View>(R.id.ll_live)
val Activity.ll_more get() = findViewById<View>(R.id.ll_more)
val Activity.ll_playlist get() = findViewById<View>(R.id.ll_playlist)
val Activity.iv_menu get() = findViewById<ImageView>(R.id.iv_menu)
val Activity.iv_sort get() = findViewById<ImageView>(R.id.iv_sort)
val Activity.iv_search get() = findViewById<ImageView>(R.id.iv_search)
val Activity.rl_appbar get() = findViewById<RelativeLayout>(R.id.rl_appbar)
