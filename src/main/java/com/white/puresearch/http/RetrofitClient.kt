package com.white.puresearch.http

import android.os.Handler
import android.os.Looper
import com.white.puresearch.R
import com.white.puresearch.base.MainApplication
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object RetrofitClient {

    // Set by the server_base_url resource; ends with "/"
    val baseUrl: String = MainApplication.context.getString(R.string.server_base_url)

    val retrofit: Retrofit = Retrofit.Builder()
        .baseUrl(baseUrl)
        .addConverterFactory(GsonConverterFactory.create())
        // Callbacks show toasts and dialogs, so they run on the main thread
        .callbackExecutor { Handler(Looper.getMainLooper()).post(it) }
        .build()
}
