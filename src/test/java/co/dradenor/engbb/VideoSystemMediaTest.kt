/*
 * Robolectric tests for the foreground service and the notification buttons. The first checks that
 * the service posts the notification under a fixed id, holds a single wake lock while keepAwake is
 * true, releases it when keepAwake is cleared, and stops itself once mediaId is empty. The second
 * checks that only the Play and Pause buttons reach the controller, as "play" and "pause".
 */
package co.dradenor.engbb

import media.VideoMediaController

import android.content.Intent
import android.media.session.*
import android.os.Looper
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.mockito.Mockito.*
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowPowerManager

@RunWith(RobolectricTestRunner::class)
class VideoSystemMediaTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun serviceShowsNotificationAndHoldsWakeLockWhileKeptAwake() {
        // These values live in a shared singleton, so they carry over from one test to the next.
        VideoMediaController.session = MediaSession(app, "test")
        VideoMediaController.mediaId = "video"
        VideoMediaController.keepAwake = true
        val service = Robolectric.buildService(VideoSystemMediaForegroundService::class.java).create().startCommand(0, 1)
        val shadow = shadowOf(service.get())
        assertEquals(42081, shadow.lastForegroundNotificationId)
        assertEquals(listOf("Play", "Pause"), shadow.lastForegroundNotification.actions.map { it.title })
        val lock = ShadowPowerManager.getLatestWakeLock()
        assertTrue(lock.isHeld)
        service.startCommand(0, 2)
        // A repeated start must reuse the same lock rather than take a new one.
        assertSame(lock, ShadowPowerManager.getLatestWakeLock())
        VideoMediaController.keepAwake = false
        service.startCommand(0, 3)
        assertFalse(lock.isHeld)
        VideoMediaController.keepAwake = true
        service.startCommand(0, 4)
        // An empty id must make the service stop itself and release the lock.
        VideoMediaController.mediaId = ""
        service.startCommand(0, 5)
        assertTrue(shadow.isStoppedBySelf)
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld)
    }

    @Test
    fun notificationButtonsSendPlayAndPauseOnly() {
        val session = mock(MediaSession::class.java)
        val controller = mock(MediaController::class.java)
        // The stubbed controller catches every command that goes through the session.
        `when`(session.controller).thenReturn(controller)
        VideoMediaController.session = session
        VideoMediaController.buildNotification(app, session).actions.forEach { it.actionIntent.send() }
        // Running the main looper delivers the broadcasts that were just sent.
        shadowOf(Looper.getMainLooper()).idle()
        verify(controller).sendCommand("play", null, null)
        verify(controller).sendCommand("pause", null, null)
        // A STOP action and a null intent must send nothing, so the total stays at two.
        VideoSystemMediaReceiver().onReceive(app, Intent("co.dradenor.engbb.video_media.STOP"))
        VideoSystemMediaReceiver().onReceive(app, null)
        verify(controller, times(2)).sendCommand(anyString(), isNull(), isNull())
    }
}
