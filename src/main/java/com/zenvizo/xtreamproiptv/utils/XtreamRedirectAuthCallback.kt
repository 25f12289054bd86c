/*
 * Handles the reply to a login made through LoginManager.authenticateWithUrl. For an
 * authenticated, active account it writes the server address and account details to
 * AppPreferences2, sets the login flag and calls onRefresh. Every other reply leads either to one
 * onTextSubmitted message or to a retry against a redirect target. Unlike XtreamAuthCallback, it
 * always saves on success and never compares against the stored username. It also leaves
 * multi-user records, login type, selections and cached tables untouched.
 */
package com.zenvizo.xtreamproiptv.utils

import android.content.Context
import app.database.AppPreferences
import app.database.AppPreferences2
import app.listener.TextActionCallback
import com.tvonteams.mediadev.R
import com.zenvizo.xtreamproiptv.models.UserAuthModelClass
import com.zenvizo.xtreamproiptv.models.UserInfo
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class XtreamRedirectAuthCallback(
    private val baseUrl: String?,
    private val loginCallBack: TextActionCallback,
    private val context: Context,
    private val username: String?,
    private val password: String?
) : Callback<UserAuthModelClass> {

    override fun onFailure(call: Call<UserAuthModelClass>, t: Throwable) {
        try {
            val message = t.toString()
            // toString() begins with the exception class name, so a failed host lookup reads as a
            // bad server URL. Other failures get the generic message.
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
            // The reply needs both info blocks and auth equal to 1, otherwise it is reported as
            // wrong credentials. A non-"Active" status means expired.
            if (serverInfo != null && userInfo != null && userInfo.auth == 1) {
                if ("Active".equals(userInfo.status, ignoreCase = true)) {
                    AppPreferences.instance.setUserLogin(true)
                    var protocol = serverInfo.serverProtocol
                    if (protocol.isNullOrEmpty()) {
                        protocol = "http"
                    }
                    var url: String

                    // baseUrl is used only when the server sends no url. If baseUrl is also null,
                    // the result is just "/" or ":port/".
                    url = if (serverInfo.url.isNullOrEmpty()) {
                        baseUrl ?: ""
                    } else {
                        "$protocol://${serverInfo.url}"
                    }
                    url = if (serverInfo.port.isNullOrEmpty()) {
                        "$url/"
                    } else {
                        "$url:${serverInfo.port}/"
                    }
                    AppPreferences2.instance.url = (url)
                    AppPreferences2.instance.username = userInfo.username ?: ""
                    AppPreferences2.instance.password = userInfo.password ?: ""
                    AppPreferences2.instance.maxConnection = userInfo.maxConnections
                    AppPreferences2.instance.status = userInfo.status
                    AppPreferences2.instance.activeConnection = userInfo.activeConnections
                    AppPreferences2.instance.expDate = userInfo.expDate
                    // Only "0", in any case, means no trial. Null or anything else stores "yes".
                    AppPreferences2.instance.isTrail =
                        if ("0".equals(userInfo.isTrial, ignoreCase = true)) "No" else "yes"
                    AppPreferences2.instance.setCreatedAt(userInfo.createdAt)
                    loginCallBack.onRefresh()
                    return
                } else {
                    msg = context.getString(R.string.account_expire)
                }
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
                // The url is stored before the retry. The same credentials and loginCallBack are
                // handed to authenticateWithUrl, and nothing is reported from this instance.
                AppPreferences2.instance.url = (redirectUrl[0])
                LoginManager.authenticateWithUrl(
                    context, username, password,
                    redirectUrl[0], loginCallBack
                )
                return
            } else {
                msg = "ERROR Code 301 || 302: Network error occured! Please try again"
            }
        } else {
            msg = ("Something went wrong, Please try again")
        }

        // Reached by every path that neither succeeds nor retries, so each such reply produces
        // exactly one message.
        loginCallBack.onTextSubmitted(msg)
    }
}
