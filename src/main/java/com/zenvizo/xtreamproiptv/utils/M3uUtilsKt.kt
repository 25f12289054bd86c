/*
 * Turns M3U playlist text into StreamDataModel entries, and saves playlist URLs as user profiles
 * before opening the import or profile screens. parseM3uStreams passes the text through readAll
 * and cuts it into #EXTINF chunks. From each chunk it reads the attributes, the display name and
 * the stream URL, and it uses base64Encode to build category ids. addPlaylistAndOpen takes
 * credentials from the URL's &-separated query pieces and stores a MultiUserDBModel in
 * MultiUserDatabase. It then launches ImportM3uActivity directly, shows MultiUserActivity, or goes
 * through openPlaylistImport, which writes the profile into the shared AppPreferences singletons
 * before launching the importer.
 */
@file:JvmName("M3uUtilsKt")

package com.zenvizo.xtreamproiptv.utils

import android.app.Activity
import android.content.Intent
import android.util.Base64
import app.database.AppPreferences
import app.database.AppPreferences2
import app.database.MultiUserDatabase
import app.listener.StringCallback
import com.tvonteams.mediadev.R
import com.zenvizo.xtreamproiptv.activities.ImportM3uActivity
import com.zenvizo.xtreamproiptv.activities.MultiUserActivity
import com.zenvizo.xtreamproiptv.models.MultiUserDBModel
import com.zenvizo.xtreamproiptv.models.StreamDataModel
import java.util.Scanner

/**
 * Removes the line breaks that Base64.DEFAULT inserts every 76 characters, so a long value such as
 * a category name still gives a single-line id.
 */
fun base64Encode(string: String): String? =
    Base64.encodeToString(string.toByteArray(), Base64.DEFAULT).replace("\n", "")

fun readAll(file: String): String {
    return try {
        // A Scanner built from a String scans that text itself, and the \\A (start of input)
        // delimiter makes next() return all of it as one token. Empty input makes next() throw,
        // which the Exception branch turns into an empty string.
        Scanner(file).useDelimiter("\\A").next()
    } catch (e: OutOfMemoryError) {
        ToastUtils.showLongToastApp("Out of memory ")
        ""
    } catch (e: Exception) {
        e.printStackTrace()
        ""
    }
}

fun getFileName(path: String?): String {
    return try {
        if (path == null || path.isEmpty()) {
            ""
        } else {
            // With no slash, lastIndexOf gives -1 and the whole path is kept; "/a/b/list.m3u"
            // gives "list.m3u".
            var fileName = path.substring(path.lastIndexOf("/") + 1)
            if (fileName == ".") {
                // the result is not used; the name is returned unchanged
                fileName.substring(0, fileName.indexOf("."))
            }
            fileName
        }
    } catch (e: Exception) {
        ""
    }
}

fun getBaseUrl(url: String): String? {
    return try {
        val tempModel = url.split("&")
        if (tempModel.isNotEmpty()) {
            tempModel[0].substring(0, tempModel[0].lastIndexOf("/") + 1)
        } else ""
    } catch (e: Exception) {
        e.printStackTrace()
        ""
    }
}

fun openPlaylistImport(database: MultiUserDatabase, model: MultiUserDBModel, context: Activity, url: String) {
    // The profile id and credentials are written to the preference singletons before the importer
    // starts. "playlist" fills in missing credentials, and the passed url fills in a missing model
    // url.
    AppPreferences.instance.userId = database.getUserId(model)

    AppPreferences2.instance.username = model.username ?: "playlist"
    AppPreferences2.instance.password = model.password ?: "playlist"
    AppPreferences2.instance.url = model.url ?: url

    context.startActivity(
        Intent(context, ImportM3uActivity::class.java)
    )
}

/**
 * Saves or opens a playlist profile for url. With openImportNow the model is never written to the
 * database and the preference singletons are not updated; the importer is simply relaunched as a
 * fresh task.
 */
