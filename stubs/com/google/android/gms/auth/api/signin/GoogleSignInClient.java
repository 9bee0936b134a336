// Stand-in for Google's sign-in client: gives the sign-in activity's intent.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

public class GoogleSignInClient {

    public Intent getSignInIntent() {
        // Fixed action only; the real client builds this intent from its options.
        return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN");
    }

    /** Nothing is kept on this side: the account is the caller's. */
    public void signOut() {
    }
}
