/*
 * A one-shot wrapper: the first call of getContentIfNotHandled, or the first read of
 * contentIfNotHandled, takes the value and later ones get null, while peekContent always returns
 * it.
 */
package nz.co.norronia.driver.android.tool

/**
 * Wraps a value exposed through LiveData so that it is handled only once, while still letting
 * every observer peek at it.
 */
class Event<out T>(private val content: T) {

    /**
     * Public and writable, so callers can also set or reset it directly.
     */
    var hasBeenHandled = false

    /**
     * Returns the content and marks it handled, or null when it was already handled.
     */
    fun getContentIfNotHandled(): T? {
        return if (hasBeenHandled) {
            null
        } else {
            hasBeenHandled = true
            content
        }
    }

    /**
     * The property form of the same call. Reading it also marks the content handled, and the
     * JvmName keeps its getter from clashing with the method.
     */
    val contentIfNotHandled: T?
        @JvmName("contentIfNotHandledValue") get() = getContentIfNotHandled()

    /**
     * Returns the content even if it was already handled.
     */
    fun peekContent(): T = content
}
