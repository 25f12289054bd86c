/*
 * Builds an EPG grid by fetching short EPG listings for live streams read from the database, one
 * stream at a time. onViewCreated loads the stream list, sets up the swipe-refresh and EPG click
 * listeners, and then starts loadCurrentStream. fetchEpgFor requests one stream's listings. Each
 * outcome, whether success, cancel or missing data, moves currentIndex forward and calls
 * loadCurrentStream again, so no two requests overlap. populateEpg adds each stream's programs to
 * the shared epgDataMap and hands the whole map back to the EPG view.
 */
package app.category

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.database.AppPreferences
import app.database.AppPreferences2
import app.database.StreamDbHelper
import app.listener.ItemSelectCallback
import app.resources3.ResourceIds
import com.google.common.collect.Maps
import com.tvonteams.mediadev.R
import com.zenvizo.xtreamproiptv.models.CategoryItem
import com.zenvizo.xtreamproiptv.models.ProgramListResponse
import com.zenvizo.xtreamproiptv.models.StreamDataModel
import com.zenvizo.xtreamproiptv.utils.animations.Transformations.GifImageView
import com.zenvizo.xtreamproiptv.utils.epg.EPG
import com.zenvizo.xtreamproiptv.utils.epg.EpgClickListener
import com.zenvizo.xtreamproiptv.utils.epg.data.EpgData
import com.zenvizo.xtreamproiptv.utils.epg.domain.EpgChannel
import com.zenvizo.xtreamproiptv.utils.epg.domain.EpgProgram
import com.zenvizo.xtreamproiptv.utils.getBaseUrl
import com.zenvizo.xtreamproiptv.utils.getFileName
import com.zenvizo.xtreamproiptv.utils.LoginManager

class EpgFragment : Fragment() {
    private var dbHelper: StreamDbHelper? = null

    /**
     * Walked front to back by currentIndex. It stays empty until onViewCreated fills it, so the
     * fetch chain must not start earlier.
     */
    private var streamList: ArrayList<StreamDataModel> = ArrayList()
    /**
     * Points at the stream whose EPG is being fetched and moves up by one after every fetch
     * outcome. With 3 streams it goes 0, 1, 2, then 3, where loadCurrentStream stops.
     */
    var currentIndex = 0

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        dbHelper = StreamDbHelper(context)

        streamList =
            dbHelper!!.queryStreams("-3", "live", "live")



        (view.findViewById<View>(R.id.gifImageView) as GifImageView).setImageResource(R.drawable.sorrygif)

        view.findViewById<SwipeRefreshLayout?>(ResourceIds.swipeRefreshLayout)
            ?.setColorSchemeResources(R.color.colorAccent)
        view.findViewById<SwipeRefreshLayout?>(ResourceIds.swipeRefreshLayout)
            ?.setProgressBackgroundColorSchemeResource(R.color.colorWhite)

        view.findViewById<SwipeRefreshLayout?>(ResourceIds.swipeRefreshLayout)?.setOnRefreshListener {
            onRefresh()
        }

        view.findViewById<EPG?>(ResourceIds.epg)?.setEPGClickListener(object : EpgClickListener {
            override fun onChannelClick(channelIndex: Int, channel: EpgChannel?) {

            }

            override fun onProgramClick(
                channelIndex: Int,
                programIndex: Int,
                program: EpgProgram?
            ) {
            }

            override fun onEmptyClick() {
                view.findViewById<EPG>(ResourceIds.epg).refresh()

            }
        })

        // Starts the sequential fetch chain. With no streams, no request is made and the EPG is
        // never given data.
        if (streamList.isNotEmpty()) loadCurrentStream()

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.epg_fragment, container, false)
    }

    override fun onDestroyView() {
        // Releases the EPG view while it is still reachable, before the fragment's view is torn
        // down.
        view?.findViewById<EPG?>(ResourceIds.epg)?.release()
        super.onDestroyView()
    }

    private fun onRefresh() {

    }

    /**
     * Shared by every populateEpg call for the fragment's life. The linked map keeps channels in
     * the order their listings were added.
     */
    private val epgDataMap = Maps.newLinkedHashMap<EpgChannel, List<EpgProgram>>()

    private fun populateEpg(model: StreamDataModel, program: List<CategoryItem>) {
        val channel = EpgChannel(model)
        val programs = ArrayList<EpgProgram>()
        program.forEach {
            programs.add(EpgProgram(it, channel, model))
            // Runs only inside the loop, so a channel with no listings never enters the map.
            epgDataMap?.put(channel, programs)
        }

        val epg = view?.findViewById<EPG?>(ResourceIds.epg)
        if (epg != null) {
            // Passes the full accumulated map each time, so the grid grows by one channel after
            // each successful fetch.
            epg.setEPGData(EpgData(epgDataMap))
        }

        view?.findViewById<EPG?>(ResourceIds.epg)?.let {
            it.attachToLayout(
                null,
                false,
                view?.findViewById<RelativeLayout>(ResourceIds.parentView)!!, view?.findViewById(ResourceIds.epg)
            )
        }

    }

    private fun fetchEpgFor(model: StreamDataModel) {
        // For the "xtream code m3u" login type, the stored url goes through getBaseUrl. Other
        // types use it unchanged.
        val base = if (AppPreferences.instance.loginType == "xtream code m3u") {
            getBaseUrl(AppPreferences2.instance.url)
        } else {
            AppPreferences2.instance.url
        }

        // The same login-type check decides whether the stream id goes through getFileName.
        val streamId =
            if (AppPreferences.instance.loginType == "xtream code m3u") getFileName(model.streamId) else model.streamId

        // If either value is null or empty, no request is sent and the chain moves on to the next
        // stream.
        if (!base.isNullOrEmpty() && !streamId.isNullOrEmpty()) {
            LoginManager.fetchShortEpg(
                base,
                streamId,
                isLimited = false,
                object : ItemSelectCallback {
                    // A cancelled request adds nothing to the grid.
                    override fun onCancel() {
                        // move to next regardless
                        currentIndex += 1
                        loadCurrentStream()
                    }

                    override fun onItemSelected(response: ProgramListResponse?) {
                        val programs = response?.epgListings
                        // A null response or an empty listing leaves the map and the EPG
                        // untouched.
                        if (!programs.isNullOrEmpty()) {
                            populateEpg(model, programs)
                        }
                        // continue sequential loading
                        currentIndex += 1
                        loadCurrentStream()
                    }
                }
            )
        } else {
            currentIndex += 1
            loadCurrentStream()
        }
    }

    /**
     * Loads EPG for the current stream index sequentially
     */
    private fun loadCurrentStream() {
        // Uses != against the size, so the chain ends once currentIndex reaches streamList.size.
        // Each index is visited once, in list order.
        if (currentIndex != streamList.size) {
            val currentModel = streamList[currentIndex]
            fetchEpgFor(currentModel)
        }
    }

}
