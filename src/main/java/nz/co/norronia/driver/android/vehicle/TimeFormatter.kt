package nz.co.norronia.driver.android.vehicle

import android.content.Context

import java.text.DateFormat
import java.util.Date
import java.util.concurrent.TimeUnit

import kotlin.math.abs

import nz.co.norronia.driver.android.R

class TimeFormatter {
    fun bountyLastUpdated(context: Context, updatedAt: Date): String {
        val remainingDuration = remainingDurationBefore(updatedAt)
        return context.getString(R.string.bounty_updated_since, remainingDuration)
    }

    fun bountyUpdatedAt(context: Context, updatedAt: Date): String {
        val updatedTime = DateFormat.getTimeInstance(DateFormat.SHORT).format(updatedAt)
        val updatedDate = DateFormat.getDateInstance(DateFormat.SHORT).format(updatedAt)
        val remainingDuration = remainingDurationBefore(updatedAt)
        return context.getString(R.string.bounty_updated_at, remainingDuration, updatedDate, updatedTime)
    }

    /**
     * The duration is date minus now, so past dates give negative minutes and hours; the thresholds
     * compare magnitudes, and days show as a magnitude with "ago" for past dates. Counts truncate:
     * 90 minutes gives "1 hour", and 49 hours gives "49 hours".
     */
    fun remainingDurationBefore(date: Date): String {
        val duration = date.time - Date().time
        // Under 60 minutes shows minutes, under 50 hours shows hours, otherwise days
        return if (abs(duration) < 60 * 60 * 1000L) {
            val minutes = TimeUnit.MILLISECONDS.toMinutes(duration)
            // Magnitudes of 0 or 1 both show "1 min".
            if (abs(minutes) < 2) {
                "1 min"
            } else {
                "$minutes min"
            }
        } else if (abs(duration) < 50 * 60 * 60 * 1000L) {
            val hours = TimeUnit.MILLISECONDS.toHours(duration)
            if (abs(hours) < 2) {
                "1 hour"
            } else {
                "$hours hours"
            }
        } else {
            val days = TimeUnit.MILLISECONDS.toDays(abs(duration))
            val ago = if (duration < 0) " ago" else ""
            if (days < 2) {
                "$days day$ago"
            } else {
                "$days days$ago"
            }
        }
    }
}
