/*
 * Three fetching states: NOT_FETCHING_RESOURCE, FETCHING_RESOURCE and OFFLINE.
 */
package nz.co.norronia.driver.android.network.model

enum class NetworkState {

    NOT_FETCHING_RESOURCE,
    FETCHING_RESOURCE,
    OFFLINE
}
