/*
 * Second half of the deferred showing of the shared client popup. When a Handler fires it, run
 * queues a ClientPopupShower on the activity's UI thread, passing itself so the shower can read
 * the stored content view and anchor rectangle.
 */
package app.ui;

import android.graphics.Rect;
import android.view.View;

class ClientPopupPositioner implements Runnable {
    final CompanyClientActivity companyClientActivity;
    final View popupView;
    final Rect rect;

    ClientPopupPositioner(CompanyClientActivity companyClientActivity, final View popupView, final Rect rect) {
        this.companyClientActivity = companyClientActivity;
        this.popupView = popupView;
        this.rect = rect;
    }

    @Override  // java.lang.Runnable
    public void run() {
        companyClientActivity.activity.runOnUiThread(new ClientPopupShower(this));
    }
}
