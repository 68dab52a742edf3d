/*
 * Shows a dialog with an optional message and a row of spots that slide across a track in a
 * staggered, repeating wave. onCreate inflates the layout, applies the message and builds one
 * SpotView per spot that ProgressLayout reports. onStart then makes one animator per spot and runs
 * them through a SpotAnimationLoop, which onStop cancels. createAnimators reads the spots array
 * filled by initSpots, so onCreate must run before onStart.
 */
package ui.spots;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.talvaza.quotation.R;

import dmax.dialog.ProgressLayout;

/**
 * Spots progress dialog
 */
public class SpotsProgressDialog extends AlertDialog {


    private SpotView[] spots;
    private int spotCount;
    private CharSequence message;

    private SpotAnimationLoop animationListener;


    /**
     * Constructor
     *
     * @param context A context
     */
    public SpotsProgressDialog(Context context) {
        this(context, R.style.SpotsDialogDefault);
    }

    /**
     * Constructor
     *
     * @param context A context
     * @param theme   Theme id
     */
    public SpotsProgressDialog(Context context, int theme) {
        super(context, theme);
    }


    private Animator[] createAnimators() {
        Animator[] animators = new Animator[spotCount];
        for (int i = 0; i < spots.length; i++) {
            // "xFactor" makes ObjectAnimator call SpotView.setXFactor, moving each spot from x = 0
            // to x = progress width over 1500 ms.
            Animator anim = ObjectAnimator.ofFloat(spots[i], "xFactor", 0, 1);
            anim.setDuration(1500);
            anim.setInterpolator(new EaseInOutInterpolator());
            // Staggers the spots by 150 ms each, so spot 0 starts at once and spot 2 after 300 ms,
            // giving a trailing wave.
            anim.setStartDelay(i * 150);
            animators[i] = anim;
        }
        return animators;
    }

    private void applyMessage() {
        if (message != null && message.length() > 0)
            ((TextView) findViewById(R.id.dmax_spots_title)).setText(message);
    }

    private void initSpots() {
        ProgressLayout layout = findViewById(R.id.dmax_spots_progress);
        spotCount = layout.getSpotsCount();
        spots = new SpotView[spotCount];

        int spotDimen = getContext().getResources().getDimensionPixelSize(R.dimen.spot_size);
        int progressWidth = getContext().getResources().getDimensionPixelSize(R.dimen.progress_width);

        for (int i = 0; i < spots.length; i++) {
            SpotView spotView = new SpotView(getContext());
            spotView.setBackgroundResource(R.drawable.dmax_spots_spot);
            spotView.setProgressWidth(progressWidth);
            // A factor of -1 places the spot at x = -progressWidth until its animation begins.
            spotView.setXFactor(-1);
            layout.addView(spotView, spotDimen, spotDimen);
            spots[i] = spotView;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dmax_spots_dialog);
        setCanceledOnTouchOutside(false);
        applyMessage();
        initSpots();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A new loop is built on every start because onStop has cancelled the previous one.
        animationListener = new SpotAnimationLoop(createAnimators());
        animationListener.start();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Blocks the loop's next restart; the pass that is running still plays to its end.
        animationListener.cancel();
    }

    @Override
    public void setMessage(CharSequence message) {
        this.message = message;
        // Before the dialog shows, the message is only stored, and onCreate applies it once the
        // title view exists.
        if (isShowing()) applyMessage();
    }
}
