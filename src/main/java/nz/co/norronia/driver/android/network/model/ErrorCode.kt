/*
 * Maps error and socket-status codes to string resources, shown as plain text or in a Snackbar. A
 * code travels as the constant's lower-case name. The ErrorCodeKt helpers and
 * FetchedResource.errorMessage match that string back to a constant, so renaming a constant
 * changes the code string it matches.
 */
package nz.co.norronia.driver.android.network.model

import android.content.Context
import android.view.View

import androidx.annotation.StringRes
import androidx.core.content.ContextCompat

import com.google.android.material.snackbar.Snackbar

import java.util.Locale

import nz.co.norronia.driver.android.R

enum class ErrorCode(@StringRes val messageResId: Int) {

    // Network error codes
    CONNECTION_NOT_SECURE(R.string.all_error_network_not_secure_retry),
    NETWORK(R.string.all_error_network_retry),

    // Server error codes
    SERVER(R.string.all_error_server),

    // UNKNOWN error code
    UNKNOWN(R.string.all_error_service_retry),

    // Error with the map data server
    UNREACHABLE(R.string.map_error_server_unavailable),

    // Error while using the myshift service
    VALIDATION_WEEK_STARTING(R.string.shift_error_week_starting),
    VALIDATION_DATE(R.string.shift_error_incorrect_date),
    MAX_DATE_EXCEEDED(R.string.shift_error_far_away_date),
    VALIDATION_SCHEDULE(R.string.shift_error_incorrect_id),
    DATE_SCHEDULE_MISMATCH(R.string.shift_error_incorrect_day),
    ALREADY_RESERVED(R.string.shift_error_already_reserved),
    SHIFT_FULL(R.string.shift_error_full),
    DOES_NOT_EXIST(R.string.shift_error_not_found),
    ALREADY_CLOCKED_IN(R.string.shift_error_already_clocked_in),
    INVALID_CURRENT_SHIFT(R.string.shift_error_invalid_current_shift),
    ALREADY_CLOCKED_OUT(R.string.shift_error_already_clocked_out),

    // Error while using delivery service
    DELIVERY_ID_REQUIRED(R.string.delivery_error_delivery_not_found),
    /**
     * DELIVERY_ID_REQUIRED, INVALID_DATA and INVALID_DELIVERY all show the same not-found message.
     */
    INVALID_DATA(R.string.delivery_error_delivery_not_found),
    WRONG_DRIVER(R.string.delivery_error_wrong_driver),
    INVALID_DELIVERY(R.string.delivery_error_delivery_not_found),
    ORDER_ALREADY_ASSIGNED(R.string.delivery_error_order_already_assigned),
    WRONG_STATUS(R.string.delivery_error_wrong_status),

    // socket-event
    CONNECTED(R.string.socket_connected),
    DISCONNECTED(R.string.socket_disconnected),
    SOCKET_CONNECT_FAILED(R.string.socket_connect_failed),
    SOCKET_RECONNECTING(R.string.socket_reconnecting);

    /**
     * Locale.US keeps the conversion the same on every device locale, e.g. ALREADY_CLOCKED_IN
     * always becomes "already_clocked_in".
     */
    fun asCode() = name.toLowerCase(Locale.US)

    /**
     * Resolves the resource in the given context's current language.
     */
    fun message(context: Context) = context.getString(messageResId)

    /**
     * Builds the Snackbar but does not show it; the colorSecondary action colour only appears if
     * the caller adds an action.
     */
    fun getSnackbar(view: View) = Snackbar.make(view, messageResId, Snackbar.LENGTH_LONG)
            .setActionTextColor(ContextCompat.getColor(view.context, R.color.colorSecondary))
}
