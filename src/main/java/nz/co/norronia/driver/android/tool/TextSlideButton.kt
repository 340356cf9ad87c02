/*
 * Wraps an inflated layout holding a text label and a SlideButton, and passes its text and
 * listener properties through to those child views. Each accessor looks up its child by id on
 * every call, so the layout inflated in init must contain both ids before any property is read or
 * written.
 */
package nz.co.norronia.driver.android.tool

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import nz.co.norronia.driver.android.R

/**
 * Takes a non-null AttributeSet, matching the two-argument constructor that layout inflation
 * calls.
 */
class TextSlideButton(context: Context, attrs: AttributeSet) : ConstraintLayout(context, attrs) {

    init {
        View.inflate(context, R.layout.text_slide_button, this)
    }

    var text: CharSequence
        get() {
            val textView: TextView = findViewById(R.id.slideButtonText)
            return textView.text
        }
        set(value) {
            val textView: TextView = findViewById(R.id.slideButtonText)
            textView.text = value
        }

    /**
     * Lets callers pass a string resource id, which the TextView resolves itself, instead of a
     * CharSequence.
     */
    fun setText(textResId: Int) {
        val textView: TextView = findViewById(R.id.slideButtonText)
        textView.setText(textResId)
    }

    var listener: (() -> Unit)?
        get() {
            val button: SlideButton = findViewById(R.id.slideButton)
            return button.listener
        }
        set(value) {
            val button: SlideButton = findViewById(R.id.slideButton)
            button.listener = value
        }

    /**
     * JvmName is needed because this method would have the same JVM signature as the setter
     * generated for the listener property, since both take a Function0.
     */
    @JvmName("replaceListener")
    fun setListener(newListener: () -> Unit) {
        listener = newListener
    }

}