fun addPlaylistAndOpen(
    context: Activity,
    url: String,
    name: String,
    isMultiUser: Boolean,
    openImportNow: Boolean
) {

    val database = MultiUserDatabase(context)
    val model = MultiUserDBModel()

    model.url = url
    model.type = "xtream code m3u"
    try {
        val tempModel = url.split("&")
        if (tempModel.size >= 2) {
            model.username = tempModel[0].substring(tempModel[0].indexOf("=") + 1)
            model.password = tempModel[1].substring(tempModel[1].indexOf("=") + 1)
        } else{
            model.username = "playlist"
            model.password = "playlist"
        }
        model.name = name
    } catch (e: Exception) {
        // Any parse failure falls back to the same "playlist" defaults, so the profile can still
        // be stored.
        e.printStackTrace()
        model.username = "playlist"
        model.password = "playlist"

        model.name = name
    }

    if (openImportNow) {
        AppUtils.clearSelections()

        val i = Intent(context, ImportM3uActivity::class.java)
        // NEW_TASK together with CLEAR_TASK discards the current back stack, so the importer
        // becomes the only screen.
        i.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        context.startActivity(i)
    } else {
        if (isMultiUser) {
            // A duplicate profile is refused with a toast and nothing opens. A new profile is
            // saved, the profile list replaces the task, and this activity finishes.
            if (database.userExists(model)) {
                ToastUtils.showLongToastApp(context.getString(R.string.profile_exist))
            } else {
                database.addUser(model)
                val intent = Intent(context, MultiUserActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                context.startActivity(intent)

                context.finish()
            }
        } else {
            // In single-user mode an existing profile is reused, so the import always goes ahead.
            if (!database.userExists(model)) {
                database.addUser(model)
            }
            openPlaylistImport(database, model, context, url)
        }
    }
}

/**
 * The String parameter holds the playlist text itself. Splitting on "#EXTINF" puts each entry's
 * attribute line and URL line into one chunk, and the first chunk is the header. The callback gets
 * progress text for every chunk. A chunk that throws is dropped without stopping the parse.
 */
fun parseM3uStreams(inputStream: String, callBack: StringCallback): ArrayList<StreamDataModel>? {
    val counter = intArrayOf(0)
    val list = ArrayList<StreamDataModel>()
    val llStreams = readAll(inputStream).split("#EXTINF").toTypedArray()
    val llStreamsLength = llStreams.size
    for (i in llStreams.indices) {
        // Incremented for every chunk, skipped ones included, so num is the chunk's 1-based
        // position in the split array, not a count of kept streams.
        counter[0]++

        callBack.onSearch("Loading: $i/$llStreamsLength")
        val info = llStreams[i]
        var name = ""
        var streamUrl = ""
        var categoryName: String
        var categoryNameEncoded: String
        var logo = ""

        val streamDataModel = StreamDataModel()
        try {
            // The header chunk, empty chunks and a lone "#" produce no entry.
            if (info.contains("#EXTM3U")) continue

            if (info == "") continue
            if (info == "#") continue

            if (info.contains("tvg-logo") || info.contains("group-title") || info.contains("tvg-name")) {
                // Splitting on double quotes leaves each attribute key in one piece and its value
                // in the next. ' tvg-id="a" group-title="News",B' gives [" tvg-id=", "a", "
                // group-title=", "News", ",B"], so tempInfo[j + 1] is the value. A key with no
                // piece after it gets an empty string.
                val tempInfo = info.split("\"").toTypedArray()
                for (j in tempInfo.indices) {

                    if (tempInfo[j].contains("tvg-id") || tempInfo[j].contains("tvg-ID")) {
                        streamDataModel.epgChannelId =
                            if (j + 1 < tempInfo.size) tempInfo[j + 1] else ""
                    } else if (tempInfo[j].contains("tvg-name")) {
                        streamDataModel.name =
                            if (j + 1 < tempInfo.size) tempInfo[j + 1] else ""
                    } else if (tempInfo[j].contains("tvg-logo")) {
                        streamDataModel.streamIcon =
                            if (j + 1 < tempInfo.size) tempInfo[j + 1] else ""
                    } else if (tempInfo[j].contains("group-title")) {
                        categoryName =
                            if (j + 1 < tempInfo.size) tempInfo[j + 1] else ""
                        streamDataModel.categoryName = categoryName
                        // The category id is the Base64 of the group title, so entries with the
                        // same title share an id. An empty title leaves the id unset.
                        if (categoryName != "") {
                            categoryNameEncoded = base64Encode(categoryName).toString()
                            streamDataModel.categoryName = categoryName
                            streamDataModel.categoryId = categoryNameEncoded.toString()
                        }
                    }
                }

                val finalLogo: String = when {
                    // lastIndexOf gives -1 for a missing scheme, so this picks whichever scheme
                    // occurs last in the chunk.
                    info.lastIndexOf("http://") > info.lastIndexOf("https://") -> {
                        // http
                        logo = try {
                            logo = info.substring(
                                info.indexOf("\",") + 2,
                                info.lastIndexOf("http://")
                            )
                            logo.replace("\n", "")
                        } catch (e: Exception) {
                            logo = info.substring(
                                info.indexOf("\",") + 2,
                                info.lastIndexOf("\n")
                            )
                            logo.replace("\n", "")
                        }
                        logo
                    }
                    info.contains("https://") -> {
                        //https
                        logo = try {
                            logo = info.substring(
                                info.indexOf("\",") + 2,
                                info.lastIndexOf("https://")
                            )
                            logo.replace("\n", "")
                        } catch (e: Exception) {
                            logo = info.substring(
                                info.indexOf("\",") + 2,
                                info.lastIndexOf("\n")
                            )
                            logo.replace("\n", "")
                        }
                        logo
                    }
                    else -> {
                        logo
                    }
                }
                // When neither scheme appears in the chunk, name stays empty.
                name = finalLogo
            } else {
                if (info.contains("http://")) {
                    // http
                    name = try {
                        val raw = info.substring(
                            info.indexOf(",") + 1,
                            info.lastIndexOf("http://")
                        )
                        raw.replace("\n", "")
                    } catch (e: Exception) {
                        ""
                    }
                } else if (info.contains("https://")) {
                    //https
                    name = try {
                        val raw = info.substring(
                            info.indexOf(",") + 1,
                            info.lastIndexOf("https://")
                        )
                        raw.replace("\n", "")
                    } catch (e: Exception) {
                        ""
                    }
                }
            }

            // The URL runs from the later-occurring scheme to the end of the chunk, with CR and LF
            // stripped. With neither scheme, both indices are -1 and the URL is empty.
            streamUrl = if (info.lastIndexOf("http://") > info.lastIndexOf("https://")) {
                // http
                try {
                    val raw = info.substring(info.lastIndexOf("http://"))
                    raw.replace("\n", "").replace("\r", "")
                } catch (e: Exception) {
                    ""
                }
            } else if (info.contains("https://")) {
                //https
                try {
                    val raw = info.substring(info.lastIndexOf("https://"))
                    raw.replace("\n", "").replace("\r", "")
                } catch (e: Exception) {
                    ""
                }
            } else {
                ""
            }



            streamDataModel.num = counter[0]
            // Replaces any tvg-name value set in the attribute loop with the comma-derived name
            // after removeSpecialChars.
            streamDataModel.name = AppUtils.removeSpecialChars(name)
            streamDataModel.streamId = streamUrl
            // The type comes from the path: "/movie/" or "/series/" segments, otherwise "live".
            streamDataModel.streamType = when {
                streamUrl.contains("/movie/") -> {
                    "movie"
                }
                streamUrl.contains("/series/") -> {
                    "series"
                }
                else -> {
                    "live"
                }
            }
            list.add(streamDataModel)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    return list
}
