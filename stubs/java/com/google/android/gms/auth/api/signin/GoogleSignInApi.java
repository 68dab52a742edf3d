// Stand-in for Google Sign-In (a sign-in service not rebuilt here): makes the Intent that starts
// the sign-in activity, and reads the account from the Intent that activity returns
// (GoogleSignInResult.EXTRA_DISPLAY_NAME, EXTRA_EMAIL).
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public class GoogleSignInApi {

    /** Action of the sign-in Intent. */
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    /** Boolean extra of the sign-in Intent: whether the caller asked for the email. */
    public static final String EXTRA_REQUEST_EMAIL = "com.google.android.gms.auth.api.signin.REQUEST_EMAIL";

    /** Signs the client's account out; the client must be connected. */
    public PendingResult<Status> signOut(GoogleApiClient client) {
        return new PendingResult<>(new Status(client.isConnected() ? Status.SUCCESS : Status.SIGN_IN_REQUIRED));
    }

    public Intent getSignInIntent(GoogleApiClient client) {
        GoogleSignInOptions options = client.getApiOptions(Auth.GOOGLE_SIGN_IN_API);
        return new Intent(ACTION_SIGN_IN)
                .putExtra(EXTRA_REQUEST_EMAIL, options != null && options.isEmailRequested());
    }

    /** A failed result for a null Intent or one without an email. */
    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        String email = data == null ? null : data.getStringExtra(GoogleSignInResult.EXTRA_EMAIL);
        if (email == null || email.isEmpty()) {
            return new GoogleSignInResult(null, new Status(Status.SIGN_IN_FAILED));
        }
        GoogleSignInAccount account = new GoogleSignInAccount(
                data.getStringExtra(GoogleSignInResult.EXTRA_DISPLAY_NAME), email);
        return new GoogleSignInResult(account, new Status(Status.SUCCESS));
    }
}
