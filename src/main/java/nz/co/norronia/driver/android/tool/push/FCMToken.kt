package nz.co.norronia.driver.android.tool.push

/**
 * The JSON object that we send to the server when sending
 * our token
 */
data class FCMToken(
        val token: String
)
