/*
 * Loads bonuses for the current week and the three weeks before it, sending one request per
 * Monday, and publishes the merged list through bonuses. fetchBonuses only runs when the device is
 * online. It first resets the LiveData to an empty event and then enqueues the four requests. Each
 * response is handled in onFetchedResource, which appends the new bonuses to the stored list and
 * sorts again. Because of that sort, responses can arrive in any order.
 */
package nz.co.norronia.driver.android.bonus

import android.content.Context
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import nz.co.norronia.driver.android.bonus.model.Bonus
import nz.co.norronia.driver.android.bonus.service.GetBonusPayoutsService
import nz.co.norronia.driver.android.tool.Callback
import nz.co.norronia.driver.android.tool.Event
import nz.co.norronia.driver.android.tool.NetworkViewModel
import org.threeten.bp.DayOfWeek
import org.threeten.bp.LocalDate
import org.threeten.bp.ZoneId

class BonusesViewModel : NetworkViewModel<List<Bonus>>() {

    companion object {
        private const val TAG = "bg-bonuses"
    }

    private val mutableBonuses = MutableLiveData<Event<List<Bonus>>>()
    internal val bonuses: LiveData<Event<List<Bonus>>>
        get() = mutableBonuses

    fun fetchBonuses(context: Context) {
        Log.d(TAG, "fetching bonuses for the current week and past two")
        network.ifOnline(context) {
            val emptyBonuses = listOf<Bonus>()
            // Marking the reset as handled stops observers from acting on it. peekContent still
            // returns the empty list, so the first response merges onto nothing rather than onto
            // an earlier fetch.
            mutableBonuses.value = Event(emptyBonuses).apply { hasBeenHandled = true }

            val svc = api(GetBonusPayoutsService::class.java)

            mondaysInAuckland().forEach { day ->
                val request = svc.getBonuses(day)
                request.enqueue(Callback(this))
            }
        }
    }

    private fun mondaysInAuckland(): List<String> {
        // Monday is found in Auckland time. For example, Wednesday has value 3, so 2 days are
        // subtracted; a Monday subtracts 0.
        val today = LocalDate.now(ZoneId.of("Pacific/Auckland"))
        val dayOfWeek = today.dayOfWeek.value
        val monday = today.minusDays((dayOfWeek - DayOfWeek.MONDAY.value).toLong())

        return listOf(
            monday.toString(),
            monday.minusDays(7L).toString(),
            monday.minusDays(14L).toString(),
            monday.minusDays(21L).toString()
        )
    }

    override fun onFetchedResource(
        event: Event<List<Bonus>>,
        resourceIdentifier: String?
    ) {
        Log.d(TAG, "received bonuses")
        // Only unhandled content is merged. The stored list is read with peekContent so it is not
        // consumed.
        event.contentIfNotHandled?.let { list ->
            val bonuses = mutableBonuses.value?.peekContent()
            val mergedBonuses: List<Bonus> =
                bonuses?.let { it + list } ?: list
            // The ISO dates sort newest first as strings. Bonuses without a shift date sort as ""
            // and so come last.
            mutableBonuses.value = Event(mergedBonuses.sortedByDescending {
                it.shift?.date ?: ""
            })
        }
    }
}
