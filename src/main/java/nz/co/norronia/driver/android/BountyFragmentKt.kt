/*
 * Bundle key for the bounty id, identical to the key BountyFragmentArgs writes.
 */
package nz.co.norronia.driver.android

const val ARG_BOUNTY_ID = "argBountyId"
