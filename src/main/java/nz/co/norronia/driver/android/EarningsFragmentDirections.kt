/*
 * Builds the navigation actions that leave the earnings screen. The companion's two factories wrap
 * a Delivery or a Bonus in a private NavDirections, whose action id selects the destination and
 * whose Bundle carries the object. The delivery action writes "argDelivery", the key that
 * DeliveryDetailsFragmentArgs.fromBundle reads, and the bonus action writes "argBonus". Each
 * getArguments tries Parcelable first, then Serializable, and throws UnsupportedOperationException
 * for any other argument type.
 */
package nz.co.norronia.driver.android

import android.os.Bundle
import android.os.Parcelable

import androidx.navigation.NavDirections

import java.io.Serializable

import nz.co.norronia.driver.android.bonus.model.Bonus
import nz.co.norronia.driver.android.delivery.model.Delivery

/**
 * The private constructor means the class is never instantiated; callers use only the companion
 * factories.
 */
class EarningsFragmentDirections private constructor() {
    /**
     * As a data class, two actions wrapping equal deliveries compare equal.
     */
    private data class ActionEarningsFragmentToDeliveryDetailsFragment(val argDelivery: Delivery) :
        NavDirections {
        override fun getActionId(): Int = R.id.action_earningsFragment_to_deliveryDetailsFragment

        @Suppress("CAST_NEVER_SUCCEEDS")
        override fun getArguments(): Bundle {
            val result = Bundle()
            if (Parcelable::class.java.isAssignableFrom(Delivery::class.java)) {
                result.putParcelable("argDelivery", this.argDelivery as Parcelable)
            } else if (Serializable::class.java.isAssignableFrom(Delivery::class.java)) {
                result.putSerializable("argDelivery", this.argDelivery as Serializable)
            } else {
                throw UnsupportedOperationException(Delivery::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
            }
            return result
        }
    }

    private data class ActionEarningsFragmentToBonusDetailsFragment(val argBonus: Bonus) :
        NavDirections {
        override fun getActionId(): Int = R.id.action_earningsFragment_to_bonusDetailsFragment

        @Suppress("CAST_NEVER_SUCCEEDS")
        override fun getArguments(): Bundle {
            val result = Bundle()
            if (Parcelable::class.java.isAssignableFrom(Bonus::class.java)) {
                result.putParcelable("argBonus", this.argBonus as Parcelable)
            } else if (Serializable::class.java.isAssignableFrom(Bonus::class.java)) {
                result.putSerializable("argBonus", this.argBonus as Serializable)
            } else {
                throw UnsupportedOperationException(Bonus::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
            }
            return result
        }
    }

    /**
     * The factories return the NavDirections interface, so callers never see the private action
     * classes.
     */
    companion object {
        fun actionEarningsFragmentToDeliveryDetailsFragment(argDelivery: Delivery): NavDirections =
            ActionEarningsFragmentToDeliveryDetailsFragment(argDelivery)

        fun actionEarningsFragmentToBonusDetailsFragment(argBonus: Bonus): NavDirections =
            ActionEarningsFragmentToBonusDetailsFragment(argBonus)
    }
}
