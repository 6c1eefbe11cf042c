/*
 * Starts the animators a subclass builds for a view, giving each one the shared duration and
 * interpolator first.
 */
package app.animation;

import android.animation.Animator;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

public abstract class BaseViewAnimator {
    public Interpolator interpolator = new LinearInterpolator();
    public long duration = 300;

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    public abstract Animator[] createAnimators(View view);

    /**
     * Duration and interpolator are read at each call, so setter changes apply only to later
     * animations; defaults are 300 ms and linear.
     */
    public void animate(View view) {
        Animator[] animators = createAnimators(view);
        for (Animator animator : animators) {
            animator.setDuration(duration);
            animator.setInterpolator(interpolator);
            animator.start();
        }
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
