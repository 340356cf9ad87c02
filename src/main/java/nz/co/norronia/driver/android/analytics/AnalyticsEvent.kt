/*
 * Lists the analytics events the app can send. Each constant pairs the Firebase event name passed
 * to Analytics.logEvent with a map of string parameters that becomes that event's bundle. Several
 * constants share one event name, such as select_content or service_error, and only their item_id
 * and content_type parameters tell them apart. The parameter map is a var on each constant. The
 * extension functions in AnalyticsEventKt therefore change it in place, and the change stays on
 * that constant for every later log.
 */
package nz.co.norronia.driver.android.analytics

/**
 * data defaults to an empty map, so constants without a second argument send no parameters until
 * an extension adds content. A key repeated in a later addition replaces its earlier value.
 */
enum class AnalyticsEvent constructor(val firebaseEvent: String, var data: Map<String, String> = mapOf()) {
  /**
   * Starts with an empty HashMap instead of the default, with the same effect of sending no
   * parameters.
   */
  APP_OPEN("app_open", HashMap()),
  /**
   * These four select_content constants, together with SUPPORT_REPORT_REASON below, differ only in
   * item_id and content_type, so a report must filter on those to separate them.
   */
  PHONE_LOGIN_STARTED("select_content", mapOf("item_id" to "next.phone_number", "content_type" to "phone_number")),
  TERMS_OF_SERVICE("select_content", mapOf("item_id" to "support_terms", "content_type" to "click")),
  PRIVACY_POLICY("select_content", mapOf("item_id" to "support_privacy", "content_type" to "click")),
  CODE_VERIFICATION("select_content", mapOf("item_id" to "next.verification_code", "content_type" to "verification_code")),
  /**
   * verify_code differs from the constant's own name, as do the two permission pairs below, so
   * searching logs by constant name will not find them.
   */
  CODE_VERIFIED("verify_code"),
  INVALID_PHONE_OR_CODE("failed_login", mapOf("item_id" to "login")),
  /**
   * These three service_error constants are told apart by item_id, and plusContent or
   * plusServiceErrorContent can add a content entry to them.
   */
  SERVER_ERROR_LOGIN("service_error", mapOf("item_id" to "login_phone_number")),
  SERVER_ERROR_VERIFICATION("service_error", mapOf("item_id" to "login_verification")),
  MISSING_GOOGLE_PLAY_SERVICES("service_error", mapOf("item_id" to "login_missing_google_play")),
  LOGGED_IN("login", mapOf("method" to "phone")),
  LOCATION_PERMISSION_ACCEPTED("accept_location_permission"),
  LOCATION_PERMISSION_DENIED("deny_location_permission"),
  SUPPORT_REPORT_REASON("select_content", mapOf("item_id" to "support.report.reason", "content_type" to "reason")),
  CAMERA_PERMISSION_ACCEPTED("accept_camera_permission"),
  CAMERA_PERMISSION_DENIED("deny_camera_permission"),
  PARTNER_SCAN_QR("partner_scan_qr"),
  PARTNER_TYPE_QR("partner_type_qr"),
  ADDED_VEHICLE("added_vehicle"),
  REMOVED_VEHICLE("removed_vehicle"),
  /**
   * Add and remove failures also report service_error, with item_id values catch and release that
   * do not repeat the constant names.
   */
  SERVICE_ERROR_ADD("service_error", mapOf("item_id" to "catch")),
  SERVICE_ERROR_REMOVE("service_error", mapOf("item_id" to "release")),
  /**
   * With no item_id, only a content entry added through an extension tells this plain
   * service_error apart from the ones above.
   */
  SERVICE_ERROR("service_error"),
  /**
   * From here to the end, each firebaseEvent is the constant's name in lowercase and no data is
   * given.
   */
  DRIVER_SIGN_UP("driver_sign_up"),
  ITINERARY_DELIVERY("itinerary_delivery"),
  UPDATE_AVAILABLE("update_available"),
  UPDATE_FROM_APP("update_from_app"),
  SHIFT_RESERVE_TAP("shift_reserve_tap"),
  SHIFT_RESERVE("shift_reserve"),
  SHIFT_CANCEL_TAP("shift_cancel_tap"),
  SHIFT_CANCEL("shift_cancel"),
  FCM_UPDATED_TOKEN("fcm_updated_token"),
  FCM_FOREGROUND_NOTIFICATION("fcm_foreground_notification"),
  DELIVERY_OFFER_RECEIVED("delivery_offer_received"),
  DELIVERY_OFFER_ACCEPTED("delivery_offer_accepted"),
  DELIVERY_COMPLETED("delivery_completed"),
  SOCKET_CONNECT_TIMEOUT("socket_connect_timeout"),
  SOCKET_CONNECT_ERROR("socket_connect_error"),
  SOCKET_RECONNECT_ERROR("socket_reconnect_error"),
  SOCKET_RECONNECT_FAILED("socket_reconnect_failed"),
  SOCKET_AUTH_FAILED("socket_auth_failed"),
  SOCKET_CONNECTED_RESUME("socket_connected_resume"),
  SOCKET_DISCONNECTED_RESUME("socket_disconnected_resume"),
  SHIFT_CLOCKED_IN("shift_clocked_in"),
  SHIFT_ALREADY_CLOCKED_IN("shift_already_clocked_in"),
  SHIFT_INVALID_CURRENT_SHIFT("shift_invalid_current_shift"),
  SHIFT_CLOCKED_OUT("shift_clocked_out"),
  SHIFT_ALREADY_CLOCKED_OUT("shift_already_clocked_out"),
  SOCKET_INIT_ERROR("socket_init_error"),
  SOCKET_CONNECTED("socket_connected"),
  NOTIFICATION_TEST_REQUEST("notification_test_request"),
  NOTIFICATION_TEST_RECEIVED("notification_test_received"),
  NOTIFICATION_TEST_NOT_RECEIVED("notification_test_not_received"),
  DIRECTIONS_NOT_AVAILABLE("directions_not_available"),

