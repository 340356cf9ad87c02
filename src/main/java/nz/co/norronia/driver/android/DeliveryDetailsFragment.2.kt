package nz.co.norronia.driver.android

/**
 * Must match the "argDelivery" key used by DeliveryDetailsFragmentArgs and
 * EarningsFragmentDirections.
 */
private const val ARG_DELIVERY = "argDelivery"
