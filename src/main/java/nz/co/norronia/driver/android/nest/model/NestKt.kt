/*
 * Shared nest constant: a maximum distance of 0.05 km, which is 50 m.
 */
@file:JvmName("NestKt")

package nz.co.norronia.driver.android.nest.model

const val NEST_MAX_DISTANCE_IN_KM: Double = 0.05
