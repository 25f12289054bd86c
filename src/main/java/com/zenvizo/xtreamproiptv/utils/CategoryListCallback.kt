/*
 * Retrofit callback for one category-list request. It is tagged with a category type so the shared
 * StreamCategoryCallback knows which list arrived or failed. A 301 or 302 with a Location header
 * starts a new fetch from the redirected server instead of reporting an error.
 */
package com.zenvizo.xtreamproiptv.utils

import app.listener.StreamCategoryCallback
import com.zenvizo.xtreamproiptv.models.CategoryModel
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CategoryListCallback(
    private val callBack: StreamCategoryCallback,
    private val type: String
) : Callback<ArrayList<CategoryModel>> {

    override fun onFailure(call: Call<ArrayList<CategoryModel>>, t: Throwable) {
        callBack.onError(type)
    }

    override fun onResponse(
        call: Call<ArrayList<CategoryModel>>,
        response: Response<ArrayList<CategoryModel>>
    ) {
        if (response.isSuccessful && response.body() != null) {
            callBack.onCategoriesLoaded(response.body()!!, type)
        } else {
            if (response.code() == 301 || response.code() == 302) {
                val location = response.headers()["Location"]
                if (null != location) {
                    // Reload the categories from the server the redirect points to
                    val redirectUrl = location.split("/player_api.php")
                    LoginManager.fetchCategories(redirectUrl[0], callBack, type)
                    return
                }
            }
            callBack.onError(type)
        }
    }
}
