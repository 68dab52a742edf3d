// Stand-in for the Razorpay checkout (a billing service not rebuilt here). It always answers
// unpaid: onPaymentError on the activity. Only test code can make it answer paid, through the
// package-private setAnswerPaid (a helper in the tests' com.razorpay package calls it).
package com.razorpay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.util.UUID;

public class Checkout {

    public static final int PAYMENT_CANCELED = 0;
    public static final int INVALID_OPTIONS = 3;

    private static volatile boolean answerPaid;

    /** For test code only (package-private): true makes every later checkout answer paid. */
    static void setAnswerPaid(boolean paid) {
        answerPaid = paid;
    }

    /**
     * Opens the checkout for the options' amount (smallest currency unit, more than 0) and
     * currency. The answer reaches the activity (a PaymentResultListener) on the main thread.
     */
    public void open(final Activity activity, JSONObject options) {
        if (!(activity instanceof PaymentResultListener)) {
            throw new IllegalArgumentException("The activity must implement PaymentResultListener");
        }
        final PaymentResultListener listener = (PaymentResultListener) activity;
        final boolean paid;
        final int code;
        final String answer;
        if (options == null || options.optLong("amount", 0L) <= 0L
                || options.optString("currency", "").isEmpty()) {
            paid = false;
            code = INVALID_OPTIONS;
            answer = "Payment options need an amount above 0 and a currency";
        } else if (answerPaid) {
            paid = true;
            code = 0;
            answer = "pay_" + UUID.randomUUID().toString().replace("-", "").substring(0, 14);
        } else {
            paid = false;
            code = PAYMENT_CANCELED;
            answer = "Payment not completed";
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (paid) {
                listener.onPaymentSuccess(answer);
            } else {
                listener.onPaymentError(code, answer);
            }
        });
    }
}
