// Stand-in for Google Sign-In (a sign-in service not rebuilt here): the outcome of a sign-in, read
// from the extras EXTRA_DISPLAY_NAME and EXTRA_EMAIL of the Intent the sign-in activity returns.
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Status;

public class GoogleSignInResult {

    /** String extra of the result Intent: the account's display name. */
    public static final String EXTRA_DISPLAY_NAME = "com.google.android.gms.auth.api.signin.DISPLAY_NAME";
    /** String extra of the result Intent: the account's email; without it the sign-in failed. */
    public static final String EXTRA_EMAIL = "com.google.android.gms.auth.api.signin.EMAIL";

    private final GoogleSignInAccount account;
    private final Status status;

    GoogleSignInResult(GoogleSignInAccount account, Status status) {
        this.account = account;
        this.status = status;
    }

    public boolean isSuccess() {
        return status.isSuccess();
    }

    /** null when the sign-in failed. */
    public GoogleSignInAccount getSignInAccount() {
        return account;
    }
}
