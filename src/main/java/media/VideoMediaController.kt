/*
 * Keeps one shared media session and two flags in a process-wide object, builds a low-importance
 * media-style notification with Play and Pause buttons, and forwards commands to that session's
 * controller. Each button is an immutable broadcast aimed at VideoSystemMediaReceiver, with an
 * action string that ends in the button title in upper case. Until session is set, sendCommand
 * does nothing.
 */
package media

import co.dradenor.engbb.VideoSystemMediaReceiver

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.session.MediaSession

object VideoMediaController {
    var session: MediaSession? = null
    var mediaId: String? = null
    var keepAwake: Boolean = false

    fun buildNotification(context: Context, session: MediaSession): Notification {
        // Android 8 and newer show no notification without its channel.
        val channel = NotificationChannel("video_media", "Video", NotificationManager.IMPORTANCE_LOW)
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Creating a channel whose id already exists leaves its user settings unchanged, so
        // repeating this on every build is harmless.
        manager.createNotificationChannel(channel)
        return Notification.Builder(context, channel.id)
            .setSmallIcon(android.R.drawable.ic_media_play)
            .setContentTitle(session.controller.metadata?.description?.title)
            .setStyle(Notification.MediaStyle().setMediaSession(session.sessionToken))
            .addAction(action(context, android.R.drawable.ic_media_play, "Play"))
            .addAction(action(context, android.R.drawable.ic_media_pause, "Pause"))
            .build()
    }

    private fun action(context: Context, icon: Int, title: String): Notification.Action {
        // For example, "Play" gives the action co.dradenor.engbb.video_media.PLAY.
        val intent = Intent("co.dradenor.engbb.video_media.${title.uppercase()}")
            .setClass(context, VideoSystemMediaReceiver::class.java)
        // Both buttons use request code 0, but their actions differ, so each gets its own
        // PendingIntent and does not overwrite the other.
        val pending = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE)
        return Notification.Action.Builder(icon, title, pending).build()
    }

    fun sendCommand(command: String) {
        // The extras and the result receiver are both null.
        session?.controller?.sendCommand(command, null, null)
    }
}
