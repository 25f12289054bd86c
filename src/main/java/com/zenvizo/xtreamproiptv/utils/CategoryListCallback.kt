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
                val k = response.headers()["Location"]
                if (null != k) {
                    // Reload the categories from the server the redirect points to
                    val m = k.split("/player_api.php")
                    LoginManager.fetchCategories(m[0], callBack, type)
                    return
                }
            }
            callBack.onError(type)
        }
    }
}
