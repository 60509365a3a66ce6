/*
 * Animator listener that makes the car price text visible once its animation finishes; start and
 * repeat callbacks do nothing.
 */
package driver.insoftdev.androidpassenger.userInterface.car

import android.animation.Animator
import android.view.View
import driver.insoftdev.androidpassenger.databinding.AdvancedCarPickerItemBinding

class PriceShownListener(private val itemView: AdvancedCarPickerItemBinding) : Animator.AnimatorListener {
    // MARK: Methods
    override fun onAnimationStart(animator: Animator) {}
    override fun onAnimationEnd(animator: Animator) {
        // Reverses the GONE that PriceHiddenListener sets, so the text takes up layout space
        // again.
        itemView.carPriceTextView.visibility = View.VISIBLE
    }
    override fun onAnimationCancel(animator: Animator) {}
    override fun onAnimationRepeat(animator: Animator) {}
}
