// Stand-in for Firebase Remote Config (not served). The "server" is a properties file named by the
// system property firebase.remoteconfig.file; with none, a fetch fails as an offline fetch does.
package com.google.firebase.remoteconfig

import android.app.ActivityThread
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import org.xmlpull.v1.XmlPullParser
import java.io.File
import java.io.IOException
import java.util.Properties

class FirebaseRemoteConfig private constructor() {
    private val defaults = HashMap<String, String>()
    private val active = HashMap<String, String>()
    private var settings = FirebaseRemoteConfigSettings.Builder().build()
    private var lastFetch = 0L

    fun setConfigSettingsAsync(settings: FirebaseRemoteConfigSettings): Task<Void> {
        this.settings = settings
        return Tasks.forResult(null)
    }

    /** Reads a defaultsMap of entry/key/value elements from the XML resource [resourceId]. */
    fun setDefaultsAsync(resourceId: Int): Task<Void> {
        val parser = ActivityThread.currentApplication().resources.getXml(resourceId)
        var key: String? = null
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            if (parser.eventType != XmlPullParser.START_TAG) continue
            when (parser.name) {
                "key" -> key = parser.nextText()
                "value" -> defaults[key!!] = parser.nextText()
            }
        }
        return Tasks.forResult(null)
    }

    /** Gives true when the fetched values differ from the active ones, which they then replace. */
    fun fetchAndActivate(): Task<Boolean> {
        val now = System.currentTimeMillis()
        if (lastFetch > 0 && now - lastFetch < settings.minimumFetchIntervalInSeconds * 1000) {
            return Tasks.forResult(false)
        }
        val file = System.getProperty("firebase.remoteconfig.file")
            ?: return Tasks.forException(IOException("Remote Config server unreachable"))
        val fetched = Properties()
        try {
            File(file).reader().use { fetched.load(it) }
        } catch (e: IOException) {
            return Tasks.forException(e)
        }
        lastFetch = now
        val values = fetched.stringPropertyNames().associateWith { fetched.getProperty(it) }
        val updated = values != active
        active.clear()
        active.putAll(values)
        return Tasks.forResult(updated)
    }

    fun getString(key: String): String = active[key] ?: defaults[key] ?: ""

    companion object {
        private val instance = FirebaseRemoteConfig()

        @JvmStatic
        fun getInstance() = instance
    }
}
