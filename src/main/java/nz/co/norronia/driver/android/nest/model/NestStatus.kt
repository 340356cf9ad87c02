/*
 * The states a nest can be in; Nest stores one by name.
 */
package nz.co.norronia.driver.android.nest.model

enum class NestStatus {
    RESERVED,
    AVAILABLE,
    OCCUPIED,
    UNAVAILABLE;
}
