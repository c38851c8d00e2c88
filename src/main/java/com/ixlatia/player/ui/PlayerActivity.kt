/*
 * Shows one VideoView that plays the URI stored under "link" and starts at once; the link is read
 * only in onCreate, so a link stored later is played only by a new instance.
 */
package com.ixlatia.player.ui

import android.net.Uri
import android.os.Bundle
import android.widget.VideoView
import androidx.appcompat.app.AppCompatActivity
import com.ixlatia.player.R
import com.ixlatia.player.app.pref

/** Plays the live stream stored under "link". */
class PlayerActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_player)
        findViewById<VideoView>(R.id.video).apply {
            setVideoURI(Uri.parse(pref.get("link", "")))
            start()
        }
    }
}
