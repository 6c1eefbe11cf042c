/*
 * Moves chosen views between two activities with a scale-and-slide animation. startActivity or
 * startActivityForResult writes the sending activity's view attributes into the intent under
 * OPTIONS_EXTRA and turns off the system window animation. In the started activity, a
 * runEnterAnimation overload reads that list back. animateViewsIn then shrinks and shifts each
 * matching view onto its recorded rectangle before the first draw and animates it out to its own
 * place. A runExitAnimation overload later reads the same list, and animateViewsOut reverses the
 * motion and finishes the activity once the duration has passed.
 */
package app.transition.easy;

import android.animation.Animator;
import android.animation.TimeInterpolator;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewTreeObserver;

import com.obvetor.dkeducation.common.util.easy.EasyTransitionOptions;

import java.util.ArrayList;

public class EasyTransitionHelper {

    /**
     * Intent extra key shared by the start methods, which write the attribute list, and the run
     * methods, which read it back; both sides must use this same key.
     */
    public static final String OPTIONS_EXTRA = "easy_transition_options";
    /**
     * Animation length in milliseconds, used by the overloads that take no duration argument.
     */
    public static final long DEFAULT_DURATION = 1000L;

    /**
     * Each runEnterAnimation overload reads the list from the activity's own intent and supplies
     * DEFAULT_DURATION or a null interpolator for any argument it lacks. Views are looked up by
     * id, so call it after the content view is set; if the extra is absent the list is null and
     * nothing moves.
     */
    public static void runEnterAnimation(Activity activity) {
        Intent intent = activity.getIntent();
        ArrayList<EasyTransitionOptions.ViewAttrs> list = intent.getParcelableArrayListExtra(OPTIONS_EXTRA);
        animateViewsIn(activity, list, DEFAULT_DURATION, null, null);
    }

    public static void runEnterAnimation(Activity activity, Animator.AnimatorListener listener) {
        Intent intent = activity.getIntent();
        ArrayList<EasyTransitionOptions.ViewAttrs> list = intent.getParcelableArrayListExtra(OPTIONS_EXTRA);
        animateViewsIn(activity, list, DEFAULT_DURATION, null, listener);
    }

    public static void runEnterAnimation(Activity activity, long duration, Animator.AnimatorListener listener) {
        Intent intent = activity.getIntent();
        ArrayList<EasyTransitionOptions.ViewAttrs> list = intent.getParcelableArrayListExtra(OPTIONS_EXTRA);
        animateViewsIn(activity, list, duration, null, listener);
    }

    public static void runEnterAnimation(Activity activity, TimeInterpolator interpolator, Animator.AnimatorListener listener) {
        Intent intent = activity.getIntent();
        ArrayList<EasyTransitionOptions.ViewAttrs> list = intent.getParcelableArrayListExtra(OPTIONS_EXTRA);
        animateViewsIn(activity, list, DEFAULT_DURATION, interpolator, listener);
    }

    public static void runEnterAnimation(Activity activity, long duration, TimeInterpolator interpolator, Animator.AnimatorListener listener) {
        Intent intent = activity.getIntent();
        ArrayList<EasyTransitionOptions.ViewAttrs> list = intent.getParcelableArrayListExtra(OPTIONS_EXTRA);
        animateViewsIn(activity, list, duration, interpolator, listener);
    }

    /**
     * The exit overloads read the same extras the entry used, so each view shrinks back onto the
     * rectangle it grew from. Finishing the activity is left to animateViewsOut, after the
     * duration.
     */
    public static void runExitAnimation(Activity activity) {
        Intent intent = activity.getIntent();
        ArrayList<EasyTransitionOptions.ViewAttrs> list = intent.getParcelableArrayListExtra(OPTIONS_EXTRA);
        animateViewsOut(activity, list, DEFAULT_DURATION, null);
    }

    public static void runExitAnimation(Activity activity, long duration) {
        Intent intent = activity.getIntent();
        ArrayList<EasyTransitionOptions.ViewAttrs> list = intent.getParcelableArrayListExtra(OPTIONS_EXTRA);
        animateViewsOut(activity, list, duration, null);
    }

    public static void runExitAnimation(Activity activity, TimeInterpolator interpolator) {
        Intent intent = activity.getIntent();
        ArrayList<EasyTransitionOptions.ViewAttrs> list = intent.getParcelableArrayListExtra(OPTIONS_EXTRA);
        animateViewsOut(activity, list, DEFAULT_DURATION, interpolator);
    }

