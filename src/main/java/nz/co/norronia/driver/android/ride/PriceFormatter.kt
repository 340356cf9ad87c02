/*
 * Formats payout amounts as currency strings in the device's default locale, using the given
 * currency code.
 */
package nz.co.norronia.driver.android.ride

import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.text.NumberFormat
import java.util.Currency
import nz.co.norronia.driver.android.map.model.Bounty

class PriceFormatter {

  fun formatBountyPrice(bounty: Bounty): String {
    return formatPrice(bounty.payoutValue, bounty.payoutCurrency)
  }

  fun formatPrice(amount: Double, currency: String): String {
    val numberFormatter: NumberFormat = NumberFormat.getCurrencyInstance()

    // An unknown code makes Currency.getInstance throw; this is reported to Crashlytics, and the
    // amount is then formatted in the locale's default currency.
    try {
      val currencyInstance = Currency.getInstance(currency)
      numberFormatter.currency = currencyInstance
    } catch (ex: IllegalArgumentException) {
      FirebaseCrashlytics.getInstance()
          .log("Cannot use currency with code $currency")
      FirebaseCrashlytics.getInstance().recordException(ex)
    }

    return numberFormatter.format(amount)
  }
}
