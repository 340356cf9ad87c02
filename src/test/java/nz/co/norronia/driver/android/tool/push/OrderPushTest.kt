/*
 * Checks an order push end to end: a new push token is uploaded to the stub server, and a push
 * sent there is shown as a notification with the order title, the message text, the order channel
 * and a tap that opens MapActivity.
 */
package nz.co.norronia.driver.android.tool.push

import android.app.Notification
import nz.co.norronia.driver.android.AppTestRunner
import nz.co.norronia.driver.android.R
import nz.co.norronia.driver.android.TestApp
import nz.co.norronia.driver.android.idleUntil
import nz.co.norronia.driver.android.map.MapActivity
import nz.co.norronia.driver.stubserver.Push
import nz.co.norronia.driver.stubserver.StubServer
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

@RunWith(AppTestRunner::class)
class OrderPushTest {
    @Before
    fun setUp() {
        TestApp.reset()
        TestApp.signIn()
        TestApp.grantLocation()
    }

    @Test
    fun anOrderPushShowsTheOrderNotificationThatOpensTheMap() {
        val activity = TestApp.start() as MapActivity
        val token = PlayServices.token()

        PlayServices.newToken(token)
        // The push can reach the device only once the server holds its token, so this wait must
        // come before sending.
        idleUntil { StubServer.driver("driver-ana")!!.path("pushToken").textValue() == token }

        Push.send("driver-ana", "New order", "Order from Burger Bar, 12 Cuba Street")
        // Send queues the push on the stub server; receivePush hands it to the app.
        PlayServices.receivePush()

        // !! fails the test if no notification was posted.
        val notification = PlayServices.notification()!!
        assertEquals(activity.getString(R.string.order_notification_title), notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString())
        assertEquals("Order from Burger Bar, 12 Cuba Street", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        assertEquals(activity.getString(R.string.order_notification_channel_id), notification.channelId)
        // The content intent's saved intent shows which activity a tap opens.
        assertEquals(MapActivity::class.java.name, shadowOf(notification.contentIntent).savedIntent.component!!.className)
    }
}
