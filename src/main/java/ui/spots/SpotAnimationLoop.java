/*
 * Replays a group of animators together in a loop. Each pass builds an AnimatorSet with this
 * object as its listener, and onAnimationEnd starts the next pass unless cancel was called.
 * Cancelling doesn't stop the running pass; it only blocks the next restart.
 */
package ui.spots;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;

/**
 * Spot's animation loop
 */
class SpotAnimationLoop extends AnimatorListenerAdapter {


    private Animator[] animators;

    private boolean cancelled = false;


    /**
     * Constructor
     *
     * @param anims Animators
     */
    public SpotAnimationLoop(Animator[] anims) {
        animators = anims;
    }


    private void playAnimators() {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(animators);
        set.addListener(this);
        set.start();
    }

    /**
     * Start animation
     */
    public void start() {
        playAnimators();
    }

    /**
     * Cancel animation
     */
    public void cancel() {
        cancelled = true;
    }


    @Override
    public void onAnimationEnd(Animator animation) {
        if (!cancelled)
            playAnimators();
    }

}
