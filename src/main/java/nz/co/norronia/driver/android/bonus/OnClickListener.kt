/*
 * Receives the Bonus of a tapped cell from BonusAdapter.
 */
package nz.co.norronia.driver.android.bonus

import nz.co.norronia.driver.android.bonus.model.Bonus

interface OnClickListener {
    fun onClick(item: Bonus)
}
