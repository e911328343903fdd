package com.white.puresearch

import android.app.Application
import android.app.DownloadManager
import android.content.Intent
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.sun.net.httpserver.HttpServer
import com.white.puresearch.utils.SharedPreferencesUtil
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.Paths
import java.nio.file.StandardCopyOption

object TestSupport {
    val app: Application get() = ApplicationProvider.getApplicationContext()

    fun agreePrivacy() = SharedPreferencesUtil().putBoolean("privacyDialog", true)

    fun launcherIntent(): Intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!

    /** Runs the main looper until [done] holds; Retrofit and Room answer from other threads. */
    fun waitUntil(timeoutMs: Long = 5000, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return true
            Thread.sleep(20)
        }
        return false
    }

    /** Lets posted work run for [ms] where nothing is awaited. */
    fun settle(ms: Long) {
        waitUntil(ms) { false }
    }

    /** The id of the download the app enqueued [nth], counting from 0. */
    fun enqueuedDownload(dm: DownloadManager, nth: Int = 0): Long = (0L..10L).filter { shadowOf(dm).getRequest(it) != null }[nth]

    fun toast(): String? = ShadowToast.getTextOfLatestToast()

    fun nextStarted(): Intent? = shadowOf(app).nextStartedActivity

    private var server: HttpServer? = null
    private val dataDir: Path by lazy { Files.createTempDirectory("stub-data") }

    /** The stub server from stubs/ on the port that server_base_url names, with fresh data files. */
    fun serverData(): Path {
        Files.list(Paths.get("stubs/data")).use { files ->
            files.forEach { Files.copy(it, dataDir.resolve(it.fileName), StandardCopyOption.REPLACE_EXISTING) }
        }
        if (server == null) server = StubServer.start(8090, dataDir)
        return dataDir
    }

    /** Changes one of the data files that serverData() laid. */
    fun editData(name: String, from: String, to: String) {
        val file = dataDir.resolve(name).toFile()
        file.writeText(file.readText().replace(from, to))
    }

    fun stopServer() {
        server?.stop(0)
        server = null
    }
}
