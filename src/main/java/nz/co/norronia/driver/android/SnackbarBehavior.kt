/*
 * A CoordinatorLayout behaviour that lifts a ConstraintLayout child while a Snackbar is on screen.
 * It tracks only Snackbar layouts and resets the child's offset when the Snackbar is removed.
 */
package nz.co.norronia.driver.android

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.snackbar.Snackbar
import kotlin.math.min

class SnackbarBehavior(context: Context, attrs: AttributeSet) : CoordinatorLayout.Behavior<ConstraintLayout>(context, attrs) {

    override fun layoutDependsOn(parent: CoordinatorLayout, child: ConstraintLayout, dependency: View): Boolean {
        return dependency is Snackbar.SnackbarLayout
    }

    override fun onDependentViewChanged(parent: CoordinatorLayout, child: ConstraintLayout, dependency: View): Boolean {
        // Whenever the Snackbar appears, move the child up so the Snackbar doesn't cover it
        child.translationY = min(0f, dependency.translationY - dependency.height)
        return true
    }

    override fun onDependentViewRemoved(parent: CoordinatorLayout, child: ConstraintLayout, dependency: View) {
        // Puts the child back in place once the Snackbar leaves.
        child.translationY = 0f
    }

}