  /** Location tracking - single location events */
  LOCATION_TRACKING_LOCATION_FOUND("location_tracking_location_found"),
  LOCATION_TRACKING_LOCATION_NOT_FOUND("location_tracking_location_not_found"),
  LOCATION_TRACKING_LOCATION_EMITTED("location_tracking_location_emitted"),
  LOCATION_TRACKING_LOCATION_ACKNOWLEDGED("location_tracking_location_acknowledged"),
  LOCATION_TRACKING_LOCATION_NOT_EMITTED("location_tracking_location_not_emitted"),
  LOCATION_TRACKING_DEVICE_NOT_CONNECTED("location_tracking_device_not_connected"),
  LOCATION_TRACKING_SOCKET_NOT_CONNECTED("location_tracking_socket_not_connected"),

  LOCATION_TRACKING_ONLINE_LOCATION_REQUEST_UPDATED("location_tracking_online_location_request_updated"),
  LOCATION_TRACKING_DELIVERING_LOCATION_REQUEST_UPDATED("location_tracking_delivering_location_request_updated"),

  LOCATION_TRACKING_LOCATION_REQUEST_STOPPED("location_tracking_location_request_stopped"),
  LOCATION_TRACKING_LOCATION_REQUEST_STOPPED_FROM_NOTIFICATION("location_tracking_location_request_stopped_from_notification"),
  LOCATION_TRACKING_SHIFT_START("location_tracking_shift_start"),
  LOCATION_TRACKING_SHIFT_END("location_tracking_shift_end"),
  LOCATION_TRACKING_DELIVERY_START("location_tracking_delivery_start"),
  LOCATION_TRACKING_DELIVERY_END("location_tracking_delivery_end"),
  /** Location tracking - repeated location events */
  LOCATION_TRACKING_MOST_LOCATIONS_FOUND("location_tracking_most_locations_found"),
  LOCATION_TRACKING_MOST_LOCATIONS_NOT_FOUND("location_tracking_most_locations_not_found"),
  LOCATION_TRACKING_MOST_LOCATIONS_EMITTED("location_tracking_most_locations_emitted"),
  LOCATION_TRACKING_MOST_LOCATIONS_ACKNOWLEDGED("location_tracking_most_locations_acknowledged"),
  LOCATION_TRACKING_MANY_LOCATIONS_NOT_EMITTED("location_tracking_many_locations_not_emitted"),
  LOCATION_TRACKING_MANY_LOCATIONS_NOT_FOUND("location_tracking_many_locations_not_found"),
  LOCATION_TRACKING_MANY_SOCKET_NOT_CONNECTED("location_tracking_many_socket_not_connected"),
  LOCATION_TRACKING_MANY_DEVICE_NOT_CONNECTED("location_tracking_many_device_not_connected"),
  LOCATION_TRACKING_MANY_REQUEST_UPDATES("location_tracking_many_request_updates"),
  LOCATION_TRACKING_MANY_REQUEST_STOPS("location_tracking_many_request_stops"),

  /** Socket listener events */
  SOCKET_DELIVERY_LISTENER_MISSING("socket_delivery_listener_missing"),
  SOCKET_DELIVERY_LISTENER_TOO_MANY("socket_delivery_listener_too_many"),
  SOCKET_ONLINE_LISTENER_MISSING("socket_online_listener_missing"),
  SOCKET_ONLINE_LISTENER_TOO_MANY("socket_online_listener_too_many"),

  /** Vehicle lock and unlock events */
  LOCK_VEHICLE_DURING_DELIVERY("lock_vehicle_during_delivery"),
  /**
   * The DURING variants log under their own names, separate from LOCK_VEHICLE and UNLOCK_VEHICLE
   * at the end.
   */
  LOCK_VEHICLE_DURING_SHIFT("lock_vehicle_during_shift"),
  UNLOCK_VEHICLE_DURING_DELIVERY("unlock_vehicle_during_delivery"),
  UNLOCK_VEHICLE_DURING_SHIFT("unlock_vehicle_during_shift"),
  LOCK_VEHICLE("lock_vehicle"),
  UNLOCK_VEHICLE("unlock_vehicle")
}
