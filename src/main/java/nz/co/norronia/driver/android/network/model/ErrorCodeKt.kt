/*
 * String extensions that match code strings case-insensitively against ErrorCode.asCode values.
 */
@file:JvmName("ErrorCodeKt")

package nz.co.norronia.driver.android.network.model

fun String.isErrorCodeAmong(vararg errorCodes: ErrorCode): Boolean {
    errorCodes.forEach {
        if (it.asCode().equals(this, ignoreCase = true))
            return true
    }
    return false
}

/**
 * Returns the matching constant, e.g. "Shift_Full" gives SHIFT_FULL, or null when none matches.
 */
fun String.errorForCode(): ErrorCode? {
    ErrorCode.values().forEach { error ->
        if (error.asCode().equals(this, ignoreCase = true)) {
            return error
        }
    }
    return null
}
