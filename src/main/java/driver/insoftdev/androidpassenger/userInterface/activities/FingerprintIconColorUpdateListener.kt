/*
 * Redraws the login activity's welcome-back fingerprint icon on each frame of a ValueAnimator,
 * using the frame's current animated value.
 */
package driver.insoftdev.androidpassenger.userInterface.activities

import android.animation.ValueAnimator
import driver.insoftdev.androidpassenger.R

class FingerprintIconColorUpdateListener(private val activity: LoginActivity) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animator: ValueAnimator) {
        // The cast needs an Int-valued animator, such as one built with ofInt or ofArgb.
        activity.self.welcomeBackFingerprint.setIcon(R.string.fa_fingerprint_solid, 100, (animator.animatedValue as Int), 2)
    }
}
