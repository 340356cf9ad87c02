/*
 * Seek bar used as a slide-to-confirm control. A drag must begin on the thumb, releasing above
 * progress 70 invokes listener, and every release snaps the thumb back to 0.
 */
package nz.co.norronia.driver.android.tool

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatSeekBar

class SlideButton(context: Context, attributeSet: AttributeSet) : AppCompatSeekBar(context, attributeSet) {

    var listener: (() -> Unit)? = null

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when {
            event.action == MotionEvent.ACTION_DOWN -> {
                // Returning false on a down event outside the thumb means the view receives none
                // of that gesture's later events, so tapping the track cannot jump the bar.
                if (thumb.bounds.contains(event.x.toInt(), event.y.toInt())) {
                    super.onTouchEvent(event)
                } else {
                    return false
                }
            }
            event.action == MotionEvent.ACTION_UP -> {
                // 70 is compared with raw progress, so its effect depends on the bar's max. With
                // max 100, a release at 71 fires and a release at 70 does not.
                if(progress > 70) {
                    handleSlide()
                    progress = 0
                } else {
                    progress = 0
                }
            }
            else -> {
                super.onTouchEvent(event)
            }
        }

        return true
    }

    private fun handleSlide() {
        listener?.invoke()
    }

}
