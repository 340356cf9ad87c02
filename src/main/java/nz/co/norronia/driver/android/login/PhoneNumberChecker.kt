/*
 * Checks and normalises phone numbers with Android's PhoneNumberUtils.
 */
package nz.co.norronia.driver.android.login

import android.telephony.PhoneNumberUtils

class PhoneNumberChecker {
    fun isPhoneNumberValid(phoneNumber: String): Boolean =
        PhoneNumberUtils.isGlobalPhoneNumber(phoneNumber)

    /**
     * Includes a special case for New Zealand numbers starting with 02.
     */
    fun formatPhoneNumber(phoneNumberStr: String, simCountryIso: String): String? {
        var phoneNumber = phoneNumberStr
        // A local "02" prefix becomes "+642", so "0211234567" becomes "+64211234567" whatever the
        // SIM country is. Other numbers are interpreted using simCountryIso. formatNumberToE164
        // returns null when the number cannot be parsed.
        if (phoneNumber.startsWith("02", true)) {
            phoneNumber = "^02".toRegex().replace(phoneNumber, "+642")
        }

        return PhoneNumberUtils.formatNumberToE164(phoneNumber, simCountryIso)
    }
}
