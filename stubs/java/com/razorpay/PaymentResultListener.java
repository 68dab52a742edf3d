// Stand-in for the Razorpay checkout (a billing service not rebuilt here): the answer of a
// checkout, given to the activity that opened it.
package com.razorpay;

public interface PaymentResultListener {

    void onPaymentSuccess(String paymentId);

    void onPaymentError(int code, String description);
}
