package com.razorpay;

/** Test code only: switches the billing stand-in between its unpaid default and a paid answer. */
public final class TestBilling {
    private TestBilling() {
    }

    public static void answerPaid(boolean paid) {
        Checkout.setAnswerPaid(paid);
    }
}
