/*
 * A RecyclerView adapter whose ProgramHolder looks up its three text views once per holder.
 * onBindViewHolder fills them from the fixed items list for each position. Titles and descriptions
 * pass through AppUtils.decodeBase64Text, and the start and end values pass through DateUtils to
 * become local times.
 */
package app.ui.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tvonteams.mediadev.R
import com.zenvizo.xtreamproiptv.models.CategoryItem
import com.zenvizo.xtreamproiptv.utils.AppUtils
import com.zenvizo.xtreamproiptv.utils.DateUtils

/** Programme list (EPG listings): decoded title, local start–end time and, when [showDescription], the description. */
class ModelListAdapter(
    private val context: Context,
    private val items: List<CategoryItem>,
    private val showDescription: Boolean
) : RecyclerView.Adapter<ModelListAdapter.ProgramHolder>() {

    class ProgramHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.tv_program_title)
        val time: TextView = view.findViewById(R.id.tv_program_time)
        val description: TextView = view.findViewById(R.id.tv_program_description)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ProgramHolder(LayoutInflater.from(context).inflate(R.layout.item_program, parent, false))

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: ProgramHolder, position: Int) {
        val item = items[position]
        // A null title or description is decoded as an empty string instead of being passed on as
        // null.
        holder.title.text = AppUtils.decodeBase64Text(item.title ?: "")
        // Start and end are converted the same way and joined with a spaced hyphen.
        holder.time.text = DateUtils.formatTimestamp(DateUtils.parseUtcToLocalMillis(item.start)) + " - " +
                DateUtils.formatTimestamp(DateUtils.parseUtcToLocalMillis(item.end))
        holder.description.text = AppUtils.decodeBase64Text(item.description ?: "")
        // Visibility is set on every bind; when showDescription is false the text is still
        // decoded, but the view is GONE.
        holder.description.visibility = if (showDescription) View.VISIBLE else View.GONE
    }
}
