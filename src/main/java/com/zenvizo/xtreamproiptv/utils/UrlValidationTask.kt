/*
 * AsyncTask that probes a playlist URL off the main thread, then, back on the UI thread, either
 * adds and opens the playlist or shows an invalid-URL toast. onPreExecute shows a loading
 * indicator, and onPostExecute hides it before acting on the result.
 */
package com.zenvizo.xtreamproiptv.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.os.AsyncTask
import android.util.Log
import com.tvonteams.mediadev.R
import java.net.HttpURLConnection
import java.net.URL

/**
 * Checks that a playlist URL answers, then adds and opens the playlist.
 *
 */
@SuppressLint("StaticFieldLeak")
class UrlValidationTask(
	private val context: Activity, private val url: String, private val name:String, private val silent:Boolean,private val extra: Boolean?
) : AsyncTask<Void, Void,Boolean>() {


	override fun doInBackground(vararg voids: Void): Boolean {
		var connection: HttpURLConnection? = null
		return try {
			val obj = URL(url)
			val con = obj.openConnection() as HttpURLConnection
			connection = con
			con.instanceFollowRedirects = true
			con.connectTimeout = 30000
			con.readTimeout = 30000
			con.requestMethod = "POST"
			con.doOutput = true
			con.doInput = true

			// send the request and read the response code from the server
			con.connect()

			val responseCode = con.responseCode

			// Only 200 or 405 count as reachable; 405 means the server answered but refused POST.
			responseCode == HttpURLConnection.HTTP_OK || responseCode == 405
		} catch (ex: Exception) {
			// Any failure, such as a malformed URL, a timeout or a non-HTTP connection, yields
			// false.
			Log.e("Google", ex.toString())
			false
		} finally {
			connection?.disconnect()
		}

	}

	override fun onPreExecute() {
		super.onPreExecute()
		LoadingHelper.show(context)
	}

	override fun onPostExecute(result: Boolean) {
		super.onPostExecute(result)
		LoadingHelper.hide()
		if (result) {
			// A null extra is passed as false.
			addPlaylistAndOpen(context,url,name,silent,extra ?: false)
		} else {
			ToastUtils.showLongToastApp(context.getString(R.string.url_not_valid))
		}


	}




}
