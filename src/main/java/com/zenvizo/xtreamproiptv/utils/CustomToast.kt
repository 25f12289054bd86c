/*
 * Builds a Toast whose view is inflated from custom_toast_container, with its icon and background
 * chosen by an integer type, and lets setText update that view later. makeText is the only code
 * that sets toastView, so setText on a CustomToast built directly with its constructor throws.
 */
package com.zenvizo.xtreamproiptv.utils

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.tvonteams.mediadev.R

/**
 * Toast with a custom layout whose icon and background depend on the toast type.
 */
class CustomToast(private val mContext: Context) : Toast(mContext) {
    /**
     * Holds the inflated view so setText can find its R.id.text child; it is null until makeText
     * assigns it.
     */
    private var toastView: View? = null
    override fun setText(resId: Int) {
        // The string resource is resolved and routed through the CharSequence overload, so both
        // overloads share one check.
        val s = mContext.getString(resId)
        setText(s)
    }

    override fun setText(s: CharSequence) {
        if (toastView == null) {
            throw RuntimeException("This Toast was not created with Toast.makeText()")
        }
        val tv = toastView!!.findViewById<View>(R.id.text) as TextView
        if (tv == null) {
            throw RuntimeException("This Toast was not created with Toast.makeText()")
        }
        tv.text = s
    }

    fun setType(type: Int) {
    }

    companion object {
        fun makeText(
            context: Context,
            text: String?,
            duration: Int,
            type: Int
        ): CustomToast {
            val toast = CustomToast(context)
            val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val v = inflater.inflate(R.layout.custom_toast_container, null)
            val typeIcon = v.findViewById<View>(R.id.icon) as ImageView
            val monkey = v.findViewById<View>(R.id.text) as TextView
            var backgroundInt: Int
            // Types 1, 2 and 3 give success, warning and error styling; any other value, e.g. 0 or
            // 4, gets the information icon and background.
            when (type) {
                1 -> {
                    typeIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_right_tick))
                    backgroundInt = R.drawable.custom_toast_success_background
                }
                2 -> {
                    typeIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_alert))
                    backgroundInt = R.drawable.custom_toast_warn_background
                }
                3 -> {
                    typeIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_error))
                    backgroundInt = R.drawable.custom_toast_error_background
                }
                else -> {
                    typeIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_information))
                    backgroundInt = R.drawable.custom_toast_info_background
                }
            }
            v.background = ContextCompat.getDrawable(context,backgroundInt)
            monkey.text = text
            toast.duration = duration
            // The view is stored both as Toast.view, which is what gets shown, and as toastView,
            // which setText reads.
            toast.view = v
            toast.toastView = v
            toast.setType(type)
            return toast
        }
    }
}
