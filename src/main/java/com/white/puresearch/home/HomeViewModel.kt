/*
 * Relays search events from eventSearch into searchClickLiveData and refreshes the cached
 * search-engine config from the server. The relay runs through one observer that is attached
 * without a lifecycle owner when the ViewModel is built and detached in onCleared. A successful
 * fetch keeps the default engine from the cached config, writes the result to shared preferences
 * under "search_engine", and then calls SearchEngineManager.initEngine.
 */
package com.white.puresearch.home

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.white.puresearch.SearchEngineManager
import com.white.puresearch.http.RetrofitClient
import com.white.puresearch.http.api.HomeService
import com.white.puresearch.search.SearchEngineBean
import com.white.puresearch.search.SearchEngineModel
import com.white.puresearch.utils.SharedPreferencesUtil
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class HomeViewModel : ViewModel() {
    val searchClickLiveData: MutableLiveData<String> = MutableLiveData()

    val profileClickLiveData: MutableLiveData<Unit> = MutableLiveData()

    val privacyDialogLiveData: MutableLiveData<Boolean> = MutableLiveData()

    // The search field's events; a search hands its text on to searchClickLiveData
    val eventSearch: MutableLiveData<HomeEvent> = MutableLiveData()

    /**
     * Events other than HomeEvent.Search are dropped, so only a search's text reaches
     * searchClickLiveData.
     */
    private val searchObserver = Observer<HomeEvent> {
        if (it is HomeEvent.Search) searchClickLiveData.value = it.text
    }

    init {
        eventSearch.observeForever(searchObserver)
    }

    /**
     * observeForever has no owner to end it, so without this removal eventSearch would keep
     * holding the observer, and through it this ViewModel, after clearing.
     */
    override fun onCleared() {
        eventSearch.removeObserver(searchObserver)
    }

    /**
     * Sends the fixed version name "1.0" and code 1, and handles the reply asynchronously through
     * enqueue.
     */
    fun fetchSearchEngine() {
        RetrofitClient.retrofit.create(HomeService::class.java)
            .fetchSearchEngine("1.0", 1)
            .enqueue(object : Callback<SearchEngineBean> {
                override fun onResponse(
                    call: Call<SearchEngineBean>,
                    response: Response<SearchEngineBean>
                ) {
                    val body = response.body()
                    // A null body or null data ends the callback early, so nothing is cached and
                    // initEngine is not called.
                    val data = body?.data ?: return
                    val cacheJson = SharedPreferencesUtil().getString("search_engine", "")
                    // Keep the default engine from the cached config when replacing it
                    if (cacheJson.isNotEmpty()) {
                        val lastCacheModel = Gson().fromJson<SearchEngineModel>(cacheJson, object : TypeToken<SearchEngineModel>() {}.type)
                        data.defaultEngine = lastCacheModel.defaultEngine
                    }
                    // initEngine runs only after the merged config has been stored.
                    SharedPreferencesUtil().putString("search_engine", Gson().toJson(data))
                    SearchEngineManager.initEngine()
                }

                // On failure nothing is written, so the previously cached config stays in place.
                override fun onFailure(call: Call<SearchEngineBean>, t: Throwable) {
                }

            })
    }
}
