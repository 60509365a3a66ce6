/*
 * Animator listener that takes the car price text out of the item layout once its animation
 * finishes; the other callbacks do nothing.
 */
package driver.insoftdev.androidpassenger.userInterface.car

import android.animation.Animator
import android.view.View
import driver.insoftdev.androidpassenger.databinding.AdvancedCarPickerItemBinding

class PriceHiddenListener(private val itemView: AdvancedCarPickerItemBinding) : Animator.AnimatorListener {
    // MARK: Methods
    override fun onAnimationStart(animator: Animator) {}
    override fun onAnimationEnd(animator: Animator) {
        // GONE rather than INVISIBLE, so the hidden text no longer takes up space in the item
        // layout.
        itemView.carPriceTextView.visibility = View.GONE
    }
    override fun onAnimationCancel(animator: Animator) {}
    override fun onAnimationRepeat(animator: Animator) {}
}
