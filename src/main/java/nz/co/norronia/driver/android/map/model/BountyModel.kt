package nz.co.norronia.driver.android.map.model

/**
 * display is the short label, fullDisplay the long one.
 */
enum class BountyModel(val display: String, val fullDisplay: String) {
    SEGWAY_ES("ES", "Segway ES"),
    SEGWAY_MAX("MAX", "Segway MAX")
}
