/*
 * Turns the server's reply to a login request into either a stored session or a single message for
 * the caller's TextActionCallback. A valid, active account switches or keeps the current account,
 * registers it in MultiUserDatabase, and writes the server address and account details to
 * AppPreferences2 before onRefresh runs. A redirect starts a new LoginManager.authenticate call
 * with the same arguments, and this instance then reports nothing. Every other reply ends in
 * onTextSubmitted. XtreamRedirectAuthCallback mirrors this flow without the account switching and
 * multi-user bookkeeping.
 */
package com.zenvizo.xtreamproiptv.utils

import android.content.Context
import app.database.AppPreferences
import app.database.AppPreferences2
import app.database.MultiUserDatabase
import app.database.StreamDbHelper
import app.listener.TextActionCallback
import com.tvonteams.mediadev.R
import com.zenvizo.xtreamproiptv.activities.LoginActivity
import com.zenvizo.xtreamproiptv.models.MultiUserDBModel
import com.zenvizo.xtreamproiptv.models.UserAuthModelClass
import com.zenvizo.xtreamproiptv.models.UserInfo
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * When skipSave is true, a valid active account is accepted without storing anything. The
 * credentials and host are then used only for a redirect retry.
 */
class XtreamAuthCallback(
    private val skipSave: Boolean, private val context: Context, private val username: String?,
    private val password: String?, private val host: String?, private val baseUrl: String?,
    private val loginCallBack: TextActionCallback
) : Callback<UserAuthModelClass> {

    override fun onFailure(call: Call<UserAuthModelClass>, t: Throwable) {
        try {
            val message = t.toString()
            // toString() begins with the exception class name, so a failed host lookup is reported
            // as a bad server URL. Every other failure gets the generic message.
            if (message.isNotEmpty() && message.contains("java.net.UnknownHostException")) {
                loginCallBack.onTextSubmitted("Invalid Server URL")
            } else {
                loginCallBack.onTextSubmitted("Something went wrong, Please try again")
            }
        } catch (e: Exception) {
            e.printStackTrace()
            loginCallBack.onTextSubmitted("Something went wrong, Please try again")
        }
    }

    override fun onResponse(
        call: Call<UserAuthModelClass>,
        response: Response<UserAuthModelClass>
    ) {
        val msg: String
        if (response.isSuccessful && response.body() != null) {
            val userAuthModelClass = response.body()!!
            val userInfo: UserInfo? = userAuthModelClass.userInfo
            val serverInfo = userAuthModelClass.serverInfo
            // Both info blocks must be present and auth must equal 1, or the reply counts as wrong
            // credentials. An account that passes but whose status is not "Active" in any case is
            // treated as expired.
            if (serverInfo != null && userInfo != null && userInfo.auth == 1) {
                if ("Active".equals(userInfo.status, ignoreCase = true)) {
                    if (!skipSave) {
                        AppPreferences.instance.setUserLogin(true)
                        // A different account clears the stored selections and cached data
                        if (!userInfo.username.equals(
                                AppPreferences2.instance.username, ignoreCase = true)
                        ) {
                            // A null username compares equal only to another null, so a null on
                            // one side counts as a switch. The tables and AppPreferences2 are
                            // wiped only when the network is available, so offline the old cached
                            // data stays.
                            AppUtils.clearSelections()
                            LoginActivity.lastLoginMode = "yes"
                            if (AppUtils.isNetworkAvailable()) {
                                StreamDbHelper(context).resetTables()
                                AppPreferences2.instance.clear()
                            }
                        } else {
                            LoginActivity.lastLoginMode = "no"
                        }
                        val model = MultiUserDBModel()
                        model.username = (username)
                        model.password = (password)
                        model.url = (baseUrl)
                        model.name = (host ?: "")
                        model.type = ("xtream code api")
                        val database = MultiUserDatabase(context)
                        // The user id is stored only if the record exists, either already or after
                        // addUser. If the insert does not take, the previous id is left unchanged.
                        if (!database.userExists(model)) {
                            database.addUser(model)
                            if (database.userExists(model))
                                AppPreferences.instance
                                    .setUserId(database.getUserId(model))
                        } else {
                            AppPreferences.instance.setUserId(database.getUserId(model))
                        }

                        var protocol = serverInfo!!.serverProtocol
                        if (protocol.isNullOrEmpty()) {
                            protocol = "http"
                        }
                        val h = serverInfo.url
                        val url =
                            if (h.isNullOrEmpty()) baseUrl ?: "" else "$protocol://${h}"
                        val url2 = if (serverInfo.port.isNullOrEmpty()) {
                            "$url/"
                        } else {
                            "$url:${serverInfo.port}/"
                        }
                        AppPreferences2.instance.url = (url2)
                        AppPreferences2.instance.username = userInfo.username ?: ""
                        AppPreferences2.instance.password = userInfo.password ?: ""
                        AppPreferences2.instance.name = host ?: ""
                        AppPreferences2.instance.maxConnection = userInfo.maxConnections
                        AppPreferences2.instance.status = userInfo.status
                        AppPreferences2.instance.activeConnection = userInfo.activeConnections
                        AppPreferences2.instance.expDate = userInfo.expDate
                        AppUtils.resetSelections()
                        AppPreferences.instance.setLoginType("xtream code api")
                        // Only "0", in any case, marks a non-trial account. Null or any other
                        // value stores "yes".
                        AppPreferences2.instance.isTrail = if ("0".equals(
                                userInfo.isTrial,
                                ignoreCase = true
                            )
                        ) {
                            "No"
                        } else {
                            "yes"
                        }
                        AppPreferences2.instance.setCreatedAt(userInfo.createdAt)
                    }
                    // Also reached when skipSave is true, so the caller proceeds the same way
                    // whether or not the session was saved.
                    loginCallBack.onRefresh()
                    return
                }
                msg = context.getString(R.string.account_expire)
            } else {
                msg = context.getString(R.string.validation_un_pw_error)
            }
        } else if (response.code() == 404) {
            msg = "Invalid Server URL"
        } else if (response.code() == 301 || response.code() == 302) {
            val location = response.headers()["Location"]
            if (null != location) {
                // Retry the login against the server the redirect points to
                val redirectUrl = location.split(Regex("/player_api.php"))
                // The url is stored before the retry and regardless of skipSave. The retry reuses
                // every original argument, including the same loginCallBack.
                AppPreferences2.instance.url = (redirectUrl[0])
                LoginManager.authenticate(
                    context, username, password, host, redirectUrl[0],
                    skipSave, loginCallBack
                )
                return
            } else {
                msg = "ERROR Code 301 || 302: Network error occured! Please try again"
            }
        } else {
            msg = ("Something went wrong, Please try again")
        }

        // Every path that neither succeeds nor retries ends here with exactly one message.
        loginCallBack.onTextSubmitted(msg)
    }
}
