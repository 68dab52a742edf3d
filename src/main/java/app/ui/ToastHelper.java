package app.ui;

import android.content.Context;
import android.widget.Toast;

/**
 * The app's toast helper. The type (0 plain, 1 success, 2 warning, 3 error) is accepted and not
 * drawn: a text toast has no view to style.
 */
public class ToastHelper {
    public static final int LENGTH_LONG = Toast.LENGTH_LONG;

    public static Toast makeText(Context context, CharSequence message, int duration, int type) {
        return Toast.makeText(context, message, duration);
    }
}
