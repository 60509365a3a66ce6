/*
 * Implements every Animator callback as an empty method, so attaching it to an animator adds no
 * behaviour at start, end, cancel or repeat.
 */
package driver.insoftdev.androidpassenger.userInterface.activities

import android.animation.Animator

class LoginScreenAnimatorListener : Animator.AnimatorListener {
    override fun onAnimationRepeat(animator: Animator) {

    }

    override fun onAnimationEnd(animator: Animator) {

    }

    override fun onAnimationCancel(animator: Animator) {

    }

    override fun onAnimationStart(animator: Animator) {

    }

}