    public static void runExitAnimation(Activity activity, long duration, TimeInterpolator interpolator) {
        Intent intent = activity.getIntent();
        ArrayList<EasyTransitionOptions.ViewAttrs> list = intent.getParcelableArrayListExtra(OPTIONS_EXTRA);
        animateViewsOut(activity, list, duration, interpolator);
    }

    /**
     * update() runs before getViewAttrs() is read, so the extras carry whatever it sets. Passing
     * 0, 0 to overridePendingTransition suppresses the default window animation, so the only
     * visible motion comes from the next activity's runEnterAnimation.
     */
    public static void startActivity(Intent intent, EasyTransitionOptions options) {
        options.update();
        intent.putParcelableArrayListExtra(OPTIONS_EXTRA, options.getViewAttrs());
        Activity activity = options.getActivity();
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);
    }

    /**
     * Same steps as startActivity, but the started activity's result returns to
     * options.getActivity() under requestCode.
     */
    public static void startActivityForResult(Intent intent, int requestCode, EasyTransitionOptions options) {
        options.update();
        intent.putParcelableArrayListExtra(OPTIONS_EXTRA, options.getViewAttrs());
        Activity activity = options.getActivity();
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(0, 0);
    }

    /**
     * Returns at once for a null or empty list and skips ids not found in the layout. Each view
     * gets its own one-shot pre-draw listener, because its screen position and size are only known
     * once layout has run.
     */
    public static void animateViewsIn(final Activity activity, ArrayList<EasyTransitionOptions.ViewAttrs> list, final long duration,
                                      final TimeInterpolator interpolator, final Animator.AnimatorListener listener) {
        if (list == null || list.size() == 0) {
            return;
        }
        for (final EasyTransitionOptions.ViewAttrs attrs : list) {
            final View targetView = activity.findViewById(attrs.viewId);
            if (targetView == null) {
                continue;
            }
            targetView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // Removed first so the setup runs once; left in place, it would reset the view
                    // to its start state on every later frame.
                    targetView.getViewTreeObserver().removeOnPreDrawListener(this);
                    int[] locations = new int[2];
                    targetView.getLocationOnScreen(locations);
                    // The pivot sits at the top-left corner so scaling keeps that corner where the
                    // translation puts it. Example: a view at screen x 100 and width 200, with
                    // attrs.left 40 and attrs.width 50, starts at scale 0.25 and translation -60,
                    // covering x 40 to 90.
                    targetView.setPivotX(0);
                    targetView.setPivotY(0);
                    targetView.setScaleX(attrs.width / targetView.getWidth());
                    targetView.setScaleY(attrs.height / targetView.getHeight());
                    targetView.setTranslationX(attrs.left - locations[0]);
                    targetView.setTranslationY(attrs.top - locations[1]);
                    // A ViewPropertyAnimator starts by itself on the next frame, so no start()
                    // call is needed. The same listener is attached to every view's animation, so
                    // with several views it receives one set of callbacks per view.
                    targetView.animate()
                            .scaleX(1.0f)
                            .scaleY(1.0f)
                            .translationX(0f)
                            .translationY(0f)
                            .setDuration(duration)
                            .setInterpolator(interpolator)
                            .setListener(listener);
                    // Returning true lets this frame draw, with the view already in its start
                    // state.
                    return true;
                }
            });
        }
    }

    /**
     * Reads screen positions right away, so the views must already be laid out. Each view animates
     * from its current place back to its recorded rectangle, which is the reverse of
     * animateViewsIn.
     */
    public static void animateViewsOut(final Activity activity, ArrayList<EasyTransitionOptions.ViewAttrs> list, long duration,
                                       TimeInterpolator interpolator) {
        if (list == null || list.size() == 0) {
            return;
        }
        for (EasyTransitionOptions.ViewAttrs attrs : list) {
            View targetView = activity.findViewById(attrs.viewId);
            int[] locations = new int[2];
            targetView.getLocationOnScreen(locations);
            targetView.setPivotX(0);
            targetView.setPivotY(0);
            targetView.animate()
                    .scaleX(attrs.width / targetView.getWidth())
                    .scaleY(attrs.height / targetView.getHeight())
                    .translationX(attrs.left - locations[0])
                    .translationY(attrs.top - locations[1])
                    .setInterpolator(interpolator)
                    .setDuration(duration);
        }
        // The finish is posted on the first listed view with the same delay as the animations, so
        // the activity closes as they end. Calling overridePendingTransition(0, 0) after finish()
        // keeps the system from adding its own close animation.
        View targetView = activity.findViewById(list.get(0).viewId);
        targetView.postDelayed(new Runnable() {
            @Override
            public void run() {
                activity.finish();
                activity.overridePendingTransition(0, 0);
            }
        }, duration);
    }

}
