/*
 * Turns the play and pause broadcast actions into matching commands on the video media controller;
 * a null intent or any other action does nothing.
 */
package co.dradenor.engbb

import media.VideoMediaController

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class VideoSystemMediaReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        when (intent?.action) {
            "co.dradenor.engbb.video_media.PLAY" -> VideoMediaController.sendCommand("play")
            "co.dradenor.engbb.video_media.PAUSE" -> VideoMediaController.sendCommand("pause")
        }
    }
}
