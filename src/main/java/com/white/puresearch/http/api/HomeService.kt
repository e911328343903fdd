/*
 * Declares the Retrofit POST endpoints that send the app's version name and code as form fields
 * and return either the search-engine config or upgrade information as a Call.
 */
package com.white.puresearch.http.api

import com.white.puresearch.search.SearchEngineBean
import com.white.puresearch.upgrade.UpgradeModel
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface HomeService {

    /**
     * Callers that omit the arguments send an empty name and code 0.
     */
    @POST("noTrace/searchEngine")
    @FormUrlEncoded
    fun fetchSearchEngine(
        @Field("versionName") versionName: String = "",
        @Field("versionCode") versionCode: Int = 0
    ): Call<SearchEngineBean>

    @POST("noTrace/upgrade")
    @FormUrlEncoded
    fun fetchUpgrade(
        @Field("versionName") versionName: String = "",
        @Field("versionCode") versionCode: Int = 0
    ): Call<UpgradeModel>
}
