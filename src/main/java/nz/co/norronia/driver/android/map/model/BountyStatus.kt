package nz.co.norronia.driver.android.map.model

/**
 * Bounty.status stores these names, so renaming a constant breaks existing values.
 */
enum class BountyStatus {
    RESERVED, AVAILABLE, CAPTURED, UNAVAILABLE, RELEASED
}
