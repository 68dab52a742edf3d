/*
 * Deferred step for a popup passed in explicitly. When a delayed Handler post fires, run queues a
 * PopupShower on the activity's UI thread, passing itself so the shower can read the stored popup,
 * content view and anchor rectangle.
 */
package app.ui;

import android.graphics.Rect;
import android.view.View;
import android.widget.PopupWindow;

class PopupPositioner implements Runnable {
    final CompanyClientActivity companyClientActivity;
    final PopupWindow popupWindow;
    final View popupView;
    final Rect rect;

    PopupPositioner(CompanyClientActivity companyClientActivity, final PopupWindow popupWindow, final View popupView, final Rect rect) {
        this.companyClientActivity = companyClientActivity;
        this.popupWindow = popupWindow;
        this.popupView = popupView;
        this.rect = rect;
    }

    @Override  // java.lang.Runnable
    public void run() {
        companyClientActivity.activity.runOnUiThread(new PopupShower(this));
    }
}
