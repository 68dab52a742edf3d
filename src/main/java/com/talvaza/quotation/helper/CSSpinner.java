/*
 * A searchable spinner that lets a touch open its dialog only while isSpinnerDialogOpen is false.
 * An ACTION_UP in that state sets the flag and goes to the parent's onTouch. Every other event is
 * consumed and restarts a 500 ms Timer, whose task clears the flag on the timer's own thread.
 */
package com.talvaza.quotation.helper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("ParcelCreator")
public class CSSpinner extends SearchableSpinner implements Parcelable {
    private Timer hideTimer;
    public boolean isSpinnerDialogOpen = false;

    public CSSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && !isSpinnerDialogOpen) {
            setIsSpinnerDialogOpen(true);
            return super.onTouch(view, event);
        }else {
            // Example: a DOWN at 0 ms starts the timer, and the UP at 100 ms opens the dialog
            // without cancelling it. The flag therefore clears at 500 ms, and any UP before then
            // is swallowed.
            if (hideTimer != null)
                hideTimer.cancel();
            scheduleDialogClose();
            return true;
        }
    }

    public void setIsSpinnerDialogOpen(Boolean value) {
        isSpinnerDialogOpen = value;
    }

    private void scheduleDialogClose() {
        // A cancelled Timer cannot schedule again, so each call creates a new one.
        hideTimer = new Timer();
        hideTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                setIsSpinnerDialogOpen(false);
            }
        }, 500);
    }
}
