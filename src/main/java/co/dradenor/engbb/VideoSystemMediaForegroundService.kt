/*
 * Shows the current video media session as a foreground notification and holds a partial wake lock
 * while the controller's keep-awake flag is set. Each start command rereads the controller's
 * session, media id and flag, so every start brings the notification and the lock in line with the
 * controller's current state.
 */
package co.dradenor.engbb

import media.VideoMediaController
import util.TextUtil

import android.app.Notification
import android.app.Service
import android.content.Context
import android.content.Intent
import android.media.session.MediaSession
import android.os.IBinder
import android.os.PowerManager
import android.util.Log

class VideoSystemMediaForegroundService : Service() {
    private var wakeLock: PowerManager.WakeLock? = null

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val session: MediaSession? = VideoMediaController.session
        val notification: Notification? = if (
            session == null ||
            TextUtil.isEmpty(VideoMediaController.mediaId)
        ) {
            null
        } else {
            VideoMediaController.buildNotification(this, session)
        }
        // With no session or media id there is nothing to show, so any lock is dropped and the
        // service stops; stopSelf(startId) is ignored if a newer start has arrived, and
        // START_NOT_STICKY keeps the system from recreating the service.
        if (notification == null) {
            releaseWakeLock()
            stopSelf(startId)
            return Service.START_NOT_STICKY
        }
        // Foreground notification id used for the system media notification
        startForeground(42081, notification)
        if (VideoMediaController.keepAwake) {
            // A new lock is created only when none is held, so repeated starts don't stack locks.
            if (wakeLock?.isHeld != true) {
                val powerManager = getSystemService(Context.POWER_SERVICE) as PowerManager
                wakeLock = powerManager.newWakeLock(
                    PowerManager.PARTIAL_WAKE_LOCK,
                    "$packageName:VideoSystemMedia",
                ).apply {
                    setReferenceCounted(false)
                    acquire()
                }
                Log.i("VideoSystemMedia", "partial wake lock acquired")
            }
        } else {
            releaseWakeLock()
        }
        return Service.START_NOT_STICKY
    }

    override fun onDestroy() {
        releaseWakeLock()
        super.onDestroy()
    }

    /**
     * The field is nulled first so the next keep-awake start builds a new lock, and a lock that is
     * no longer held is only forgotten.
     */
    private fun releaseWakeLock() {
        val lock = wakeLock ?: return
        wakeLock = null
        if (lock.isHeld) {
            lock.release()
            Log.i("VideoSystemMedia", "partial wake lock released")
        }
    }
}
